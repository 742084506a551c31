/*
 * Builds the app's left navigation drawer and keeps it in step with the current customer.
 * onCreateView inflates the layout, shows or hides rows from app settings and wires their clicks.
 * updateMenu switches the drawer between guest, unnamed and named signed-in states; it runs on
 * creation, on resume and after logout. onClick closes the drawer and then routes each row to a
 * screen, to the host activity through LeftSlideFragmentListener (enforced in onAttach), or to a
 * dialog. Avatar changes go from the picture dialog through camera or gallery into mFileTemp, then
 * through cropping, and end in a base64 JPEG upload; logout can require confirmation and a
 * restaurant-id check first.
 */
package com.lorlalin.core.features.landing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.GenericFileProvider;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.ShareWithFriendsController;
import com.lorlalin.core.old.fragments.controllers.TableNumController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.crop.CropImage;
import com.lorlalin.core.utils.ui.picasso.transormations.CropCircleTransformation;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the menu rows, as callback for the logout confirmation question and
 * as listener for the picture-source chooser, so the dialogs it shows report back to this same
 * instance.
 */
public class LeftSlideFragment extends BaseFragment<BaseActivity>
        implements View.OnClickListener, QuestionAlertFragment.Callback, AlertFragment.OnClickListener,
        Consts {

    public static final String TAG = "LeftSlideFragment";
    /**
     * Result code for sign-in screens; onActivityResult checks it after its switch to decide
     * whether to lock a restaurant.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1001;
    /**
     * Result code for the add-gift-card screen; an OK result refreshes cached cards and opens the
     * loyalty screen.
     */
    private static final int REQUEST_CODE_ADD_GIFT_CARD = 5489;
    private TextView mGuest;
    private RelativeLayout mOrderHistory;
    private RelativeLayout mPreferences;
    private RelativeLayout mDelivery;
    private LinearLayout mLogout;
    private TextView mUser;
    private TextView mEmail;
    private TextView mPhone;
    private LinearLayout mRegisteredProfileView;
    private ImageView mProfileImage;
    private ImageView mProfileImageRegistered;

    private LeftSlideFragmentListener mListener;
    private DrawerLayout drawerLayout;
    private TextView mMyAccount;
    private View mRootView;
    private RelativeLayout mLoyalty;
    private RelativeLayout mGift;
    private ViewGroup mManageFeaturesGroup;
    /**
     * Written only inside the payment-program callback in updateMenu, which resets it to false on
     * each response before scanning.
     */
    private boolean isGiftProgramExist = false;
    /**
     * Working image file shared across several activity results: capture writes into it, gallery
     * picks are copied into it, cropping reads its path, the crop result is loaded from it, and
     * unbindAvatar deletes it.
     */
    private File mFileTemp;
    private ImageView editCamerIcon;
    /**
     * Built lazily in updateMenu on top of the customer manager's HTTP client, and shut down and
     * cleared in onDestroy.
     */
    private Picasso mAvatarPicasso;

    public static LeftSlideFragment newInstance() {
        return new LeftSlideFragment();
    }

    /**
     * Any value set here is replaced in onCreateView, which looks the drawer up in the host
     * activity.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout){
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // drawer layout is kept so onClick can close the drawer
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // Inflated without a parent, so the fragment manager attaches the returned root; layout
        // params from a container are not applied here.
        mRootView = inflater.inflate(R.layout.left_slide, null);
        RelativeLayout userProfile = (RelativeLayout) mRootView.findViewById(R.id.left_menu_user_profile);
        RelativeLayout dietaryFilters = (RelativeLayout) mRootView.findViewById(R.id.left_menu_dietary_filter);
        // hiding dietary filters
        if (!getBaseActivity().getTacitApp().getSettings().getShowDietaryFilters()){
            dietaryFilters.setVisibility(View.GONE);
        }
        mRegisteredProfileView = (LinearLayout) mRootView.findViewById(R.id.profile_image_registered_root);
        editCamerIcon = (ImageView) mRootView.findViewById(R.id.edit_profile_icon);
        // hides zenbelio logo if flag is set to false
        View poweredByZenbelioLayout = mRootView.findViewById(R.id.powered_by_zenbelio);
        // access codes menu
        RelativeLayout accessCodes = (RelativeLayout) mRootView.findViewById(R.id.left_menu_access_codes);
        // static footer visible only for afv
        ImageView footer = (ImageView) mRootView.findViewById(R.id.afv_footer);
        // The access-codes row is shown and made clickable only when the settings enable access
        // codes; the static footer additionally needs the app_name string resource to equal a
        // fixed value.
        if (getBaseActivity().getTacitApp().getSettings().isAppUseAccessCodes()){
            accessCodes.setVisibility(View.VISIBLE);
            accessCodes.setOnClickListener(this);
            // getContext is checked because the footer decision reads a string resource through
            // it.
            if (getContext() != null && getContext().getResources().getString(R.string.app_name).equals("afv"))
                footer.setVisibility(View.VISIBLE);
        }
        if (!getBaseActivity().getTacitApp().getSettings().getPoweredByZenbelio()) {
            poweredByZenbelioLayout.setVisibility(View.GONE);
        } else {
            poweredByZenbelioLayout.setVisibility(View.VISIBLE);
        }
        mOrderHistory = (RelativeLayout) mRootView.findViewById(R.id.left_menu_history);

        mDelivery = (RelativeLayout) mRootView.findViewById(R.id.left_menu_delivery);
        // Initial delivery state from settings; updateMenu later hides it for guests and unnamed
        // customers and may show it again for named ones.
        if (getBaseActivity().getAppSettings().getDisplayDeliveryAddresses()) {
            mDelivery.setVisibility(View.VISIBLE);
            mDelivery.setOnClickListener(this);
        } else {
            mDelivery.setVisibility(View.GONE);
        }
        RelativeLayout shareWithFriends = (RelativeLayout) mRootView.findViewById(R.id.left_menu_share_with_friends);
        // Share-with-friends visibility follows its setting; the click listener is attached below
        // in either case.
        if (!getBaseActivity().getAppSettings().isShareWithFriendsEnabled()) {
            shareWithFriends.setVisibility(View.GONE);
        } else {
            shareWithFriends.setVisibility(View.VISIBLE);
        }
        RelativeLayout payment = (RelativeLayout) mRootView.findViewById(R.id.left_menu_payment);
        mLoyalty = (RelativeLayout) mRootView.findViewById(R.id.left_menu_loyalty_payment);
        mGift = (RelativeLayout) mRootView.findViewById(R.id.left_menu_gift_payment);
        mPreferences = (RelativeLayout) mRootView.findViewById(R.id.left_menu_preferences);
        RelativeLayout feedbackFilters = (RelativeLayout) mRootView.findViewById(R.id.left_menu_feedback_filter);
        mLogout = (LinearLayout) mRootView.findViewById(R.id.left_menu_logout);

        mMyAccount = (TextView) mRootView.findViewById(R.id.myAccountTextView);
        mGuest = (TextView) mRootView.findViewById(R.id.left_slide_guest);
        mUser = (TextView) mRootView.findViewById(R.id.name);
        mEmail = (TextView) mRootView.findViewById(R.id.email);
        mPhone = (TextView) mRootView.findViewById(R.id.phone);
        ImageView email_icon = (ImageView) mRootView.findViewById(R.id.email_icon);
        ImageView phone_icon = (ImageView) mRootView.findViewById(R.id.phone_icon);

        mProfileImage = (ImageView) mRootView.findViewById(R.id.profile_image);
        mProfileImageRegistered = (ImageView) mRootView.findViewById(R.id.profile_image_registered);
        // Rows wired here always route to onClick; the gift row and edit icon are wired in
        // updateMenu because their use depends on customer state, and access codes and delivery
        // were wired conditionally above.
        mOrderHistory.setOnClickListener(this);
        shareWithFriends.setOnClickListener(this);
        payment.setOnClickListener(this);
        mPreferences.setOnClickListener(this);
        feedbackFilters.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mLoyalty.setOnClickListener(this);
        userProfile.setOnClickListener(this);
        dietaryFilters.setOnClickListener(this);
        mManageFeaturesGroup =
                (ViewGroup) mRootView.findViewById(R.id.left_menu_manage_features);
        // The manage-features group gets a listener, but updateMenu always sets it to GONE.
        mManageFeaturesGroup.setOnClickListener(this);
        // Applies the customer-dependent state before the view is returned, so the first frame
        // already shows the right rows.
        updateMenu();
        // Set after updateMenu, so for guests the Picasso load that updateMenu started on the same
        // view can replace this drawable once it completes.
        mProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.add_btn));
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement LeftSlideFragmentListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            mListener = (LeftSlideFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LeftSlideFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs updateMenu so sign-in, profile or avatar changes made in other screens show when
        // the drawer returns.
        updateMenu();
    }

    @Override
    public void onDestroy() {
        // Only the fragment's own Picasso instance is shut down; the shared Picasso.get() instance
        // used elsewhere here is left alone.
        if (mAvatarPicasso != null) {
            mAvatarPicasso.shutdown();
            mAvatarPicasso = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialog, int position) {
        // Only the chooser shown with tag "PICTURE" by showPictureDialog is handled; position 0
        // starts the camera and 1 the gallery, matching the order of the choser_dialog array, and
        // any other position is ignored.
        if ("PICTURE".equals(alertFragment.getTag())) {
            switch (position)
            {
                case 0:
                    takePicture();
                    break;

                case 1:
                    openGallery();
                    break;
            }
        }
    }

    private void takePicture() {
        // The capture only starts if some activity can handle ACTION_IMAGE_CAPTURE; otherwise the
        // tap does nothing.
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (mIntent.resolveActivity(getContext().getPackageManager()) != null) {

            mFileTemp = null;
            try {
                // If the temp file cannot be created, the method returns quietly and no camera is
                // launched.
                mFileTemp = createImageFile();
            } catch (IOException e) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the mFileTemp was successfully created
            if (mFileTemp != null) {
                // Exposes the file through the FileProvider whose authority is the package name
                // plus ".provider", so for package name p the authority is "p.provider"; the
                // camera gets read permission and writes the full image into mFileTemp via
                // EXTRA_OUTPUT.
                Uri mImageUri = GenericFileProvider.getUriForFile(getContext(),
                        getContext().getApplicationContext().getPackageName()
                                + ".provider", mFileTemp);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(mIntent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * File.createTempFile produces a unique name starting with "photo" and ending with ".png" in
     * the app's external pictures directory (or the default temp directory if that directory is
     * null); the file is also stored in mFileTemp as a side effect.
     */
    private File createImageFile() throws IOException {
        mFileTemp = File.createTempFile("photo", ".png",
                getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return mFileTemp;
    }

    private void openGallery() {
        // The picked content Uri comes back in onActivityResult under REQUEST_CODE_GALLERY, where
        // it is copied into a file.
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Needs mFileTemp set by the camera or gallery path; asks CropImage for a scaled 1:1 crop with
     * 300 by 300 output and returns under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("mOutputX", 300);
        intent.putExtra("mOutputY", 300);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Null-tolerant close that swallows IOException, so the finally block can release streams that
     * failed to open or were already closed.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and writes only the bytes read; for example
     * a 2500-byte image goes out as 1024, 1024 and 452 bytes. Neither stream is closed here.
     */
    private void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result stops here, so the sign-in check after the switch also
        // runs only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                InputStream in = null;
                FileOutputStream out = null;
                // The picked Uri need not be a file, so its bytes are copied into a fresh temp
                // file that the crop activity can open by path; streams are closed explicitly
                // before cropping so the file is complete, and any exception ends in a toast
                // instead of cropping.
                try {
                    in = getActivity().getContentResolver()
                            .openInputStream(data.getData()
                            );
                    mFileTemp = createImageFile();
                    out = new FileOutputStream(mFileTemp);
                    copyStream(in, out);
                    out.close();
                    in.close();
                    startCropImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            R.string.msg_cannot_retrieve_photo, Toast.LENGTH_LONG)
                            .show();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:
                // The camera already wrote into mFileTemp through EXTRA_OUTPUT, so cropping can
                // start straight away.
                startCropImage();
                break;

            case REQUEST_CODE_CROP_IMAGE:
                // The returned path is only checked for null; the image that is shown and uploaded
                // is read from mFileTemp.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                Uri uri = Uri.fromFile(mFileTemp);
                // The cropped image is shown at once; it is then decoded to a bitmap and uploaded,
                // and if decoding fails the error is only logged, so the shown avatar is not sent.
                Picasso.get()
                        .load(uri)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.profile)
                        .into(mProfileImageRegistered);
                try {
                    Bitmap b = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                    sendBitmap(b);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_ADD_GIFT_CARD:
                // Refreshes the customer's cached cards before the loyalty screen opens, so a
                // newly added gift card can appear there.
                Injection.INSTANCE
                        .provideCustomerCardsRepository(TacitApp.getInstance(getContext()))
                        .refreshCards();
                mListener.onLoyaltySelect();
                break;
        }
        // After sign-in, a restaurant is locked only when the customer has restaurant entries,
        // none is locked yet (0 means none) and preferences allow locking; RestaurantLockAction
        // then stores the chosen id.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            BaseActivity a = getBaseActivity();
            if (!a.getCustomerManager().getCustomer().getRestaurantEntries().isEmpty()) {
                AppPreferences p = a.getAppPreferences();
                if (p.getLockedRestaurantId() == 0) {
                    if (p.canLockRestaurant()) {
                        TableNumController controller =
                                createDataController(TableNumController.class);
                        controller.lockRestaurant(new RestaurantLockAction());
                    }
                }
            }
        }
    }

    /**
     * Uploads the avatar for the current customer as base64 JPEG; the success handler is empty, so
     * the drawer is not refreshed from this result.
     */
    public void sendBitmap(Bitmap b) {
        BaseActivity activity = getBaseActivity();
        CustomerServiceManager csm = activity.getCustomerManager();
        csm.uploadAvatar(csm.getCustomer(), "JPEG", encodeToBase64(b),
                new RequestStateHandler<Boolean>(activity) {
            @Override
            protected void onSuccess(Boolean response) {
            }
        });
    }

    /**
     * Compresses at JPEG quality 70 and encodes with Base64.DEFAULT, which wraps the output with
     * line breaks.
     */
    public String encodeToBase64( Bitmap image ) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Every click first closes the drawer if one is known, then dispatches on the clicked view's
     * id.
     */
    @Override
    public void onClick(View v) {
        CustomerServiceManager customerManager = getBaseActivity().getCustomerManager();
        final Customer customer = customerManager.getCustomer();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        int id = v.getId();
        if (id == R.id.left_menu_delivery) {
            ActivityNav.gotoDeliveryAddressesFragment(getBaseActivity());
        } else if (id == R.id.left_menu_user_profile) {
            Intent intent;
            // While the customer is still loading, the choice waits for the loaded customer:
            // guests go to sign-in for a result under REQUEST_CODE_SIGN_IN, others to the profile;
            // a loaded customer is routed the same way at once.
            if (customer.isLoading() ) {
                customerManager.getLoadedCustomer(new RequestStateHandler<Customer>(getActivity()) {
                    @Override
                    protected void onSuccess(@NonNull Customer response) {
                        if (response.isGuest()) {
                            Intent intent = new Intent(LeftSlideFragment.this.getActivity(), SignInActivity.class);
                            ActivityNav.applyAnimAndStartActivityForResult(LeftSlideFragment.this,
                                    intent, REQUEST_CODE_SIGN_IN, ActivityNav.AnimType.SlideFromBottomToTop);
                        }
                        else {
                            Intent intent = new Intent(LeftSlideFragment.this.getActivity(), ProfileActivity.class);
                            ActivityNav.applyAnimAndStartActivity(LeftSlideFragment.this,
                                    intent, ActivityNav.AnimType.SlideFromBottomToTop);
                        }
                    }
                });
            } else {
                if (customer.isGuest()) {
                    intent = new Intent(getActivity(), SignInActivity.class);
                    ActivityNav.applyAnimAndStartActivityForResult(LeftSlideFragment.this,
                            intent, REQUEST_CODE_SIGN_IN, ActivityNav.AnimType.SlideFromBottomToTop);
                } else {
                    intent = new Intent(getActivity(), ProfileActivity.class);
                    ActivityNav.applyAnimAndStartActivity(LeftSlideFragment.this,
                            intent, ActivityNav.AnimType.SlideFromBottomToTop);
                }
            }
        } else if (id == R.id.left_menu_dietary_filter) {
            ActivityNav.gotoDietaryFilters(this, 7);
        } else if (id == R.id.left_menu_preferences) {
            ActivityNav.gotoMyPreferences(getBaseActivity());
        } else if (id == R.id.left_menu_history) {
            if (null != mListener) {
                mListener.onHistorySelect();
            }
        } else if (id == R.id.left_menu_share_with_friends) {
            ShareWithFriendsController shareWithFriendsController = getBaseActivity().createDataController(ShareWithFriendsController.class);
            shareWithFriendsController.gotoShareWithFriends();
        } else if (id == R.id.left_menu_payment) {
            ActivityNav.gotoPayment(getBaseActivity());
        } else if (id == R.id.left_menu_feedback_filter) {
            // Guests are sent to sign-in first. Signed-in customers get Zendesk when enabled, with
            // a subject built from the app name and the device fields; otherwise a URL-shaped
            // feedback_email resource is opened in a viewer, and any other value leads to an email
            // chooser.
            if (!getBaseActivity().getCustomerManager().getCustomer().isGuest()) {
                if (getBaseActivity().getTacitApp().getSettings().getZendeskEnabled()) {
                    FeedbackConfiguration config = new FeedbackConfiguration(getContext(), getBaseActivity().getTacitApp().getName());
                    ZendeskConfig.INSTANCE.setContactConfiguration(config);
                    ZendeskConfig.INSTANCE.setCustomFields(getZendeskMandatoryFields());
                    Intent i = new Intent(getContext(), ContactZendeskActivity.class);
                    startActivity(i);
                } else {
                    if (ImageUtils.isFullUrl(getString(R.string.feedback_email))) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.feedback_email))));
                    } else {

                        // The context is captured for the brands callback; a null context means
                        // the fragment is detached, so nothing is started.
                        final Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        Injection.INSTANCE.provideBrandsRepository(context).getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                            @Override
                            public void onDataLoaded(List<CompanyBrand> brands) {
                                // Builds a comma-separated recipient list with one address per
                                // brand, either the brand's own support email or the app-level one
                                // per the setting, with null taken as empty. With no brands, or
                                // one brand without an address, the result is empty and
                                // feedback_email is used instead.
                                String emailAddress = "";

                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < brands.size(); i++){
                                    CompanyBrand brand = brands.get(i);
                                    Settings settings = Injection.INSTANCE.provideSettings(context);
                                    if (settings.isUseBrandLevelEmail()){
                                        emailAddress = brand.getSupportEmail();
                                    } else  {
                                        emailAddress = settings.getSupportEmailClientAppLevel();
                                    }
                                    if(emailAddress == null) {
                                        emailAddress = "";
                                    }
                                    if (sb.length()>0) {
                                        sb.append(",");
                                    }
                                    sb.append(emailAddress);
                                }
                                String concateEmails = sb.toString();

                                // Subject is the feedback label formatted with the app name; the
                                // body is empty.
                                startActivity(Utils.createEmailChooserIntentSupport(getString(R.string.title_select_email_app), concateEmails.isEmpty()? getString(R.string.feedback_email) : concateEmails,
                                        Utils.formatWithAppName(getBaseActivity(), getString(R.string.label_mi_feedback)), ""));
                            }

                            @Override
                            public void onDataNotAvailable(String errorMessage) {
                                // If brands cannot be loaded, mail goes to the feedback_email
                                // resource.
                                startActivity(Utils.createEmailChooserIntentSupport(getString(R.string.title_select_email_app), getString(R.string.feedback_email),
                                        Utils.formatWithAppName(getBaseActivity(), getString(R.string.label_mi_feedback)), ""));
                            }
                        });
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                ActivityNav.applyAnimAndStartActivityForResult(LeftSlideFragment.this,
                        intent, REQUEST_CODE_SIGN_IN, ActivityNav.AnimType.SlideFromRightToLeft);
            }
        } else if (id == R.id.left_menu_manage_features) {
            ActivityNav.gotoFeatures(getBaseActivity());
        } else if (id == R.id.left_menu_logout) {
            // With items in the order, a confirmation naming the restaurant is shown first; its
            // positive button calls onPositiveChosen, which logs out. Otherwise logout starts at
            // once.
            if (getBaseActivity().getOrderManager().hasAddedOrderItems()) {
                QuestionAlertFragment.newInstance(
                    String.format(
                        getString(R.string.msg_if_logout_order_cleared),
                        getBaseActivity().getOrderManager().getRestaurantName()),
                    getString(R.string.ok),
                    getString(R.string.cancel))
                .setTargetFragment(this)
                .show(getActivity().getSupportFragmentManager(), null);
            } else {
                logout();
            }
        } else if (id == R.id.left_menu_loyalty_payment) {
            // Loyalty and edit-icon clicks are handed to the host activity through the listener.
            mListener.onLoyaltySelect();
        } else if (id == R.id.edit_profile_icon) {
            mListener.onTakeAPicture();
        } else if (id == R.id.left_menu_access_codes) {
            // The clicked view itself is passed on so the host can tell which menu entry was
            // chosen.
            mListener.onSelectLeftMenu(v);
        } else if (id == R.id.left_menu_gift_payment) {
            // gift payment option click action
            if (!doesCustomerHaveGiftCard(customer))
                ActivityNav.gotoAddGiftCard(this, REQUEST_CODE_ADD_GIFT_CARD);
            else
                mListener.onLoyaltySelect();
        }
    }

    /**
     * Returns false for a null customer and for guests, so getCustomerGifCards is only read for
     * signed-in customers.
     */
    private boolean doesCustomerHaveGiftCard(Customer customer) {
        return customer != null && !customer.isGuest() && !customer.getCustomerGifCards().isEmpty();
    }
    /**
     * The "PICTURE" tag is what onClick(AlertFragment, ...) checks, and the target fragment makes
     * the chosen item come back to this fragment.
     */
    public void showPictureDialog(){
        String[] list = getResources().getStringArray(R.array.choser_dialog);
        AlertFragment.newInstance()
                .setItemsArray(list)
                .setTargetFragment(this)
                .show(getActivity().getSupportFragmentManager(), "PICTURE");
    }

    /**
     * Returns early when there is no activity or the fragment is detached, so callbacks arriving
     * late do not touch views.
     */
    public void updateMenu() {
        BaseActivity ba = getBaseActivity();
        if (null == ba || isDetached()) {
            return;
        }
        final Customer customer = ba.getCustomerManager().getCustomer();
        if (!customer.isGuest()) {
            // A signed-in customer with neither first nor last name gets the sign-in prompt layout
            // and no account, logout, history, delivery or edit icon, as for guests.
            if (customer.getFirst() == null && customer.getLast() == null) {
                mMyAccount.setVisibility(View.GONE);
                mGuest.setText(getString(R.string.btn_sign_in));
                mLogout.setVisibility(View.GONE);
                mOrderHistory.setVisibility(View.GONE);
                mRootView.findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
                mRegisteredProfileView.setVisibility(View.GONE);
                mDelivery.setVisibility(View.GONE);
                editCamerIcon.setVisibility(View.GONE);
            } else {
                mGuest.setVisibility(View.GONE);
                // Named customers see name, email and phone with account, logout and history rows;
                // delivery is shown only when the setting allows it and is not hidden in this
                // branch.
                mUser.setText(customer.getFirst() + " " + customer.getLast());
                mEmail.setText(customer.getEmail());
                mPhone.setText(customer.getPhone());
                mMyAccount.setVisibility(View.VISIBLE);
                mLogout.setVisibility(View.VISIBLE);
                mOrderHistory.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.profile_layout).setVisibility(View.GONE);
                mRegisteredProfileView.setVisibility(View.VISIBLE);
                editCamerIcon.setVisibility(View.VISIBLE);
                if(getBaseActivity().getAppSettings().getDisplayDeliveryAddresses()) {
                    mDelivery.setVisibility(View.VISIBLE);
                }
            }
            // Set in both signed-in sub-states, but the icon is only visible, and so clickable,
            // for named customers.
            editCamerIcon.setOnClickListener(this);
            // While the customer is still loading, the avatar view keeps whatever it shows now.
            if(!customer.isLoading()) {
                String avatarUrl = customer.getAvatarUrl();
                if(avatarUrl != null && !avatarUrl.isEmpty()) {
                    // The avatar is fetched through the customer manager's OkHttp client, with a
                    // Picasso instance built once for this fragment.
                    if (mAvatarPicasso == null) {
                        // Built once and reused so avatar downloads go through the customer
                        // manager's OkHttp client; the instance lives until onDestroy.
                        OkHttp3Downloader downloader =
                                new OkHttp3Downloader(getBaseActivity().getCustomerManager().getHttpClient());
                        mAvatarPicasso = new Picasso.Builder(getContext()).downloader(downloader).build();
                    }
                    mAvatarPicasso.load(avatarUrl)
                            .placeholder(R.drawable.profile)
                            .fit()
                            .centerInside()
                            .transform(new CropCircleTransformation())
                            .into(mProfileImageRegistered);
                } else {
                    // Without an avatar URL, the default profile drawable is shown with the same
                    // circular crop.
                    Picasso.get()
                            .load(R.drawable.profile)
                            .fit()
                            .centerInside()
                            .transform(new CropCircleTransformation())
                            .into(mProfileImageRegistered);
                }
            }
        } else {
            // Guest state: sign-in prompt with the default circular image, and no delivery,
            // logout, history, account label or edit icon.
            mDelivery.setVisibility(View.GONE);
            mRootView.findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
            mGuest.setText(getString(R.string.btn_sign_in));
            mGuest.setVisibility(View.VISIBLE);
            mRegisteredProfileView.setVisibility(View.GONE);
            Picasso
                    .get()
                    .load(R.drawable.profile)
                    .transform(new CropCircleTransformation())
                    .into(mProfileImage);
            mLogout.setVisibility(View.GONE);
            mOrderHistory.setVisibility(View.GONE);
            mMyAccount.setVisibility(View.GONE);
            editCamerIcon.setVisibility(View.GONE);
        }
        AppPreferences appPreferences = ba.getAppPreferences();
        // A locked restaurant (id not 0) hides preferences and also history, overriding the
        // visibility set in the branches above.
        if (appPreferences.getLockedRestaurantId() == 0) {
            mPreferences.setVisibility(View.VISIBLE);
        } else {
            mPreferences.setVisibility(View.GONE);
            mOrderHistory.setVisibility(View.GONE);
        }
        mManageFeaturesGroup.setVisibility(View.GONE);
        if (getBaseActivity().getAppSettings().isHideLoyaltyInDrawer()){
            mLoyalty.setVisibility(View.GONE);
        }

        // displaying gift payment option
        if (getBaseActivity().getAppSettings().isDisplayOnlyGiftCards() && !customer.isGuest() && mGift != null) {
            if(doesCustomerHaveGiftCard(customer)) {
                mGift.setVisibility(View.VISIBLE);
            } else {
                Injection.INSTANCE
                        .provideCustomerCardsRepository(TacitApp.getInstance(getContext()))
                        .getAllPaymentPrograms(new LoadDataCallback<List<PaymentCardProgram>>() {
                            @Override
                            public void onDataLoaded(List<PaymentCardProgram> programs) {
                                isGiftProgramExist = false;
                                for(PaymentCardProgram program : programs){
                                    if ("Gift".equals(program.getProgramType()) ||
                                            "LoyaltyAndGift".equals(program.getProgramType()))
                                        isGiftProgramExist = true;
                                }
                                if (isGiftProgramExist) mGift.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onDataNotAvailable(String errorMessage) {

                            }
                        });
            }
            mGift.setOnClickListener(this);
        } else if (mGift != null) {
            mGift.setVisibility(View.GONE);
        }

        // loyalty payment option
        if (!getBaseActivity().getAppSettings().getClientAppLoyaltyProgram())
            mLoyalty.setVisibility(View.GONE);
    }

    /**
     * With a restaurant locked, logout first asks for the restaurant id; LogOutAction clears the
     * lock on a match and calls logout again, which then goes ahead.
     */
    private void logout() {
        BaseActivity activity = getBaseActivity();
        AppPreferences preferences = activity.getAppPreferences();
        if (preferences.getLockedRestaurantId() != 0) {
            EditTextDialogFragment.newInstance(
                getString(R.string.msg_unlock_restaurant),
                null,
                getString(R.string.label_id),
                getString(R.string.ok),
                getString(R.string.no_thanks),
                false)
            .setAction(new LogOutAction())
            .setTargetFragment(this)
            .show(activity);
            return;
        }
        CustomerServiceManager customerManager = activity.getCustomerManager();
        // The host is told before the server call; on success the card-requested flag is reset
        // even if the fragment has detached, and then the lock, order cache, avatar and menu are
        // cleared or refreshed.
        mListener.onLogout();
        customerManager.logout(new RequestStateHandler<Customer>(getActivity()) {
            @Override
            protected void onSuccess(@NonNull Customer response) {
                BaseActivity ba = LeftSlideFragment.this.getBaseActivity();
                ba.getAppPreferences().setCardIsRequested(false);
                if (LeftSlideFragment.this.isDetached()) {
                    return;
                }
                AppPreferences preferences = ba.getAppPreferences();
                if (preferences.getLockedRestaurantId() != 0) {
                    preferences.setLockedRestaurantId(0);
                }
                ba.getOrderManager().clearOrderCache();
                unbindAvatar();
                updateMenu();
            }
        });
    }

    /**
     * Resets the registered avatar to the default drawable and deletes the working image file, if
     * there is one.
     */
    private void unbindAvatar() {
        if(mProfileImageRegistered != null) {
            mProfileImageRegistered.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
            if(mFileTemp != null) mFileTemp.delete();
        }
    }

    @Override
    public void onPositiveChosen(QuestionAlertFragment alertFragment) {
        logout();
    }

    @Override
    public void onCancel(QuestionAlertFragment alertFragment) {

    }

    /**
     * Callbacks the host activity must provide; onAttach fails fast if it does not.
     */
    public interface LeftSlideFragmentListener {
        void onTakeAPicture();
        void onLogout();
        void onHistorySelect();
        void onLoyaltySelect();
        void onSelectLeftMenu(View view);
    }

    /**
     * After the invalid-id alert is dismissed, logout runs again on the target fragment, which
     * must be a LeftSlideFragment; because the lock is still set, the id prompt appears again.
     */
    public static final class InvalidIdAction
            extends AlertFragment.ClickAction<BaseActivity> {
        @Override
        public void onClick(BaseActivity activity,
                AlertFragment alert, int which) {
            LeftSlideFragment fragment = (LeftSlideFragment)
                    alert.getTargetFragment();
            fragment.logout();
        }
    }

    /**
     * Supplies the Zendesk ticket subject as the app name followed by " ticket", so an app named
     * "Menu" gives "Menu ticket".
     */
    private class FeedbackConfiguration extends BaseZendeskFeedbackConfiguration {

        String appName;
        public final transient Context mContext;
        
        public FeedbackConfiguration(Context context, String appName) {
            this.mContext = context;
            this.appName = appName;
        }

        @Override
        public String getRequestSubject() {
            return appName + " ticket";
        }

    }


    /**
     * Acts only on the positive button; the negative button drops the logout. The text is parsed
     * as an int and compared with the locked id: with id 42, "42" or "042" unlocks and continues
     * logout, while "43", "abc" or empty text shows the invalid-id alert.
     */
    public static final class LogOutAction
            extends BaseFragmentAction<BaseActivity,  EditTextDialogFragment> {
        @Override
        public void onAction(BaseActivity activity,
                Fragment parent, EditTextDialogFragment alert, Bundle result) {
            if (AlertFragment.ClickAction.getButtonId(result) ==
                    DialogInterface.BUTTON_POSITIVE) {
                String id = alert.getText();
                if (!TextUtils.isEmpty(id)) {
                    try {
                        AppPreferences p = activity.getAppPreferences();
                        int lockedId = p.getLockedRestaurantId();
                        if (Integer.parseInt(id) == lockedId) {
                            p.setLockedRestaurantId(0);
                            LeftSlideFragment fragment = (LeftSlideFragment)
                                    parent;
                            fragment.logout();
                        } else {
                            AlertFragment.newInstance(
                                activity.getString(R.string.msg_invalid_id))
                            .setAction(new InvalidIdAction())
                            .setTargetFragment(parent)
                            .show(activity);
                        }
                    } catch (NumberFormatException e) {
                        AlertFragment.newInstance(
                            activity.getString(R.string.msg_invalid_id))
                        .setAction(new InvalidIdAction())
                        .setTargetFragment(parent)
                        .show(activity);
                    }
                } else {
                    AlertFragment.newInstance(
                        activity.getString(R.string.msg_invalid_id))
                    .setAction(new InvalidIdAction())
                    .setTargetFragment(parent)
                    .show(activity);

                }
            }
        }
    }

    /**
     * Stores the locked restaurant id in preferences before the base action handles the table
     * number, so the lock is in place first.
     */
    public static class RestaurantLockAction
            extends BaseActivity.TableNumReceivedAction {
        @Override
        public void onAction(BaseActivity activity,
                Fragment fragment, TableNumController controller,
                int restaurantId, String customerFirst,
                String customerLast) {
            AppPreferences p = activity.getAppPreferences();
            p.setLockedRestaurantId(restaurantId);
            super.onAction(activity, fragment, controller, restaurantId,
                customerFirst, customerLast);
        }
    }

    /**
     * Builds three Zendesk custom fields whose ids come from settings and whose values are the app
     * version, the device type and the Android release string.
     */
    private List<CustomField> getZendeskMandatoryFields(){
        List<CustomField> customFields = new ArrayList<>();
        Settings settings = TacitApp.getInstance(getContext()).getSettings();
        customFields.add(new CustomField(settings.getAppVersionID(), Utils.getAppVersion(getContext())));
        customFields.add(new CustomField(settings.getDeviceTypeID(), Utils.getDeviceType()));
        customFields.add(new CustomField(settings.getDeviceOsVersionID(), Build.VERSION.RELEASE));
        return customFields;
    }

}
