/*
 * Form for changing a password. With a CUSTOMER_EMAIL extra it works in reset mode: the first
 * field takes a temporary password and the change is made by email. Without that extra, it uses
 * the signed-in customer's id and current password. Save first checks the three fields locally,
 * then calls CustomerServiceManager.changePassword. On success the screen sets RESULT_OK and
 * closes. On invalid input it clears the new-password fields and tints the hints red.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.utils.RequestStateHandler;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNewPassword;
    private EditText mOldPassword;
    private EditText mReEnterNewPassword;
    /**
     * Set once in init from the presence of CUSTOMER_EMAIL; it chooses both the first field's hint
     * and which changePassword call is made.
     */
    private boolean isResetPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    public void init() {
        setActionBarBg();
        isResetPassword = getIntent().hasExtra("CUSTOMER_EMAIL");
        mOldPassword = (EditText) findViewById(R.id.change_password_last_password);
        mNewPassword = (EditText) findViewById(R.id.change_password_new_password);
        mReEnterNewPassword = (EditText) findViewById(R.id.change_password_re_enter_password);
        View saveButton = findViewById(R.id.change_password_save_text);
        saveButton.setOnClickListener(this);
        // In reset mode only the hint changes; the first field is masked only in normal mode.
        if(isResetPassword) {
            mOldPassword.setHint(getString(R.string.hint_change_password_temporary_password));
        } else {
            mOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // A TEMP_PASS extra pre-fills the first field and moves focus to the new password, so the
        // user only types the new one.
        String tempPassword = getIntent().getStringExtra("TEMP_PASS");
        if (!TextUtils.isEmpty(tempPassword)) {
            mOldPassword.setText(tempPassword);
            mNewPassword.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.change_password_save_text){
            if(isValidValues()) {
                saveChange();
            }
            else{
                // Clears both new-password fields again after isValidValues, which may already
                // have cleared them for the length rule.
                mNewPassword.setText("");
                mReEnterNewPassword.setText("");
                mNewPassword.setHintTextColor(Color.RED);
                mReEnterNewPassword.setHintTextColor(Color.RED);
            }
        }
    }

    private void saveChange(){
        CustomerServiceManager customerManager = getCustomerManager();
        // The re-entered value is not sent; validation has already checked that it matches the new
        // password.
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        if(isResetPassword) {
            // Only onSuccess is overridden, so failure handling is left to RequestStateHandler,
            // which is bound to this activity.
            customerManager.changePassword(
                    getIntent().getStringExtra("CUSTOMER_EMAIL"),
                    oldPassword, newPassword, new RequestStateHandler<Customer>(this){
                @Override
                protected void onSuccess(Customer customer) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            // Normal mode identifies the user by the id of the customer held by the manager.
            customerManager.changePassword(customerManager.getCustomer().getId(), oldPassword, newPassword, new RequestStateHandler<Customer>(this) {
                @Override
                protected void onSuccess(Customer customer) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Input is valid only if all three fields are non-empty, the new password has at least 6
     * characters, and it matches the re-entered one exactly. Example: a 5-character new password
     * like abc12 clears both new fields, switches the hint to the length message and returns
     * false.
     */
    private boolean isValidValues(){
        boolean validity;
        validity = !mOldPassword.getText().toString().equalsIgnoreCase("")
                && !mNewPassword.getText().toString().equalsIgnoreCase("")
                && !mReEnterNewPassword.getText().toString().equalsIgnoreCase("");
        if(mNewPassword.getText().toString().length()<6){
            mNewPassword.setText("");
            mNewPassword.setHint(getString(R.string.hint_password_length));
            mReEnterNewPassword.setText("");
            validity = false;
        }
        else{
            // Restores the normal hint after an earlier length error.
            mNewPassword.setHint(getString(R.string.hint_change_password_new_password));
        }
        // Case-sensitive, so Secret1 and secret1 do not match.
        if(!mNewPassword.getText().toString().equals(mReEnterNewPassword.getText().toString())){
            validity = false;
        }
        if(!validity){
            mOldPassword.setHintTextColor(Color.RED);
            mNewPassword.setHintTextColor(Color.RED);
            mReEnterNewPassword.setHintTextColor(Color.RED);
        }
        return  validity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen without setting a result.
            case android.R.id.home:  finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    private void setActionBarBg(){
        // The nav drawable is tinted with the primary color before it becomes the action bar
        // background.
        Drawable d = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        getSupportActionBar().setBackgroundDrawable(d);

    }

    @Override
    public String getTrackableName() {
        return "ChangePassword";
    }
}
