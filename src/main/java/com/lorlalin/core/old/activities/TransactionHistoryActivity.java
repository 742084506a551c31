/*
 * Lists the customer's loyalty card transactions. onCreate shows a progress dialog. If a loyalty
 * program is already in the locally saved program list, it requests transactions right away;
 * otherwise it requests all payment programs and continues in onProgramsReceived once they are
 * saved. Both paths end in a response handler that hides the progress dialog and fills the list
 * through TransactionHistoryAdapter. getLoyaltyProgram reads the saved list on every call, so its
 * answer changes after onProgramsReceived saves new programs.
 */
package com.lorlalin.core.old.activities;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.PaymentCardTransaction;
import com.lorlalin.core.core.managers.handlers.AllBrandsCallback;
import com.lorlalin.core.old.adapters.TransactionHistoryAdapter;
import com.lorlalin.core.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class TransactionHistoryActivity extends BaseActivity implements AllBrandsCallback{
    /**
     * The list holds no adapter until a non-empty transaction array arrives.
     */
    private ListView transactionHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history);
        transactionHistory = (ListView)findViewById(R.id.transaction_history);
        setActionBarBg();
        Utils.showProgressDialog(TransactionHistoryActivity.this);
        // getLoyaltyProgram is called twice here, and each call reads the saved program list
        // again.
        if (getLoyaltyProgram() != null){
            getCustomerManager().getTransactions(getLoyaltyProgram().getProgramId(),getCustomerManager().getCustomer().getId(),
                    new ResponseHandler<PaymentCardTransaction[]>(){
                        @Override
                        protected void onSuccess(RequestContext requestContext, PaymentCardTransaction[] transactions) {
                            Utils.hideProgressDialog(TransactionHistoryActivity.this);
                            // The progress dialog is hidden before this check, so a null or empty
                            // result ends with an empty list and no spinner.
                            if (transactions == null  || transactions.length == 0 ){
                                return;
                            }
                            TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(TransactionHistoryActivity.this, Arrays.asList(transactions));
                            transactionHistory.setAdapter(adapter);
                        }
                    });
        } else {
            // The app name is the first argument of the program request, and the result comes back
            // through onProgramsReceived on this activity.
            getRestaurantManager().getAllPaymentPrograms(getString(R.string.app_name), this);
        }
    }

    private void setActionBarBg() {
        Drawable myDrawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        int filterColor =getResources().getColor(R.color.mgn_primary);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        myDrawable.setColorFilter(filter);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(myDrawable);
    }

    @Override
    public void onAllBrandsReceived(final List<CompanyBrand> brands) {
    }

    @Override
    public void onProgramsReceived(List<PaymentCardProgram> programsList) {
        // Saving first matters, because getLoyaltyProgram below reads the saved list and not
        // programsList directly.
        Utils.savePaymentProgram(this, programsList);
        if (getCustomerManager().getCustomer() != null){
            getCustomerManager().getCustomer().setAllPaymentPrograms(programsList);
        }
        if (programsList != null){
            PaymentCardProgram loyaltyProgram = getLoyaltyProgram();
            // Transactions are fetched only for a loaded, non-guest customer; every other path
            // hides the progress dialog without filling the list.
            if (loyaltyProgram != null && !(getCustomerManager().getCustomer() == null || getCustomerManager().getCustomer().isGuest())){
                getCustomerManager().getTransactions(loyaltyProgram.getProgramId(),getCustomerManager().getCustomer().getId(),
                        new ResponseHandler<PaymentCardTransaction[]>(){
                            @Override
                            protected void onSuccess(RequestContext requestContext, PaymentCardTransaction[] transactions) {
                                Utils.hideProgressDialog(TransactionHistoryActivity.this);
                                if (transactions == null  || transactions.length == 0 ){
                                    return;
                                }
                                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(TransactionHistoryActivity.this, Arrays.asList(transactions));
                                transactionHistory.setAdapter(adapter);
                            }
                        });
            } else {
                Utils.hideProgressDialog(TransactionHistoryActivity.this);
            }
        } else {
            Utils.hideProgressDialog(TransactionHistoryActivity.this);
        }
    }

    public PaymentCardProgram getLoyaltyProgram(){
        // Picks the first program whose type is exactly "Loyalty" or "LoyaltyAndGift". For types
        // [Gift, LoyaltyAndGift, Loyalty] it returns the second entry, and it returns null when
        // none match.
        List<PaymentCardProgram> programsList = Utils.getPaymentProgram(this);
        PaymentCardProgram loyaltyProgram = null;
        for (int index = 0; index < programsList.size(); ++index){
            if (programsList.get(index).getProgramType().equals("Loyalty") || programsList.get(index).getProgramType().equals("LoyaltyAndGift")){
                loyaltyProgram = programsList.get(index);
                break;
            }
        }

        return loyaltyProgram;
    }

    @Override
    public String getTrackableName() {
        return null;
    }
}
