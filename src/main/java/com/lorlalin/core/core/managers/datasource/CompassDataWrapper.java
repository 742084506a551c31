/*
 * Serializable holder for either a list of CompanyBrand entries or a single nearest one, depending
 * on which constructor built it.
 */
package com.lorlalin.core.core.managers.datasource;

import com.lorlalin.core.core.api.model.CompanyBrand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompassDataWrapper implements Serializable {
    public CompassDataWrapper(List<CompanyBrand> compuses) {
        // A null list becomes an empty one; the single-brand constructor leaves this list null.
        if (compuses != null) {
            this.compuses = compuses;
        } else {
            this.compuses = new ArrayList<>();
        }
    }

    public CompassDataWrapper(CompanyBrand nearestCompus) {
        if (nearestCompus != null) {
            this.compus = nearestCompus;
        }
    }

    private ArrayList<CompanyBrand> savedCompuses;
    private CompanyBrand compus;
    private List<CompanyBrand> compuses;

    public List<CompanyBrand> getCompuses() {
        return compuses;
    }

    /**
     * Null unless built from a non-null single brand.
     */
    public CompanyBrand getNearest() {
        return compus;
    }
}
