/*
 * Callback that receives the selected campuses as a CompanyBrand list.
 */
package com.lorlalin.core.core.managers.handlers;

import com.lorlalin.core.core.api.model.CompanyBrand;

import java.util.List;

public interface OnCampusSelected {
    void onCampusSelected(List<CompanyBrand> selectedCampuses);
}
