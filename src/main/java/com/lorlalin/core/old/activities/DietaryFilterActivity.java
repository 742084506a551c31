/*
 * Builds the screen in code as a list of facts above a Save button. Tapping a row flips that
 * CustomerFact's value in place and redraws the list. Toggles change the fact objects held in
 * mFacts, which came from the customer's profile lists. Save sends the customer read in onCreate
 * through updateCustomer.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerFact;
import com.lorlalin.core.old.adapters.DietaryFilterListAdapter;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.ui.widgets.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the customer tick the dietary and allergy facts the menus are filtered by. Save sends them
 * with the customer and tells the open screens that the dietary preferences changed.
 */
public class DietaryFilterActivity extends BaseActivity {

    /**
     * Dietary facts come first, then allergy facts, and rows appear in that order; the list is
     * shared with the adapter.
     */
    private final List<CustomerFact> mFacts = new ArrayList<>();
    private DietaryFilterListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the customer or either profile list is missing, that part adds nothing; with no
        // customer the list stays empty.
        final Customer customer = getCustomerManager().getCustomer();
        if (customer != null && customer.getDietaryProfile() != null && customer.getDietaryProfile().getPreferences() != null) {
            mFacts.addAll(customer.getDietaryProfile().getPreferences());
        }
        if (customer != null && customer.getAllergyProfile() != null && customer.getAllergyProfile().getPreferences() != null) {
            mFacts.addAll(customer.getAllergyProfile().getPreferences());
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        mAdapter = new DietaryFilterListAdapter(this, mFacts);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFacts directly because the adapter was built over this
                // same list.
                CustomerFact fact = mFacts.get(position);
                fact.setValue(!fact.getValue());
                mAdapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 lets the list take all the space the Save button leaves.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button save = new Button(this);
        save.setText(R.string.save);
        // A missing customer or a guest can still toggle rows but cannot save them.
        save.setEnabled(customer != null && !customer.isGuest());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(customer);
            }
        });
        content.addView(save);
        setContentView(content);
    }

    private void save(Customer customer) {
        getCustomerManager().updateCustomer(customer, new RequestStateHandler<Customer>(this) {
            @Override
            protected void onSuccess(Customer updated) {
                // Only a successful update sends this local broadcast, sets RESULT_OK and closes
                // the screen.
                sendLocalBroadcast(new Intent("com.lorlalin.core.ACTION_DIETARY_PREFS_CHANGED"));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public String getTrackableName() {
        return "Dietary Filter";
    }
}
