package com.lorlalin.core.core.managers.handlers;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.PaymentCardProgram;

import java.util.List;

/**
 * Receives the brand list and the payment card programs loaded by the restaurant manager.
 */
public interface AllBrandsCallback {
    void onAllBrandsReceived(List<CompanyBrand> brands);

    void onProgramsReceived(List<PaymentCardProgram> programs);
}
