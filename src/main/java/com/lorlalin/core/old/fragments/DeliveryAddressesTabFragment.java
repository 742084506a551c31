/*
 * Shows the current customer's delivery addresses in a list and lets the user pick a default,
 * remove an entry, edit one or add a new one, sending each change to the server through the
 * customer manager. onCreateView copies the customer's addresses into mAddresses, chooses between
 * the list and the empty-state panel, then calls createAdapter to bind the rows. Row listeners
 * build a changed list, send it with updateCustomer and, on success, replace mAddresses and
 * refresh the adapter. The add and edit screens report back through onActivityResult, which passes
 * the returned customer to updateAddresses to refill the list and rebuild the adapter. mAddresses,
 * mListView and noAddress are shared by all these paths, so onCreateView must run before any of
 * them.
 */
package com.lorlalin.core.old.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.features.delivery.ResultOfSearch;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.DeliveryAddressesActivity;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressesTabFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {

    /**
     * Working list that the adapter draws, with index 0 shown as the default; row callbacks
     * replace it with a new list, while updateAddresses clears and refills it in place.
     */
    private ArrayList<Address> mAddresses;
    private ArrayAdapter<Address> mAddressesAdapter;
    private ListView mListView;

    private EditText mAddressTxt;
    private EditText mUnitTxt;
    private EditText mBuzzCodeTxt;
    private EditText mCityTxt;
    private EditText mPostalCodeTxt;
    private CheckBox mCheckbox;
    private Button mSaveBtn;
    private RelativeLayout noAddress;
    /**
     * Request codes that onActivityResult uses to tell a returning edit screen from a returning
     * add screen.
     */
    private static final int REQUEST_CODE_EDIT_ADDRESS = 2;
    private static final int REQUEST_CODE_ADD_ADDRESS = 1;

    public static DeliveryAddressesTabFragment newInstance() {
        return new DeliveryAddressesTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_delivery_addresses, container, false);

        mListView = view.findViewById(R.id.list);
        // getDeliveryAddresses may be null, so mAddresses starts empty and is only filled from a
        // copy, which keeps later local edits off the customer's own list until they are sent.
        Customer customer = getBaseActivity().getCustomerManager().getCustomer();
        noAddress=(RelativeLayout) view.findViewById(R.id.no_address);
        mAddresses = new ArrayList<>();
        if (customer.getDeliveryAddresses() != null) {
            mAddresses = new ArrayList<>(customer.getDeliveryAddresses());
        }
        // mAddresses is never null at this point; only emptiness decides whether the list or the
        // no-address panel is visible.
        if (mAddresses != null && !mAddresses.isEmpty()){
            mListView.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
        }
        else{
            mListView.setVisibility(View.GONE);
            noAddress.setVisibility(View.VISIBLE);
        }
        RelativeLayout addDeliveryAddressBtn = (RelativeLayout)view.findViewById(R.id.add_delivery_address);
        addDeliveryAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen's result comes back in onActivityResult under
                // REQUEST_CODE_ADD_ADDRESS.
                ActivityNav.gotoAddAddress(DeliveryAddressesTabFragment.this, REQUEST_CODE_ADD_ADDRESS);
            }
        });
        // Must follow the assignments above, because createAdapter binds mListView and reads
        // mAddresses.
        createAdapter();

        return view;
    }

    private void createAdapter() {
        // Holder so the row listeners can swap in the customer returned by the server
        final Customer[] customerHolder = new Customer[]{getBaseActivity().getCustomerManager().getCustomer()};

        // The list handed to ArrayAdapter is the one present at creation, but getCount and getView
        // read the field mAddresses. A list assigned to the field later in a callback is therefore
        // drawn on the next notifyDataSetChanged.
        mAddressesAdapter = new ArrayAdapter<Address>(getBaseActivity(),
                android.R.layout.simple_list_item_2, mAddresses) {

            // Returned for positions past the end, for example position 3 when only three
            // addresses remain after a removal.
            private View emptyView = new View(getContext());

            @Override
            public int getCount() {
                return mAddresses != null && !mAddresses.isEmpty() ? mAddresses.size() : 0;
            }

            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (mAddresses == null || mAddresses.isEmpty() || mAddresses.size() <= position) {
                    return emptyView;
                }
                Address deliveryAddress = mAddresses.get(position);

                ImageView mark;
                TextView title;
                TextView subtitle;
                View remove;
                View edit;

                if (convertView == null) {
                    // Rows are inflated without a parent, so they start with no layout params;
                    // setListViewHeightBasedOnChildren sets params on the view before measuring
                    // it.
                    convertView = getBaseActivity().getLayoutInflater().inflate(R.layout.list_item_delivery_address, null);

                    mark = convertView.findViewById(R.id.mark);
                    title = convertView.findViewById(R.id.title);
                    subtitle = convertView.findViewById(R.id.subtitle);
                    remove = convertView.findViewById(R.id.remove);
                    edit = convertView.findViewById(R.id.edit);
                } else {
                    mark = convertView.findViewById(R.id.mark);
                    title = convertView.findViewById(R.id.title);
                    subtitle = convertView.findViewById(R.id.subtitle);
                    edit = convertView.findViewById(R.id.edit);
                    remove = convertView.findViewById(R.id.remove);
                }
                // Only the first row shows the checked mark, matching the rule that the default
                // address sits at index 0.
                mark.setImageResource(position==0?R.drawable.check_on:R.drawable.check_off);
                // Tapping a row makes it the default. For [A, B, C] and position 2, C is taken
                // out, the flags of A and B are cleared, C is flagged and reinserted, giving [C,
                // A, B]. The flags are set on the same Address objects that mAddresses holds,
                // because the list copy is shallow.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final List<Address> deliveryAddresses = new ArrayList<>(mAddresses);
                        Address defaultAddress = deliveryAddresses.remove(position);
                        for (Address address : deliveryAddresses) {
                            address.setDefaultDeliveryAddressFlag(false);
                        }
                        defaultAddress.setDefaultDeliveryAddressFlag(true);
                        deliveryAddresses.add(0, defaultAddress);

                        // customerHolder[0] holds the customer from the last successful response,
                        // so repeated taps build on the most recent server copy.
                        final Customer customer = customerHolder[0];
                        customer.setDeliveryAddresses(deliveryAddresses);

                        getBaseActivity().getCustomerManager().updateCustomer(customer, new RequestStateHandler<Customer>(getBaseActivity()) {
                            @Override
                            protected void onSuccess(Customer customer1) {
                                if (customerHolder != null) {
                                    customerHolder[0] = customer1;

                                    // On success mAddresses becomes a copy of the locally built
                                    // order rather than the list in the response, and the stored
                                    // customer is pointed at that copy.
                                    mAddresses = new ArrayList<>(deliveryAddresses);
                                    // Scrolls back to the top, where the new default now sits.
                                    mListView.smoothScrollToPosition(0);

                                    customerHolder[0].setDeliveryAddresses(mAddresses);
                                    mAddressesAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });

                title.setText(deliveryAddress.getAddressLine1());
                subtitle.setText(String.format("%s, %s", deliveryAddress.getCity(), deliveryAddress.getPostalCode()));
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal works on a copy. The bounds check means a listener holding an
                        // old position removes nothing once the list has shrunk below it.
                        List<Address> addresses = new ArrayList<>(mAddresses);
                        if (position < addresses.size()) {
                            addresses.remove(position);
                        }
                        final Customer customer = customerHolder[0];
                        customer.setDeliveryAddresses(addresses);

                        getBaseActivity().getCustomerManager().updateCustomer(customer, new RequestStateHandler<Customer>(getBaseActivity()) {
                            @Override
                            protected void onSuccess(Customer customer) {
                                if (customer != null) {
                                    customerHolder[0] = customer;
                                    // Here, unlike the default-selection path, mAddresses is
                                    // rebuilt from the address list in the server's response.
                                    mAddresses = new ArrayList<>(customer.getDeliveryAddresses());
                                    customerHolder[0].setDeliveryAddresses(mAddresses);
                                    getBaseActivity();

                                    // Removing the last address hides the list and shows the empty
                                    // panel. The list height is only recomputed while rows remain.
                                    if (mAddresses != null && !mAddresses.isEmpty()){
                                        mListView.setVisibility(View.VISIBLE);
                                        noAddress.setVisibility(View.GONE);
                                        mAddressesAdapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(mListView);
                                    }
                                    else{
                                        mListView.setVisibility(View.GONE);
                                        noAddress.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit screen with the tapped address, ADD_NEW set to false and
                        // an edit title; its result is read as a "CUSTOMER" extra in
                        // onActivityResult.
                        ActivityNav.applyAnimAndStartActivityForResultV2(DeliveryAddressesTabFragment.this, new Intent(getActivity(), DeliveryAddressesActivity.class).putExtra("ADD_NEW", false).putExtra("Address", (Parcelable) mAddresses.get(position)).putExtra("TITLE",getResources().getString(R.string.edit_delivery_address)), REQUEST_CODE_EDIT_ADDRESS, ActivityNav.AnimType.SlideFromRightToLeft);
                    }
                });
                return convertView;
            }
        };

        mListView.setAdapter(mAddressesAdapter);
        // Runs after setAdapter because the height routine reads the adapter from the list view
        // and returns early when there is none.
        setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Saves the form. If any of address, city or postal code is filled, all three become required,
     * and each missing one turns its hint to the error colour and stops the save. With all three
     * blank, no address is added, but the current list is still sent.
     */
    @Override
    public void onClick(View v) {

        CustomerServiceManager csManager = getBaseActivity().getCustomerManager();
        Customer customer = csManager.getCustomer();
        String address = mAddressTxt.getText().toString();
        String addressLine2 = mUnitTxt.getText().toString();
        String buzzCode = mBuzzCodeTxt.getText().toString();
        String city = mCityTxt.getText().toString();
        String postalCode = mPostalCodeTxt.getText().toString();

        // The block runs unless all three required fields are empty.
        if (!(TextUtils.isEmpty(address) && TextUtils.isEmpty(city) && TextUtils.isEmpty(postalCode))) {
            boolean error = false;
            if (TextUtils.isEmpty(address)) {
                mAddressTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                error = true;
            }
            if (TextUtils.isEmpty(city)) {
                mCityTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                error = true;
            }
            if (TextUtils.isEmpty(postalCode)) {
                mPostalCodeTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                error = true;
            }


            if (error) {
                return;
            }
            // Example: address "12 Main St", unit "4" and buzz code "99" give "4 - 12 Main St,
            // #99".
            if (!TextUtils.isEmpty(addressLine2)){
                address = addressLine2+" - "+address;
            }
            if (!TextUtils.isEmpty(buzzCode)){
                address = address+", #"+buzzCode;
            }
            Address addr = new Address();

            addr.setAddressLine1(address);
            addr.setCity(city);
            addr.setPostalCode(postalCode);
            // Country and province are fixed values and are not taken from the form.
            addr.setCountry("CA");
            addr.setProvince("ON");
            // A checked box puts the new address first, the position the list draws as the
            // default.
            if (mCheckbox.isChecked()){
                mAddresses.add(0, addr);
            }
            else{
                mAddresses.add(addr);
            }
        }

        // Clears the default flag on every entry, including the new one, before the list is sent.
        for (Address addr : mAddresses) {
            addr.setDefaultDeliveryAddressFlag(false);
        }
        customer.setDeliveryAddresses(mAddresses);

        csManager.updateCustomer(customer, new RequestStateHandler<Customer>(getBaseActivity()) {
            @Override
            protected void onSuccess(Customer customer) {
                // The hosting activity is closed with RESULT_OK only after the server accepts the
                // update.
                BaseActivity activity = getBaseActivity();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    CustomerServiceManager customerManager = getBaseActivity().getCustomerManager();
                    Customer customer = customerManager.getCustomer();
                    // The add screen returns its chosen address inside a ResultOfSearch extra.
                    ResultOfSearch resultOfSearch = data.getParcelableExtra("EXTRA_RESULT_OF_SEARCH");
                    // The list is created when missing so the insert below has a target. It is the
                    // customer's own list, so the manager's customer changes before the server
                    // replies.
                    if (customer.getDeliveryAddresses() == null) {
                        customer.setDeliveryAddresses(new ArrayList<Address>());
                    }
                    final List<Address> deliveryAddresses = customer.getDeliveryAddresses();
                    final Address address = resultOfSearch.getAddress();
                    // The new address keeps the flag set here; the loop below clears the others.
                    address.setDefaultDeliveryAddressFlag(true);
                    deliveryAddresses.add(0, address);
                    // With only the new address in the list there are no other flags to clear, so
                    // the loop is skipped.
                    if (deliveryAddresses.size() > 1) {
                        for (Address defaultAddress : deliveryAddresses) {
                            defaultAddress.setDefaultDeliveryAddressFlag(defaultAddress == address);
                        }
                    }
                    // The progress dialog stays up until the response arrives and is hidden on
                    // both outcomes.
                    Utils.showProgressDialog(getContext());
                    customerManager.updateCustomer(customer, new ResponseListener<Customer>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                            Utils.hideProgressDialog(getContext());
                            // A null result is taken as a failed update, so the inserted address
                            // is removed again from the customer's list; updateAddresses then
                            // ignores the null and the screen stays as it was.
                            if (response.getResult() == null) {
                                deliveryAddresses.remove(address);
                            }
                            updateAddresses(response.getResult());
                        }
                    });
                }
                break;
            case REQUEST_CODE_EDIT_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    // The edit screen returns the whole updated customer rather than a single
                    // address.
                    Customer customer = data.getParcelableExtra("CUSTOMER");
                    updateAddresses(customer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null customer leaves everything unchanged. Otherwise mAddresses is refilled in place,
     * visibility is switched, and createAdapter rebuilds the adapter, which also recomputes the
     * list height.
     */
    private void updateAddresses(Customer customer) {
        if (customer == null) return;
        mAddresses.clear();
        mAddresses.addAll(customer.getDeliveryAddresses());

        if (mAddresses != null && !mAddresses.isEmpty()){
            mListView.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
        }
        else{
            mListView.setVisibility(View.GONE);
            noAddress.setVisibility(View.VISIBLE);
        }
        createAdapter();
    }

    /**
     * Sets the list view's height to the sum of all row heights plus dividers, so every row is
     * laid out at once instead of scrolling inside the list.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Uses the list's current width with UNSPECIFIED mode, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as convertView means one view is reused and measured
            // for every position; getView also attaches click listeners on each pass.
            view = listAdapter.getView(i, view, listView);
            if (view != null) {
                if (i == 0) {
                    // Params are set only on the first returned view; later passes get that same
                    // view back as convertView, so it keeps them.
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px and a 2 px divider give 360 + 2 × 2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
