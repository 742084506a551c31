/*
 * Shows a form for creating or editing one restaurant feature (title, description, price, date
 * range with an availability schedule, photo and an optional tweet) and returns the saved feature
 * to the caller. Launch extras, then any saved instance state, fill the fields in onCreate. Child
 * screens for dates, POS price and photo pick and crop report back through onActivityResult.
 * Saving runs in two steps: createOrUpdateFeature sends the feature, and when its listener gets a
 * saved feature with a local photo it starts an asset upload whose listener finishes the activity.
 * The async results are held in fields so onPause and onResume can detach and reattach the
 * listeners.
 */
package com.lorlalin.core.old.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilityScheduleInfo;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.api.model.PosMenuItem;
import com.lorlalin.core.core.api.model.PriceInfo;
import com.lorlalin.core.core.api.model.UploadResult;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity takes these params to launch:
 * {@link #EXTRA_RESTAURANT_ID} - as integer,
 * {@link #EXTRA_FEATURE_INFO} - as Parcelable representation of {@link FeatureInfo}
 * and optionally {@link #EXTRA_POS_MENU} - as list of {@link PosMenuItem}
 * <p/>
 * On success returns RESULT_OK with the saved feature in {@link #EXTRA_FEATURE_INFO}
 */
public class EditFeatureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys name both the saved-state entries and the extras exchanged with
     * FrequencyActivity, so both sides must use the same spelling.
     */
    private static final String KEY_EFFECTIVE_DATE = "EFFECTIVE_DATE",
            KEY_EXPIRY_DATE = "EXPIRY_DATE",
            KEY_PHOTO_URL = "PHOTO_URL",
            KEY_CROPPED_PHOTO_URL = "CROPPED_PHOTO_URL",
            KEY_POS_MENU_ITEM = "POS_MENU_ITEM",
            KEY_AVAILABILIRY_SCHEDULE_INFO = "AVAILABILIRY_SCHEDULE_INFO";

    public final static String EXTRA_RESTAURANT_ID = "RESTAURANT_ID";
    public final static String EXTRA_FEATURE_INFO = "FEATURE_INFO";
    public final static String EXTRA_POS_MENU = "POS_MENU";

    /**
     * All four request codes share one switch in onActivityResult, so they must stay distinct from
     * each other.
     */
    private static final int REQUEST_CODE_FREQUENCY = 1001;
    private static final int REQUEST_CODE_PRICE = 1002;

    /**
     * Both may be null; setFrequencyText then shows the "today" text, and they are passed as null
     * to the create or update call.
     */
    private Date mEffectiveDate, mExpiryDate;

    /**
     * Non-null only while a request is pending; each listener's onPostProcessing sets its field
     * back to null.
     */
    private AsyncResult<UploadResult> mUploadAsyncResult;
    private AsyncResult<FeatureInfo> mEditFeatureAsyncResult;

    private int mRestaurantId;

    // Text fields
    private EditText mTitleTxt;
    private EditText mDescriptionTxt;
    private EditText mPriceTxt;
    private EditText mTwitterTxt;
    /**
     * An EditText used as a button: touching it opens FrequencyActivity instead of taking typed
     * text.
     */
    private EditText mFrequencyBtn;

    private ImageButton mEditBtn;

    private ImageView mImgView;

    //current feature
    private FeatureInfo mFeatureInfo;

    // The maintained price info
    private PriceInfo mPriceInfo;
    // The maintained availability schedule info
    private AvailabilityScheduleInfo mAvailabilitySchedule;

    // The uri of the feature photo
    private Uri mPhotoUri;
    /**
     * Set only after a crop succeeds; when present it takes priority over mPhotoUri for display
     * and upload.
     */
    private Uri mCroppedPhotoUri;
    /**
     * The item last picked in PosMenuActivity; its POS id and price level are copied into price
     * infos.
     */
    private PosMenuItem mPosMenuItem;
    /**
     * When null or empty the price is typed by hand; otherwise it can only be picked from this
     * menu.
     */
    private ArrayList<PosMenuItem> mPosMenuHierarchy;

    // Keeps only common date format
    private final static ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        }
    };

    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Static so the static FeatureAction class can point the camera intent at the same file;
     * onCreate sets it each time the activity is created.
     */
    private static File mFileTemp;
    private static final int REQUEST_CODE_SELECT_PICTURE = 1;
    private static final int REQUEST_CODE_CROP_PHOTO = 2;

    /**
     * Handles the create or update response; a saved feature with a local photo leads on to the
     * upload, and every other success path ends in saved().
     */
    private final ResponseListener<FeatureInfo> mEditFeatureListener = new RequestStateHandler<FeatureInfo>(this) {

        @Override
        protected void onSuccess(FeatureInfo info) {
            // An id of 0 is treated as a failed save and shows an error.
            if (info.getId() != 0) {
                // The cropped photo wins over the original, matching what onCreate and
                // onActivityResult display.
                Uri newUri = (mCroppedPhotoUri == null) ? mPhotoUri : mCroppedPhotoUri;
                mFeatureInfo = info;
                if (newUri != null) {
                    // An http or https uri is the asset already on the server, so nothing is
                    // uploaded and the activity finishes right away.
                    if ("http".equalsIgnoreCase(newUri.getScheme()) || "https".equalsIgnoreCase(newUri.getScheme())) {
                        saved();
                    } else {
                        if (!uploadPhoto(newUri, (int) mFeatureInfo.getId())) {
                            // The upload could not start because the uri gave no file path, so the
                            // saved feature is not returned; it is kept, so the next save updates it.
                            showErrorAlert();
                        }
                    }
                } else {
                    saved();
                }
            } else {
                showErrorAlert();
            }
        }

        @Override
        protected void onPostProcessing(Response<FeatureInfo> response) {
            // Clearing the field stops onResume from reattaching the listener to a finished
            // request.
            mEditFeatureAsyncResult = null;
        }
    };

    /**
     * Handles the photo upload that follows a successful save; on success it stores the new asset
     * on the feature and finishes.
     */
    private final ResponseListener<UploadResult> mUploadListener = new RequestStateHandler<UploadResult>(this) {

        @Override
        protected void onSuccess(UploadResult result) {
            if (result.getId() != 0) {
                // Photo uploaded, remove temp croppped file
                if (mCroppedPhotoUri != null) {
                    // The temp crop can be a content or file uri; each scheme needs its own way of
                    // deleting, and other schemes are left alone.
                    if ("content".equalsIgnoreCase(mCroppedPhotoUri.getScheme())) {
                        getContentResolver().delete(mCroppedPhotoUri, null, null);
                    } else if ("file".equalsIgnoreCase(mCroppedPhotoUri.getScheme())) {
                        File f = new File(mCroppedPhotoUri.getPath());
                        f.delete();
                    }
                }
                DigitalAsset asset = result.getDigitalAsset();
                // The feature returned to the caller then carries the uploaded asset, not the one
                // it had before the upload.
                mFeatureInfo.updateAsset(asset);
                saved();
            } else {
                showErrorAlert();
            }
        }

        @Override
        protected void onPostProcessing(Response<UploadResult> response) {
            mUploadAsyncResult = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // We will check if there is external directory to use
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mFileTemp = new File(android.os.Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        Intent intent = getIntent();

        mRestaurantId = intent.getIntExtra(EXTRA_RESTAURANT_ID, 0);
        mFeatureInfo = intent.getParcelableExtra(EXTRA_FEATURE_INFO);
        mPosMenuHierarchy = intent.getParcelableArrayListExtra(EXTRA_POS_MENU);

        // Without a feature in the intent the screen starts empty and saving creates a new
        // feature.
        if (mFeatureInfo != null) {
            mEffectiveDate = mFeatureInfo.getEffectiveDate();
            mExpiryDate = mFeatureInfo.getExpiryDate();
            mPriceInfo = mFeatureInfo.getPriceInfo();
            mAvailabilitySchedule = mFeatureInfo.getAvailabilitySchedule();
            // A feature without an asset, or whose asset gives an empty path, ends with mPhotoUri
            // null and the placeholder image.
            String photoUrl = mFeatureInfo.getDigitalAsset() != null ? ImageUtils.getImageD2XFullPath(this, mFeatureInfo.getDigitalAsset()) : "";
            mPhotoUri = TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl);
        }

        // Restored values run after the intent values so they overwrite them, keeping edits made
        // before a rotation or process restart.
        if (savedInstanceState != null) {
            mEffectiveDate = (Date) savedInstanceState.getSerializable(KEY_EFFECTIVE_DATE);
            mExpiryDate = (Date) savedInstanceState.getSerializable(KEY_EXPIRY_DATE);
            mAvailabilitySchedule = savedInstanceState.getParcelable(KEY_AVAILABILIRY_SCHEDULE_INFO);
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URL);
            mCroppedPhotoUri = savedInstanceState.getParcelable(KEY_CROPPED_PHOTO_URL);
            mPosMenuItem = savedInstanceState.getParcelable(KEY_POS_MENU_ITEM);
        }

        setContentView(R.layout.activity_edit_feature);

        mTitleTxt = findEditText(R.id.title);
        mDescriptionTxt = findEditText(R.id.description);
        mPriceTxt = findEditText(R.id.price);
        mEditBtn = (ImageButton) findViewById(R.id.edit);
        mFrequencyBtn = findEditText(R.id.frequency);

        mFrequencyBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP starts the screen, and returning true consumes it; other actions
                // return false and go on to the EditText.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivityForResult(new Intent(EditFeatureActivity.this, FrequencyActivity.class)
                            .putExtra(KEY_EFFECTIVE_DATE, mEffectiveDate)
                            .putExtra(KEY_EXPIRY_DATE, mExpiryDate)
                            .putExtra(KEY_AVAILABILIRY_SCHEDULE_INFO, mAvailabilitySchedule), REQUEST_CODE_FREQUENCY);
                    return true;
                } else {
                    return false;
                }
            }
        });

        setFrequencyText();

        // The cropped uri takes priority over the original photo uri.
        Uri uri = (mCroppedPhotoUri == null) ? mPhotoUri : mCroppedPhotoUri;
        mImgView = (ImageView) findViewById(R.id.feature_image);
        if (uri == null) {
            // With no photo the view has no width yet, so the resize waits for the first layout
            // and removes its listener so it runs once.
            mImgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mImgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    resizeImgView();
                }
            });
        } else {
            setPhoto(uri);
        }

        mTwitterTxt = findEditText(R.id.twitter_message);
        // The tweet field is hidden when Twitter is not installed, so saved() then finds it empty
        // and sends nothing.
        if (!Utils.isTwitterInstalled(this)) {
            mTwitterTxt.setVisibility(View.GONE);
        }

        findViewById(R.id.retake_photo).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // Fields are only filled from the feature on a fresh start; after a restore the EditTexts
        // keep the text the user typed.
        if (savedInstanceState == null && mFeatureInfo != null) {
            // Set feature's data
            mTitleTxt.setText(mFeatureInfo.getName());
            mDescriptionTxt.setText(mFeatureInfo.getDescription());
            if (mPriceInfo != null) {
                // Formatting with Locale.US keeps a dot as decimal separator, which
                // Float.parseFloat in createOrUpdateFeature needs; for example 4.5 becomes "4.50".
                mPriceTxt.setText(String.format(Locale.US, "%.2f", mPriceInfo.getPrice()));
            }
        }

        // With a POS menu the price can only be picked from it
        if (mPosMenuHierarchy == null || mPosMenuHierarchy.isEmpty()) {
            mEditBtn.setVisibility(View.GONE);
        } else {
            // A null key listener stops the keyboard from editing the price, so only the POS
            // picker can change it.
            mPriceTxt.setKeyListener(null);
            mEditBtn.setVisibility(View.VISIBLE);
            mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(EditFeatureActivity.this, PosMenuActivity.class)
                            .putParcelableArrayListExtra("POS_MENU_ITEMS", mPosMenuHierarchy), REQUEST_CODE_PRICE);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPriceInfo is not saved here; after a restart the update path takes it from the launch
        // intent again.
        outState.putSerializable(KEY_EFFECTIVE_DATE, mEffectiveDate);
        outState.putSerializable(KEY_EXPIRY_DATE, mExpiryDate);
        outState.putParcelable(KEY_AVAILABILIRY_SCHEDULE_INFO, mAvailabilitySchedule);
        outState.putParcelable(KEY_PHOTO_URL, mPhotoUri);
        outState.putParcelable(KEY_CROPPED_PHOTO_URL, mCroppedPhotoUri);
        outState.putParcelable(KEY_POS_MENU_ITEM, mPosMenuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listeners are detached while paused so responses do not reach a paused activity;
        // onResume reattaches them to any still-pending request.
        if (mEditFeatureAsyncResult != null) {
            mEditFeatureAsyncResult.removeListener(mEditFeatureListener);
        }
        if (mUploadAsyncResult != null) {
            mUploadAsyncResult.removeListener(mUploadListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEditFeatureAsyncResult != null) {
            mEditFeatureAsyncResult.addListener(mEditFeatureListener);
        }
        if (mUploadAsyncResult != null) {
            mUploadAsyncResult.addListener(mUploadListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {

                        // With no data the camera is taken to have written to mFileTemp through
                        // EXTRA_OUTPUT; a gallery pick is copied into mFileTemp, so the crop
                        // screen always reads the same file.
                        if (data != null && data.getData() != null && !data.getData().getPath().equals(mFileTemp.getAbsolutePath())) {
                            // Copy the picked image into the temp file unless it is already there
                            try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                                 FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                                copyStream(inputStream, fileOutputStream);
                            }
                        }
                        // Any exception from opening, copying or starting the crop screen only
                        // shows the cannot-crop toast.
                        cropPhoto();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_cannot_crop), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case REQUEST_CODE_CROP_PHOTO:
                if (data != null && resultCode == RESULT_OK) {
                    // The returned path is only checked for null; the code then takes mFileTemp
                    // itself as the cropped image.
                    String filePath = data.getStringExtra("image-path");
                    if (filePath != null) {
                        if (mFileTemp.exists()) {
                            mCroppedPhotoUri = Uri.fromFile(mFileTemp);
                            setPhoto(mCroppedPhotoUri);
                        } else {
                            // If the temp file is gone, the original photo is shown again and
                            // mCroppedPhotoUri stays as it was.
                            setPhoto(mPhotoUri);
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_cannot_crop), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        return;
                    }
                }
                break;
            case REQUEST_CODE_FREQUENCY:
                if (data != null && resultCode == RESULT_OK) {
                    // All three values are replaced together, so a null extra clears that value.
                    mAvailabilitySchedule = data.getParcelableExtra(KEY_AVAILABILIRY_SCHEDULE_INFO);
                    mEffectiveDate = (Date) data.getSerializableExtra(KEY_EFFECTIVE_DATE);
                    mExpiryDate = (Date) data.getSerializableExtra(KEY_EXPIRY_DATE);
                    setFrequencyText();
                }
                break;
            case REQUEST_CODE_PRICE:
                if (data != null && resultCode == RESULT_OK) {
                    mPosMenuItem = data.getParcelableExtra("SELECTED_ITEM");
                    mPriceTxt.setError(null);
                    mPriceTxt.setText(String.format(Locale.US, "%.2f", mPosMenuItem.getPrice()));
                    // When the feature has no price info yet, newPriceInfo copies these POS ids at
                    // save time instead.
                    if (mPriceInfo != null) {
                        mPriceInfo.setPOSId(mPosMenuItem.getPOSId());
                        mPriceInfo.setPOSPriceLevel(mPosMenuItem.getPOSPriceLevel());
                        mPriceInfo.setPrice(mPosMenuItem.getPrice());
                    }
                }
                break;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it does not close either stream, which the
     * caller's try-with-resources does.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("ParcelCreator")
    public final static class FeatureAction extends AlertFragment.ClickAction<EditFeatureActivity> {

        public FeatureAction() {

        }

        @Override
        public void onClick(EditFeatureActivity activity, AlertFragment fragment, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    final Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_PICK);

                    // The camera writes straight into the shared temp file, which is why the pick
                    // result may come back without data.
                    final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                    takePictureIntent.putExtra("return-data", true);

                    // The chooser shows gallery apps plus the camera as an extra option; both
                    // results come back under REQUEST_CODE_SELECT_PICTURE.
                    final Intent chooserIntent = Intent.createChooser(
                            galleryIntent, activity.getString(R.string.msg_choose_picture));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Intent[]{takePictureIntent});

                    activity.startActivityForResult(chooserIntent,
                            REQUEST_CODE_SELECT_PICTURE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feature_image || id == R.id.retake_photo) {
            // Be sure that there is photo directory for use
            if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                    .getExternalStorageState())) {
                Toast.makeText(this, getString(R.string.msg_external_storage_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                AlertFragment alert = AlertFragment.newInstance("Rotate camera to landscape mode for better view.");
                alert.setPositiveButtonText(getResources().getString(R.string.ok));
                alert.setAction(new FeatureAction()).show(getSupportFragmentManager());
            }
        } else if (id == R.id.save) {
            createOrUpdateFeature();
        }
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Checks every field, colors the hint of each invalid one, and moves focus to the first in
     * order title, description, price; it sends a request only when all pass.
     */
    private void createOrUpdateFeature() {
        Utils.hideKeyboard(this);

        EditText invalidField = null;

        String title = mTitleTxt.getText().toString();
        String description = mDescriptionTxt.getText().toString();
        String priceStr = mPriceTxt.getText().toString();

        // Let's check input data
        if (TextUtils.isEmpty(title)) {
            invalidField = mTitleTxt;
            mTitleTxt.setHintTextColor(getResources().getColor(R.color.mgn_primary));
        }

        if (TextUtils.isEmpty(description)) {
            if (invalidField == null) invalidField = mDescriptionTxt;
            mDescriptionTxt.setHint(getString(R.string.hint_empty_description));
            mDescriptionTxt.setHintTextColor(getResources().getColor(R.color.mgn_primary));
        }

        float price = 0f;
        if (TextUtils.isEmpty(priceStr)) {
            if (invalidField == null) invalidField = mPriceTxt;
            mPriceTxt.setHintTextColor(getResources().getColor(R.color.mgn_primary));
        } else {
            try {
                price = Float.parseFloat(priceStr);
                // if price is not valid
                if (price < 0 || price >= 10000) {
                    if (invalidField == null) invalidField = mPriceTxt;
                    mPriceTxt.setHintTextColor(getResources().getColor(R.color.mgn_primary));
                }
            } catch (NumberFormatException e) {
                // if value cannot be parced as float
                if (invalidField == null) invalidField = mPriceTxt;
                mPriceTxt.setHintTextColor(getResources().getColor(R.color.mgn_primary));
            }
        }

        if (invalidField != null) {
            // Request focus to the invalid field
            invalidField.requestFocus();
        } else {
            // Create or update the feature
            if (mFeatureInfo == null) {
                PriceInfo priceInfo = newPriceInfo();
                priceInfo.setPrice(price);
                // The listener stored with the result handles the response whether this is a
                // create or an update.
                mEditFeatureAsyncResult = getFeatureManager().createFeature(mRestaurantId, title, description, priceInfo, mEffectiveDate, mExpiryDate,
                        mAvailabilitySchedule, mEditFeatureListener);
            } else {
                // The update path uses the price info that came with the feature from the intent,
                // or a new one when the feature has none.
                if (mPriceInfo == null) {
                    mPriceInfo = newPriceInfo();
                }
                mPriceInfo.setPrice(price);
                mEditFeatureAsyncResult = getFeatureManager().updateFeature(mRestaurantId, (int) mFeatureInfo.getId(), title, description,
                        mPriceInfo, mEffectiveDate, mExpiryDate,
                        mAvailabilitySchedule, mEditFeatureListener);
            }
        }
    }

    /** A price info with an empty size and the chosen POS item's ids, for a feature that has none yet. */
    private PriceInfo newPriceInfo() {
        // Starts from a JSON object holding only an empty "Size"; the price is set afterwards by
        // the caller.
        PriceInfo priceInfo;
        try {
            priceInfo = new PriceInfo(new JSONObject().put("Size", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is turned into an unchecked exception so callers need not handle
            // it.
            throw new RuntimeException();
        }
        if (mPosMenuItem != null) {
            priceInfo.setPOSId(mPosMenuItem.getPOSId());
            priceInfo.setPOSPriceLevel(mPosMenuItem.getPOSPriceLevel());
        }
        return priceInfo;
    }

    /**
     * Shows the effective date, adding " - " and the expiry date only when both exist; with no
     * effective date it shows the "today" text even if an expiry date is set.
     */
    private void setFrequencyText() {
        String dateRangeTextView = "";
        if (mEffectiveDate != null) {
            dateRangeTextView += DATE_FORMAT.get().format(mEffectiveDate);
            if (mExpiryDate != null) {
                dateRangeTextView += " - " + DATE_FORMAT.get().format(mExpiryDate);
            }
        }
        if (TextUtils.isEmpty(dateRangeTextView)) {
            dateRangeTextView = getString(R.string.msg_today);
        }
        mFrequencyBtn.setText(dateRangeTextView);
    }

    /**
     * A null uri shows the placeholder image; otherwise Picasso loads it asynchronously and
     * resizes again once the bitmap arrives.
     */
    private void setPhoto(Uri uri) {
        if (uri == null) {
            mImgView.setImageResource(R.drawable.no_photo);
        } else {
            Picasso.get().load(uri).into(mImgView, new Callback() {
                @Override
                public void onSuccess() {
                    resizeImgView();
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
        // Resizes for a drawable already set, such as the placeholder; for a Picasso load the
        // onSuccess callback repeats this with the real bitmap.
        resizeImgView();
    }

    private void resizeImgView() {
        // Only bitmap drawables are measured; any other drawable leaves the height unchanged.
        if (mImgView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mImgView.getDrawable();
            if (bitmapDrawable != null) {
                Bitmap image = bitmapDrawable.getBitmap();
                ViewGroup.LayoutParams layoutParams = mImgView.getLayoutParams();
                // Keeps the image's aspect ratio at the view's width: a 600-pixel-wide view
                // showing a 500x333 bitmap gets height 600*333/500 = 399.6, truncated to 399.
                layoutParams.height = (int) (1.0f * mImgView.getWidth() * image.getHeight() / image.getWidth());
                mImgView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sends the temp file to the crop screen with a 3:2 aspect ratio; the result arrives as
     * REQUEST_CODE_CROP_PHOTO.
     */
    protected void cropPhoto() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("mOutputX", 500);
        intent.putExtra("mOutputY", 500);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    /**
     * Turns a content or file uri into a file path and starts the upload; for any other scheme, or
     * a content uri with no path, it returns false and nothing is sent.
     */
    private boolean uploadPhoto(Uri uri, int featureId) {
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = Utils.getFilePathFromContentUri(uri, getContentResolver());
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath != null) {
            getFeatureManager().uploadAsset(this, mRestaurantId, featureId, new File(filePath), mUploadListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the tweet only when text was entered, then returns the server's feature with RESULT_OK
     * and closes the screen.
     */
    private void saved() {
        String twitterBody = mTwitterTxt.getText().toString();
        if (!TextUtils.isEmpty(twitterBody)) {
            Utils.sendTwitterMsg(this, twitterBody);
        }

        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FEATURE_INFO, mFeatureInfo));
        finish();
    }

    @Override
    public String getTrackableName() {
        return "EditFeature";
    }

}
