package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;

public class DeliveryAddressesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the updated customer in the result intent.
     */
    public static final String KEY_CUSTOMER = "CUSTOMER";
    private static final String KEY_ADDRESS = "ADDRESS";

    /**
     * Working list that replaces the customer's delivery addresses on save.
     */
    private ArrayList<Address> mAddresses;

    /**
     * Captured from the address field so the else branch of onClick can undo the error colour.
     */
    private ColorStateList mDefHintColors;

    private TextView mAddressLbl;
    private EditText mAddressTxt,mUnitTxt,mBuzzCodeTxt;
    private EditText mCityTxt;
    private EditText mPostalCodeTxt;
    private CheckBox mCheckbox;
    private Button mSaveBtn;

    private Address mAddress;
    /**
     * Taken from the "ADD_NEW" extra, which defaults to true; false means editing the address
     * passed as "Address".
     */
    private boolean isNew = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copying into a new list means adding or removing entries does not change the customer's
        // own list until setDeliveryAddresses; the Address objects themselves are shared.
        if(savedInstanceState==null){
            Customer customer = getCustomerManager().getCustomer();
            mAddresses = new ArrayList<Address>(customer.getDeliveryAddresses());
        }else{
            mAddresses = savedInstanceState.getParcelableArrayList(KEY_ADDRESS);
        }


        setContentView(R.layout.list_footer_address);
        setActionBarBg() ;
        if(getIntent().hasExtra("TITLE")) {
            setTitle(getIntent().getStringExtra("TITLE"));
            setTitle(getIntent().getStringExtra("TITLE"));
        }
        Customer customer = getCustomerManager().getCustomer();

        mAddressLbl = (TextView) findViewById(R.id.lbl_delivery);
        mAddressTxt = (EditText) findViewById(R.id.txt_address);
        mUnitTxt = (EditText) findViewById(R.id.txt_unit);
        mBuzzCodeTxt = (EditText) findViewById(R.id.txt_buzz_code);
        mCityTxt = (EditText) findViewById(R.id.txt_city);
        mPostalCodeTxt = (EditText) findViewById(R.id.txt_postal_code);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mSaveBtn = (Button) findViewById(R.id.btn_save);
        mSaveBtn.setOnClickListener(this);
        mDefHintColors = mAddressTxt.getHintTextColors();
        mAddressLbl.setText(String.format(getString(R.string.label_hi_user_where_can_we_find_you), Utils.cropString(customer.getFirst(), 25)));
        isNew = getIntent().getBooleanExtra("ADD_NEW", true);

        if(!isNew && getIntent().hasExtra("Address")) {
            mAddress = getIntent().getParcelableExtra("Address");
            String address1 = mAddress.getAddressLine1();
            String city = mAddress.getCity();
            String postalcode = mAddress.getPostalCode();
            mAddressTxt.setText(address1);
            mCityTxt.setText(city);
            mPostalCodeTxt.setText(postalcode);
            if(mAddress.getDefaultDeliveryAddressFlag()) {
                mCheckbox.setChecked(true);
            }
            else {
                mCheckbox.setChecked(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_ADDRESS, mAddresses);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
       if (id == android.R.id.home) {
            this.finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        CustomerServiceManager customerManager = getCustomerManager();
        Customer customer = customerManager.getCustomer();

        String address = mAddressTxt.getText().toString();
        String suite = mUnitTxt.getText().toString();
        String buzzcode = mBuzzCodeTxt.getText().toString();
        String city = mCityTxt.getText().toString();
        String postalCode = mPostalCodeTxt.getText().toString();

        // Validation runs when there are no addresses yet or when any of the three fields has
        // text; with all three blank and existing addresses, the else branch runs and the
        // unchanged list is still saved.
        if(mAddresses.isEmpty() || !(TextUtils.isEmpty(address) && TextUtils.isEmpty(city) && TextUtils.isEmpty(postalCode))) {
            boolean hasError = false;

            // All three fields are checked before returning, so every missing one is highlighted
            // at once.
            if (TextUtils.isEmpty(address)) {
                mAddressTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                hasError = true;
            }

            if (TextUtils.isEmpty(city)) {
                mCityTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                hasError = true;
            }

            if (TextUtils.isEmpty(postalCode)) {
                mPostalCodeTxt.setHintTextColor(getResources().getColor(R.color.error_color));
                hasError = true;
            }

            if (hasError) {
                return;
            }
            // For example, unit "12", address "5 Main St" and buzz code "34" give "12 - 5 Main St,
            // #34".
            if(!TextUtils.isEmpty(suite))
                address = suite + " - " + address;

            if(!TextUtils.isEmpty(buzzcode))
                address = address + ", #" + buzzcode;


            // When editing, the passed-in object is updated in place; country and province are
            // always set to fixed values.
            Address addr = new Address();
            if(mAddress != null)
                addr = mAddress;
            addr.setAddressLine1(address);
            addr.setCity(city);
            addr.setPostalCode(postalCode);
            addr.setCountry("CA");
            addr.setProvince("ON");
            if(mCheckbox.isChecked()) {
                addr.setDefaultDeliveryAddressFlag(true);
            }
            else
                addr.setDefaultDeliveryAddressFlag(false);

            if(isNew) {
                // mAddress is kept so that a repeated tap reuses the same object, which is removed
                // before being re-added, leaving one entry; a default goes first and any other
                // address is appended.
                mAddresses.remove(addr);
                mAddress = addr;
                if (mCheckbox.isChecked())
                    mAddresses.add(0, addr);
                else
                    mAddresses.add(addr);
            }else {
                // In edit mode every entry whose id matches is replaced with the edited object.
                for(int i = 0; i < mAddresses.size(); i++) {
                    if(mAddress.getId() == mAddresses.get(i).getId())
                        mAddresses.set(i, mAddress);
                }
            }
        } else {
            // Resets hint colours that an earlier failed attempt may have set to the error colour.
            mAddressTxt.setHintTextColor(mDefHintColors);
            mCityTxt.setHintTextColor(mDefHintColors);
            mPostalCodeTxt.setHintTextColor(mDefHintColors);
        }

        // A new default clears the flag on every other entry by comparing object identity; edit
        // mode leaves the other flags unchanged.
        if(isNew && mCheckbox.isChecked() && mAddress != null)
            for(Address addr: mAddresses)
                addr.setDefaultDeliveryAddressFlag(addr == mAddress);
        customer.setDeliveryAddresses(mAddresses);

        // The request is asynchronous; only the success path sets the result and finishes, so
        // otherwise the form stays open.
        customerManager.updateCustomer(customer, new RequestStateHandler<Customer>(this) {
            @Override
            protected void onSuccess(Customer customer) {
                Intent intent = new Intent();
                intent.putExtra(KEY_CUSTOMER, customer);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setActionBarBg() {
        Drawable d = this.getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        // SRC_IN keeps the drawable's shape but paints it entirely in the primary colour.
        d.setColorFilter(new PorterDuffColorFilter(this.getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        this.getSupportActionBar().setBackgroundDrawable(d);
    }

    @Override
    public String getTrackableName() {
        return "DeliveryAddresses";
    }
}
