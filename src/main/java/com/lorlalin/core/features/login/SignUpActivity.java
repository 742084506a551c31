/*
 * Runs a sign-up flow as a pager of fragments: a sign-up form, a first loyalty-card step and a
 * card-details form, or a single edit-card form. The pages are built only when the presenter calls
 * fillViewPager, and the goto methods then move between them by fixed index. The presenter is
 * created in onCreate and started last, after the views and the temp photo file are assigned.
 * Sign-up, card verification and card updates go through the customer manager, whose callbacks
 * close the screen, change the page or show alerts. Avatar capture sends a camera or gallery image
 * through one shared temp file into the crop screen.
 */
package com.lorlalin.core.features.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.UpdateLoyaltyCardRequest;
import com.lorlalin.core.core.api.requests.AddLoyaltyCard;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.OnCustomerCardProfileVerified;
import com.lorlalin.core.core.managers.handlers.VerifyCardHolderProfile;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.accesscode.AddAccessCodeActivity;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.FragmentsInteraction;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.crop.CropImage;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the callback target for the fragments, dialogs and
 * customer-manager requests, so most public methods are entry points those collaborators call.
 */
public class SignUpActivity extends BaseActivity
    implements View.OnClickListener, AlertFragment.OnClickListener, OnUserCardsChangedListener,
    EditTextDialogFragmentV2.EditTextDialogFragment2Listener, EditTextDialogFragment.Callback,
    SignUpFragment.SignupFragmentListener,
    CreateLoyaltyCardFirstStepFragment.CreateLoyaltyCardFirstStepFragmentListener,
    OnCustomerCardProfileVerified, SignUpContract.View, FragmentsInteraction {

  /**
   * Intent extra key; its presence marks editing an existing loyalty card, and fillViewPager reads
   * the CustomerCard parcelable stored under it.
   */
  public static String LOYALTY_CARD = "loyalty_card";
  /**
   * Request code for sign-in; an OK result closes this screen.
   */
  public static final int REQUEST_SIGN_IN_CODE = 124;
  /**
   * Request code for AddAccessCodeActivity; an OK result is passed to the presenter, and any other
   * result finishes this screen.
   */
  private static final int REQUEST_ADD_ACCESS_CODE = 123;
  private RelativeLayout mBackButton;
  private ImageView mCloseIcon;
  private CustomViewPager mPager;
  private FillLoyaltyCardFieldsFragment mAddLoyaltyCardFragment;
  private CreateLoyaltyCardFirstStepFragment mLoyaltyCardFirstStep;
  private RelativeLayout mTitleLayout;
  private TextView mTitleTv;
  /**
   * Ordered page list that the pager index positions refer to; null until fillViewPager runs.
   */
  private ArrayList<Fragment> mFragments;
  /**
   * Gift program chosen in updateCard's ERR160 branch; onPositiveChosen needs it, mCardToAdd and
   * mCustomerData all non-null before it adds a card.
   */
  private PaymentCardProgram mProgramToAdd;
  private Customer mCustomerData;
  private String mEmail;
  private PagerAdapter mPagerAdapter;
  private boolean mUseAccessCodes;
  private String mCardToAdd;
  /**
   * Read from a boolean resource; when true, the loyalty screens sit one index later, at 2 and 3
   * instead of 1 and 2.
   */
  private boolean mSimplifiedSignUp;
  private String mCardNumber;
  private Button mNextBtn;
  /**
   * Single file that the camera writes, the gallery copy overwrites and the crop screen reads by
   * path.
   */
  private File mFileTemp;
  /**
   * Set once the crop screen returns a path; while true, signupWithLoyality's success handler does
   * nothing.
   */
  private boolean mNewAvatarExists;
  private boolean mCreateLoyaltyCard = false;
  /**
   * Comes from the "orderCount" extra when present, otherwise from app settings; it decides
   * whether dismissing an alert leads to a card fetch.
   */
  private boolean signupWithLoyalty = false;
  /**
   * Set when onError shows an alert, so that the next alert dismissal keeps the screen open; that
   * dismissal clears it.
   */
  private boolean fromErrorScreen = false;
  private SignUpPresenter mPresenter;
  /**
   * Dialog tag that ties the add-gift-card question to its handler in onPositiveChosen.
   */
  private String mAddGiftCard = "add_gift_card";

  @Override public void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before setContentView below, or the platform rejects
    // them.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    mBackButton = (RelativeLayout) findViewById(R.id.back_btn);
    // An explicit extra wins over the app setting, even when its value is false.
    if (getIntent().hasExtra("orderCount")) {
      signupWithLoyalty = getIntent().getBooleanExtra("orderCount", false);
    } else {
      signupWithLoyalty = getAppSettings().getSignUpWithLoyalty();
    }
    if (getIntent().hasExtra(LOYALTY_CARD)) {
      mCreateLoyaltyCard = true;
    }
    if (getIntent().hasExtra("card_number")) {
      mCardNumber = getIntent().getStringExtra("card_number");
    }
    mUseAccessCodes = getTacitApp().getSettings().isAppUseAccessCodes();
    mSimplifiedSignUp = getResources().getBoolean(R.bool.simplify_sign_up);
    mPresenter =
        new SignUpPresenter(getString(R.string.app_name), getAppSettings().getClientAppLoyaltyProgram(),
            getCustomerManager(), getRestaurantManager(), Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp()),
            mUseAccessCodes, signupWithLoyalty, this, Utils.getAccessCodeID(this));
    mTitleTv = (TextView) findViewById(R.id.title_tv);
    mCloseIcon = (ImageView) findViewById(R.id.close_btn);
    mPager = (CustomViewPager) findViewById(R.id.pager);
    mTitleLayout = (RelativeLayout) findViewById(R.id.title);
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
      getSupportActionBar().setElevation(0);
    }
    // External storage is used when it is mounted, otherwise the internal files directory;
    // takePicture makes the same check to pick its output Uri.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
    } else {
      mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
    }
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    // Started last because the presenter calls back into view methods such as fillViewPager, which
    // use the views assigned above.
    mPresenter.start();
  }

  public void gotoSignupFirstScreen() {
    Utils.hideKeyboard(this);
    // Page 0 is the sign-up form in two of the layouts fillViewPager builds; in the edit-card
    // layout it is the card form.
    mPager.setCurrentItem(0);
    mTitleLayout.setVisibility(View.GONE);
  }

  @Override public void gotoCreateLoyaltyFirstScreen(String email) {
    Utils.hideKeyboard(this);
    // Example: with simplified sign-up the pager goes to index 2, otherwise to 1; the email is
    // kept for onAddCustomerCard.
    mPager.setCurrentItem(mSimplifiedSignUp ? 2 : 1);
    this.mEmail = email;
  }

  @Override public void gotoCreateAdAccessCodeFirstScreen() {
    Utils.hideKeyboard(this);
    mPager.setCurrentItem(1);
    mCloseIcon.setVisibility(View.GONE);
  }

  public void gotoAddExistingCardtScreen() {
    Utils.hideKeyboard(this);
    mPager.setCurrentItem(2);
    mCloseIcon.setVisibility(View.GONE);
  }

  public String getEmail() {
    return mEmail;
  }

  /**
   * Simplified sign-up gives index 3, otherwise 2.
   */
  public void gotoCreateLoyaltySecondScreen() {
    Utils.hideKeyboard(this);
    mPager.setCurrentItem(mSimplifiedSignUp ? 3 : 2);
  }

  /**
   * Back steps down one page: 0 closes, 1 goes to the sign-up form, and 2 goes to the loyalty
   * first step with an empty email, which overwrites mEmail. Any other index does nothing.
   */
  @Override public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.back_btn) {
      if (mPager.getCurrentItem() == 0) {
        finish();
      } else if (mPager.getCurrentItem() == 1) {
        gotoSignupFirstScreen();
      } else if (mPager.getCurrentItem() == 2) {
        gotoCreateLoyaltyFirstScreen("");
      }
    } else if (i == R.id.close_btn) {
      finish();
    }
  }

  /**
   * "PICTURE" dialogs map item 0 to the camera and item 1 to the gallery. Other dialogs get base
   * handling first, then the rules below, which question dialogs skip.
   */
  @Override public void onClick(AlertFragment dialog, DialogInterface dialogInterface, int which) {
    if ("PICTURE".equals(dialog.getTag())) {
      switch (which) {
        case 0:
          takePicture();
          break;
        case 1:
          openGallery();
          break;
        default:
          break;
      }
    } else {
      super.onClick(dialog, dialogInterface, which);

      if (!(dialog instanceof QuestionAlertFragment)) {
        // During loyalty sign-up, dismissing an alert that is not an error fetches the customer's
        // cards, with this activity as listener. Error alerts only clear the flag and keep the
        // screen. Everything else closes.
        if (signupWithLoyalty && !dialog.getTag().equals("ERROR_ALERT") && !fromErrorScreen) {
          showProgressDialog();
          getCustomerManager().getCustomerCards(this, getCustomerManager().getCustomer());
        } else if (dialog.getTag().equals("ERROR_ALERT") || fromErrorScreen) {
          fromErrorScreen = false;
        } else {
          finish();
        }
      }
    }
  }

  private void takePicture() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    try {
      // When storage is mounted the camera writes straight to the temp file; otherwise it uses the
      // app's temp photo content Uri.
      Uri outUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
          ? Uri.fromFile(mFileTemp) : mTacitApp.getTempPhotoContentUri();
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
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
   * Sign-in and access-code results are handled first; the access-code branch returns before the
   * photo steps and the call to super.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_SIGN_IN_CODE) {
      if (resultCode == RESULT_OK) {
        finish();
      }
    } else if (requestCode == REQUEST_ADD_ACCESS_CODE) {
      if (resultCode == RESULT_OK) {
        mPresenter.onAccessCodeAdded();
      } else {
        finish();
      }
      return;
    }

    if (resultCode != RESULT_OK) {
      return;
    }

    // 1: picked from gallery, 2: taken with camera, 3: cropped
    switch (requestCode) {
      // The camera already wrote to the temp file, so cropping can start at once.
      case REQUEST_CODE_TAKE_PICTURE:
        startCropImage();

        break;
      case REQUEST_CODE_GALLERY:
        try {
          // The picked image is copied into the temp file so the crop screen reads the same path
          // as after a camera shot. Try-with-resources closes both streams. Any failure, including
          // missing result data, shows a toast instead of cropping.
          try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
               FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
            copyStream(inputStream, fileOutputStream);
          }
          startCropImage();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this, R.string.msg_cannot_retrieve_photo, Toast.LENGTH_LONG).show();
        }
        break;
      case REQUEST_CODE_CROP_IMAGE:
        // The crop screen returns its output path under "image-path"; a null path returns without
        // reaching super.
        final String path = data.getStringExtra("image-path");
        if (path == null) {
          return;
        } else {
          mNewAvatarExists = true;
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Copies in 1 KB chunks until read returns -1; closing the streams is left to the caller.
   */
  private void copyStream(InputStream input, OutputStream output) throws IOException {

    byte[] buffer = new byte[1024];
    int bytesRead;
    while ((bytesRead = input.read(buffer)) != -1) {
      output.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Asks for a square 1:1 crop scaled to 300 by 300; the result comes back under
   * REQUEST_CODE_CROP_IMAGE.
   */
  private void startCropImage() {

    Intent intent = new Intent(this, CropImage.class);
    intent.putExtra("image-path", mFileTemp.getPath());
    intent.putExtra("scale", true);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("mOutputX", 300);
    intent.putExtra("mOutputY", 300);

    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
  }

  /**
   * Compresses to JPEG at quality 70; Base64.DEFAULT inserts line breaks into the encoded text.
   */
  public String encodeToBase64(Bitmap image) {
    Bitmap immage = image;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    immage.compress(Bitmap.CompressFormat.JPEG, 70, baos);
    byte[] b = baos.toByteArray();
    return Base64.encodeToString(b, Base64.DEFAULT);
  }

  /**
   * Takes the loyalty sign-up path when the app name equals one fixed name, when access codes are
   * on, or when a card number is given. cardNumber must not be null, since isEmpty is called on
   * it.
   */
  @Override public void signUp(Customer customer, String cardNumber) {
    if (getTacitApp().getName().toLowerCase().equals("bonapp")
        || getTacitApp().getSettings().isAppUseAccessCodes() || !cardNumber.isEmpty()) {
      signupWithLoyality(customer, cardNumber);
    } else {
      getCustomerManager().signUp(customer, new RequestStateHandler<Customer>(this) {
        @Override protected void onSuccess(Customer s) {
          setResult(Activity.RESULT_OK);
          // With a non-empty processing message in edit-card mode the alert is shown and the
          // screen stays open, so onClick decides what happens on dismissal. Otherwise the screen
          // closes and the message is shown on the fragment manager. A null or empty message just
          // closes.
          if (s.getProcessingMessage() != null) {
            if (!s.getProcessingMessage().isEmpty()) {
              if (mCreateLoyaltyCard) {
                AlertFragment.newInstance("", s.getProcessingMessage()).show(SignUpActivity.this);
              } else {
                finish();
                AlertFragment.newInstance("", s.getProcessingMessage())
                    .show(SignUpActivity.this.getSupportFragmentManager());
              }
            } else {
              finish();
            }
          } else {
            finish();
          }
        }
      });
    }
  }

  /**
   * Success is handled only when no new avatar exists. A non-empty processing message shows an
   * alert and leaves the next step to its dismissal. Otherwise a loyalty sign-up fetches cards,
   * then the screen returns OK and closes.
   */
  private void signupWithLoyality(Customer customer, String cardNumber) {
    getCustomerManager().signUpWithLoyality(customer, cardNumber,
        new RequestStateHandler<Customer>(this) {
          @Override protected void onSuccess(Customer s) {
            if (!mNewAvatarExists) {
              if (s.getProcessingMessage() != null) {
                if (!s.getProcessingMessage().isEmpty()) {
                  AlertFragment.newInstance("", s.getProcessingMessage())
                      .show(SignUpActivity.this);
                } else {
                  if (signupWithLoyalty) {
                    getCustomerManager().getCustomerCards(SignUpActivity.this,
                        getCustomerManager().getCustomer());
                  }

                  setResult(Activity.RESULT_OK);
                  finish();
                }
              } else {
                if (signupWithLoyalty) {
                  getCustomerManager().getCustomerCards(SignUpActivity.this,
                      getCustomerManager().getCustomer());
                }
                setResult(Activity.RESULT_OK);
                finish();
              }
              setResult(Activity.RESULT_OK);
            }
          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onUserCardsChanged(Customer customer) {
    finish();
  }

  /**
   * For loyalty sign-up, the progress dialog is hidden and MyCardsActivity opens before this
   * screen closes.
   */
  @Override public void onUserBalanceChanged(PaymentCardBalance balance) {
    if (signupWithLoyalty) {
      hideProgressDialog();
      startActivity(new Intent(SignUpActivity.this, MyCardsActivity.class));
    }
    finish();
  }

  @Override public void showProgressDialog() {
    Utils.showProgressDialog(this);
  }

  @Override public void hideProgressDialog() {
    Utils.hideProgressDialog(this);
  }

  /**
   * Skips the access-code screen when an access-code ID is already stored, the app name equals one
   * fixed name and access codes are on. Otherwise AddAccessCodeActivity opens, and its result is
   * handled in onActivityResult.
   */
  @Override public void navigateAddAccessCode() {
    if (!"".equals(Utils.getAccessCodeID(this)) && getTacitApp().getName().toLowerCase().equals("heychef")
        && getTacitApp().getSettings().isAppUseAccessCodes()) {
      mPresenter.onAccessCodeAdded();
    } else {
      startActivityForResult(new Intent(this, AddAccessCodeActivity.class), REQUEST_ADD_ACCESS_CODE);
    }
  }

  /**
   * Refreshes the card form so it can recover from a failed request. A null error only hides the
   * progress dialog; a non-null one sets fromErrorScreen, so dismissing the alert keeps the screen
   * open.
   */
  @Override public void onError(ResponseError error) {
    hideProgressDialog();
    if (mAddLoyaltyCardFragment != null) {
      mAddLoyaltyCardFragment.update();
    }
    if (error != null) {
      fromErrorScreen = true;
      AlertFragment.newInstance(error.getLocalizedMessage()).show(this);
    }
  }

  /**
   * Moves on to the payment cards screen and closes this one.
   */
  @Override public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {
    mAddLoyaltyCardFragment.update();
    ActivityNav.gotoPaymentCardsActivity(this);
    finish();
  }

  @Override public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance,
      List<CustomerCard> programs) {
  }

  /**
   * Tells the presenter about the new card, then closes with an OK result.
   */
  @Override public void onUserCardsAdded(Customer customer, CustomerCard card) {
    mPresenter.onCardsAdded(customer, card);
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Forwards the dialog's confirm to the card form; it is ignored until that form exists.
   */
  @Override public void onPositiveChosen(EditTextDialogFragmentV2 dialog) {
    if (mAddLoyaltyCardFragment == null) {
      return;
    }

    mAddLoyaltyCardFragment.click();
  }

  @Override public void onCancel(EditTextDialogFragmentV2 dialog) {

  }

  @Override public CustomerServiceManager provideCustomerManager() {
    return mTacitApp.getCustomerManager();
  }

  /**
   * Forwards the confirm to the first loyalty step, if that page was built.
   */
  @Override public void onPositiveChosen(EditTextDialogFragment dialog) {
    if (mLoyaltyCardFirstStep == null) {
      return;
    }
    mLoyaltyCardFirstStep.click();
  }

  @Override public void onCancel(EditTextDialogFragment dialog) {
  }

  @Override public void scanCreditCard() {
  }

  @Override public void updateBalance(double balance) {

  }

  /**
   * getItemPosition returns POSITION_NONE, so the pager rebuilds its pages after a data-set change
   * and a list swapped in through setFragments shows up. When width is on, each page takes
   * widthSize of the pager width, 0.51 by default.
   */
  public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    boolean width = false;
    float widthSize = 0.51f;

    public PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
      super(fragmentManager);
      this.fragments = fragments;
    }

    public void setWidthSize(float width) {
      this.widthSize = width;
    }

    public void setWidth(boolean width) {
      this.width = width;
    }

    public void setFragments(List<Fragment> fragments) {
      this.fragments = fragments;
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override public float getPageWidth(int position) {
      return width ? widthSize : super.getPageWidth(position);
    }

    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  }

  /**
   * Requires at least four pages, because it reads index 3 directly.
   */
  public FillLoyaltyCardFieldsFragment getThirdFragment() {
    return (FillLoyaltyCardFieldsFragment) mFragments.get(3);
  }

  /**
   * Returns the first matching page. It throws when the list is null or holds no such page, so
   * callers such as onCustomerCardProfileVerified need a layout that contains the card form.
   */
  public FillLoyaltyCardFieldsFragment getFillLoyaltyCardFieldsFragment() {
    if (mFragments != null) {
      for (Fragment fragment : mFragments) {
        if (fragment instanceof FillLoyaltyCardFieldsFragment) {
          return (FillLoyaltyCardFieldsFragment) fragment;
        }
      }
    }

    throw new RuntimeException("FillLoyaltyCardFieldsFragment not found");
  }

  /**
   * Confirming the gift question adds mCardToAdd as a "Gift" card, using the customer's email as
   * holder data, to the program found by getGiftProgramName. The result reaches onUserCardsAdded
   * or onError.
   */
  @Override public void onPositiveChosen(QuestionAlertFragment dialog) {
    super.onPositiveChosen(dialog);
    if (mAddGiftCard.equals(dialog.getTag())) {
      if (mCardToAdd != null && mCustomerData != null && mProgramToAdd != null) {
        AddCustomerCard card = new AddCustomerCard(true, mCardToAdd, "Gift",
            new CardHolderData(mCustomerData.getEmail()));
        showProgressDialog();
        getCustomerManager().addCard(card, mProgramToAdd.getProgramId(), this);
      }
    }
  }

  /**
   * Verifies the card holder first and updates the card only on success. Error code ERR160 offers
   * to add the number as a gift card when the customer has a gift program, otherwise it falls back
   * to the generic error. Text errors show an ERROR_ALERT alert.
   */
  public void updateCard(final UpdateLoyaltyCardRequest update) {

    showProgressDialog();

    mCardToAdd = update.getCardNumber();

    getCustomerManager().verifyCardProfile(new VerifyCardHolderProfile() {
      @Override public void onCardHolderProfileVerified(CardHolderData cardHolderData) {
        getCustomerManager().updateLoyaltyCard(update, SignUpActivity.this);
      }

      @Override public void onError(ResponseError error) {
        if (error instanceof ApiError && ((ApiError) error).getCode().equals("ERR160")) {
          mProgramToAdd = getGiftProgramName();
          if (mProgramToAdd != null) {
            QuestionAlertFragment.newInstance(getString(R.string.msg_question_add_card_to_profile,
                mProgramToAdd.getProgramName(), mCardToAdd), getString(R.string.yes),
                getString(R.string.no)).show(getSupportFragmentManager(), mAddGiftCard);
          } else {
            SignUpActivity.this.onError(error);
          }
          return;
        }
        SignUpActivity.this.onError(error);
      }

      @Override public void onError(String errorMessage) {
        SignUpActivity.this.onErrorCustomerCardProfileVerified(errorMessage);
      }
    }, mCardToAdd);
  }

  /**
   * Same verify-then-update sequence, passing the card number from the data plus the optional
   * numeric card number.
   */
  public void updateLoyaltyCard(@Nullable final Integer cardNumber, final String loyaltyCardId,
      final AddCustomerCard updatedData) {
    showProgressDialog();
    getCustomerManager().verifyCardProfile(new VerifyCardHolderProfile() {
      @Override public void onCardHolderProfileVerified(CardHolderData cardHolderData) {
        getCustomerManager().updateCustomerCard(loyaltyCardId, updatedData, SignUpActivity.this);
      }

      @Override public void onError(ResponseError error) {
        SignUpActivity.this.onError(error);
      }

      @Override public void onError(String errorMessage) {
        SignUpActivity.this.onErrorCustomerCardProfileVerified(errorMessage);
      }
    }, updatedData.getCardNumber(), cardNumber);
  }

  /**
   * Returns the first program whose type is "Gift", or null when the customer or its program list
   * is missing or holds no match.
   */
  private PaymentCardProgram getGiftProgramName() {
    if (mCustomerData != null && mCustomerData.getAllPaymentPrograms() != null) {
      for (PaymentCardProgram program : mCustomerData.getAllPaymentPrograms()) {
        if (program.getProgramType().equals("Gift")) {
          return program;
        }
      }
    }
    return null;
  }

  /**
   * Uses an empty email when none has been stored yet; the outcome arrives in
   * onCustomerCardProfileVerified or onErrorCustomerCardProfileVerified.
   */
  @Override public void onAddCustomerCard(String number) {
    String customerEmail = getEmail() != null ? getEmail() : "";
    AddLoyaltyCard card = new AddLoyaltyCard(number, customerEmail);
    showProgressDialog();
    getCustomerManager().verifyCustomerProfile(card, this);
  }

  /**
   * In the access-code flow, back closes the screen instead of returning to page 0.
   */
  @Override public void onBackBtnCreateLoyaltyClicked() {
    if (mUseAccessCodes) {
      finish();
    } else {
      gotoSignupFirstScreen();
    }
  }

  @Override public void onCreateDigitalClicked() {
    gotoCreateLoyaltySecondScreen();
  }

  /**
   * Fills the card form with the verified holder data and card number before moving to its page.
   */
  @Override public void onCustomerCardProfileVerified(CardHolderData cardHolderData,
      AddLoyaltyCard card) {
    hideProgressDialog();
    getFillLoyaltyCardFieldsFragment().setEmail(cardHolderData, card.getCardNumber());

    gotoCreateLoyaltySecondScreen();
  }

  /**
   * The ERROR_ALERT tag makes dismissal keep the screen open, as onClick handles it.
   */
  @Override public void onErrorCustomerCardProfileVerified(String errorMessage) {
    hideProgressDialog();

    AlertFragment.newInstance(errorMessage).show(this, "ERROR_ALERT");
  }

  @Override public void showErrorReceiveCardInformation() {
    Toast.makeText(this, R.string.msg_cannot_load_data_from_server, Toast.LENGTH_SHORT).show();
  }

  /**
   * Builds one of three layouts once the presenter supplies the enrolled program, which may be
   * null. Simplified loyalty sign-up gets only the sign-up page. Loyalty with a LOYALTY_CARD extra
   * gets only the edit-card form. Otherwise the sign-up page comes first, plus the two loyalty
   * pages when a program exists and sign-up is not simplified.
   */
  @Override public void fillViewPager(PaymentCardProgram enrolledLoyaltyProgram) {
    if (getIntent().getBooleanExtra("isFromCardScreen", false)) {
      mTitleLayout.setBackgroundColor(
          getResources().getColor(R.color.mgn_primary));
    }
    mBackButton.setOnClickListener(this);
    mCloseIcon.setOnClickListener(this);
    mFragments = new ArrayList<>();

    // A fresh Customer shared with the sign-up fragment and returned by getCustomer.
    mCustomerData = new Customer();

    if (signupWithLoyalty && mSimplifiedSignUp) {
      mFragments.add(SignUpFragment.newInstance(getIntent().getStringExtra("CUSTOMER_EMAIL"),
          getIntent().getStringExtra("CUSTOMER_PASS"), mCustomerData, enrolledLoyaltyProgram));
      // Paging is disabled, so pages change only through the setCurrentItem calls in the goto
      // methods.
      new FixedSpeedScroller(this).applyTo(mPager);
      mPager.setPagingEnabled(false);

      mCloseIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
      mCloseIcon.setVisibility(View.GONE);
    } else if (signupWithLoyalty
        && getIntent().getExtras() != null
        && getIntent().getExtras().containsKey(LOYALTY_CARD)) {
      mFragments = new ArrayList<>();
      // Edit mode uses the manager's current customer instead of the fresh one.
      mCustomerData = getCustomerManager().getCustomer();
      CustomerCard loyaltyCard =
          (CustomerCard) getIntent().getParcelableExtra(LOYALTY_CARD);
      mCustomerData.setFirst(getCustomerManager().getCustomer().getFirst());
      mAddLoyaltyCardFragment =
          FillLoyaltyCardFieldsFragment.newInstance(getCustomerManager().getCustomer(),
              enrolledLoyaltyProgram, true, true, mCardNumber, loyaltyCard);

      mFragments.add(mAddLoyaltyCardFragment);

      mTitleLayout.setVisibility(View.VISIBLE);
      mTitleTv.setVisibility(View.VISIBLE);
      mTitleTv.setText(getResources().getString(R.string.edit_my_loyalty_card));

      mCloseIcon.setVisibility(View.GONE);
      // In edit mode a cancel label replaces the close and back buttons.
      findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
      findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
      mBackButton.setVisibility(View.GONE);
    } else {
      mFragments = new ArrayList<>();
      mFragments.add(SignUpFragment.newInstance(getIntent().getStringExtra("CUSTOMER_EMAIL"),
          getIntent().getStringExtra("CUSTOMER_PASS"), mCustomerData, null));
      if (enrolledLoyaltyProgram != null && !mSimplifiedSignUp) {
        mLoyaltyCardFirstStep =
            CreateLoyaltyCardFirstStepFragment.newInstance(Utils.toLoyaltyProgram(enrolledLoyaltyProgram));
        mFragments.add(mLoyaltyCardFirstStep);
        mFragments.add(FillLoyaltyCardFieldsFragment.newInstance(mCustomerData, enrolledLoyaltyProgram,
            getIntent().getBooleanExtra("isFromCardScreen", false)));
      }
      new FixedSpeedScroller(this).applyTo(mPager);
      mPager.setPagingEnabled(false);

      mCloseIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
      mCloseIcon.setVisibility(View.GONE);
    }

    // The adapter is created only after the list is complete, and the pager starts on the first
    // page.
    mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragments);
    mPager.setAdapter(mPagerAdapter);
    mPager.setCurrentItem(0);
  }

  /**
   * Returns the shared customer; null before fillViewPager runs.
   */
  @Override public Customer getCustomer() {
    return mCustomerData;
  }

  /**
   * Fixed screen name reported for tracking.
   */
  @Override public String getTrackableName() {
    return "SignUp";
  }
}
