/*
 * Lets the signed-in customer edit their name, email and phone, and holds the avatar photo flow.
 * The customer comes from the host activity's CustomerServiceManager. A valid save writes the
 * fields onto that customer, sends updateCustomer, and on success finishes the activity with
 * RESULT_OK. For the avatar, the "PICTURE" dialog starts the camera or gallery. The result lands
 * in the shared temp file mFileTemp, which goes to the crop activity. sendBitmap uploads a JPEG as
 * Base64.
 */
package com.lorlalin.core.old.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ChangePasswordActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.PhoneNumberFilter;
import com.lorlalin.core.utils.PhoneNumberTextWatcher;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.crop.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileTabFragment extends BaseFragment<BaseActivity> implements View.OnClickListener, AlertFragment.OnClickListener {

    /**
     * Chosen in onCreateView; the same path is the camera output when storage is mounted, the
     * gallery copy target and the crop input.
     */
    private File mFileTemp;
    /**
     * Captured before any field is marked red, so saveProfile can restore the phone hint color
     * later.
     */
    private ColorStateList mDefHintColors;
    private EditText mFirstNameEditText, mLastNameEditText;
    private EditText mEmailEditText, mPhoneEditText;


    public static ProfileTabFragment newInstance() {
        return new ProfileTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the external storage root when it is mounted, otherwise the app's private files
        // directory; the name is always temp_photo.jpg.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "temp_photo.jpg");
        }

        CustomerServiceManager customerManager = getBaseActivity().getCustomerManager();

        Customer customer = customerManager.getCustomer();

        View rootView = inflater.inflate(R.layout.fragment_profile_tab, container, false);
        rootView.findViewById(R.id.saveButton).setOnClickListener(this);
        // The "fill required info" notice shows only while the customer lacks some mandatory
        // field.
        rootView.findViewById(R.id.fill_required_info_tv).setVisibility(customer.isAllMandatoryFieldsEntered() ? View.GONE : View.VISIBLE);
        mFirstNameEditText = (EditText) rootView.findViewById(R.id.profile_first_name);
        mLastNameEditText = (EditText) rootView.findViewById(R.id.profile_last_name);
        mEmailEditText = (EditText) rootView.findViewById(R.id.profile_email);
        mPhoneEditText = (EditText) rootView.findViewById(R.id.profile_phone);
        mDefHintColors = mPhoneEditText.getHintTextColors();
        TextView changePasswordText = (TextView) rootView.findViewById(R.id.profile_change_password_text);
        ImageView lockBtn = (ImageView) rootView.findViewById(R.id.lock_btn);

        changePasswordText.setOnClickListener(this);

        mFirstNameEditText.setText(customer.getFirst());
        mLastNameEditText.setText(customer.getLast());
        mEmailEditText.setText(customer.getEmail());
        mPhoneEditText.setText(Utils.formatPhoneNumber(customer.getPhone()));
        mPhoneEditText.addTextChangedListener(new PhoneNumberTextWatcher());
        // The 12-character cap matches the exact length that isValidValues requires for a
        // non-empty phone.
        mPhoneEditText.setFilters(new InputFilter[]{new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});

        // When the ProfileActivity host asks for a phone and the field is empty, the field gets
        // focus and a red hint to prompt for it.
        if (getBaseActivity() instanceof ProfileActivity && ((ProfileActivity) getBaseActivity()).providePhone && TextUtils.isEmpty(mPhoneEditText.getText())) {
            mPhoneEditText.requestFocus();
            mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));
        }
        // OAuth users have no password to change
        if (customer.getOAuth() != null && customer.getOAuth().getUserId() != null) {
            // With the lock icon and password link gone, the save button is given full width, the
            // standard button height and a 5dp margin on every side.
            int margin = Utils.dpToPx(getActivity(), 5);
            lockBtn.setVisibility(View.GONE);
            changePasswordText.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.button_height));
            lp.setMargins(margin, margin, margin, margin);
            rootView.findViewById(R.id.saveButton).setLayoutParams(lp);
        }


        return rootView;
    }

    /**
     * Runs after isValidValues, but checks for an empty phone again and resets a previous red hint
     * once the field is filled.
     */
    private void saveProfile() {
        Customer customer = getBaseActivity().getCustomerManager().getCustomer();

        String phone = mPhoneEditText.getText().toString();

        boolean phoneError = false;
        if (TextUtils.isEmpty(phone)) {
            mPhoneEditText.requestFocus();
            mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            phoneError = true;
        } else {
            mPhoneEditText.setHintTextColor(mDefHintColors);
        }

        if (phoneError) {
            return;
        }

        // The edited values are set on the customer object that the manager returned, and that
        // object is then sent.
        customer.setFirst(mFirstNameEditText.getText().toString());
        customer.setLast(mLastNameEditText.getText().toString());
        customer.setEmail(mEmailEditText.getText().toString());
        customer.setPhone(phone);

        getBaseActivity().getCustomerManager().updateCustomer(customer, new RequestStateHandler<Customer>(getActivity()) {
            @Override
            protected void onSuccess(Customer response) {
                ((ProfileActivity) getBaseActivity()).hasNewAvatar();
                FragmentActivity activity = getActivity();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    public void sendBitmap(Bitmap bitmap) {
        final BaseActivity activity = getBaseActivity();
        CustomerServiceManager customerManager = activity.getCustomerManager();
        Customer customer = customerManager.getCustomer();
        // "JPEG" must match the compression format used in encodeToBase64.
        String format = "JPEG";

        customerManager.uploadAvatar(customer,
                format,
                encodeToBase64(bitmap),
                new RequestStateHandler<Boolean>(activity) {

                    @Override
                    protected void onSuccess(Boolean response) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
    }

    /**
     * Compresses at JPEG quality 70 (on a 0-100 scale); Base64.DEFAULT wraps the output with line
     * breaks.
     */
    public String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return android.util.Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * The camera writes its image to EXTRA_OUTPUT: a file URI for mFileTemp when storage is
     * mounted, otherwise a content URI from the app. If no camera app exists, the error is only
     * logged.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri = null;
        String state = Environment.getExternalStorageState();

        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = getBaseActivity().getTacitApp().getTempPhotoContentUri();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Asks the crop screen for a square (1:1) crop of the temp file, scaled to 300x300.
     */
    private void startCropImage() {
        Intent intent = new Intent(ProfileTabFragment.this.getActivity(), CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("mOutputX", 300);
        intent.putExtra("mOutputY", 300);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in 1KB chunks until read returns -1; the streams are not closed here, because the
     * caller's try-with-resources closes them.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // Both streams close before startCropImage, so the crop screen reads a fully
                    // written temp file.
                    try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                    }
                    startCropImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.msg_cannot_retrieve_photo, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera has already written to the EXTRA_OUTPUT location, so cropping starts
                // directly.
                startCropImage();
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // A crop result without an image path returns without calling super.
                if (data.getStringExtra("image-path") == null) {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.saveButton) {
            if (isValidValues()) {
                saveProfile();
            }
        } else if (id == R.id.profile_change_password_text) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }

    /**
     * Fails if any field is empty or the email is invalid. A non-empty phone that is not exactly
     * 12 characters is cleared and marked red. That case returns at once, before the other fields
     * are marked.
     */
    private boolean isValidValues() {
        boolean check;
        if (mFirstNameEditText.getText().toString().equalsIgnoreCase("") ||
                mEmailEditText.getText().toString().equalsIgnoreCase("") ||
                mLastNameEditText.getText().toString().equalsIgnoreCase("") ||
                mPhoneEditText.getText().toString().equalsIgnoreCase("")) {
            check = false;
        } else {
            check = true;
        }
        if (!Utils.checkEmailIsValid(mEmailEditText.getText().toString())) {
            check = false;
        }
        if (mPhoneEditText.getText().toString().length() != 12 && !mPhoneEditText.getText().toString().isEmpty()) {
            mPhoneEditText.setText("");
            mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            return false;
        }

        // Every field gets a red hint together, whichever one failed; a hint shows only while its
        // field is empty.
        if (!check) {
            mLastNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mFirstNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mEmailEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));
        }
        return check;
    }

    @Override
    public void onClick(AlertFragment fragment, DialogInterface dialog, int which) {
        // Only the dialog tagged "PICTURE" is handled: choice 0 opens the camera, choice 1 the
        // gallery, and other choices are ignored.
        if ("PICTURE".equals(fragment.getTag())) {
            switch (which) {
                case 0:
                    takePicture();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        }
    }
}
