/*
 * Shows one card tile for a loyalty or payment program and forwards taps to a host listener.
 * newInstance packs the card, membership, program and display flags into arguments, and onAttach
 * finds the listener. onCreateView reads the arguments, lets saved state override card type and
 * membership, builds a ViewHolder and calls initCardView. initCardView picks one of three layouts:
 * a payment card with a masked number or balance, a membership with a masked code, or an empty
 * prompt to add a card. The updateCard methods change the fields and redraw through the same
 * method, which does nothing before the view exists.
 */
package com.lorlalin.core.features.details.controller;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragmentV2;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class CardFragment extends BaseFragment {

  /**
   * Argument keys written by newInstance and read in onCreateView; the card type and membership
   * keys also name the saved-state entries.
   */
  public static final String BUNDLE_CARD_HOLDER_FIELDS = "CardHolderFields";
  public static final String BUNDLE_MEMBER_SHIP = "MemberShip";
  public static final String BUNDLE_CARD_TYPE = "CardType";
  private static final String BUNDLE_DISPLAY_MASKED_CARD_NUM = "DisplayMaskedCardNum";
  private static final String BUNDLE_IS_HIDE_CLIENT_APP_PROGRAM = "IsHideClientAppProgram";
  public static final String BUNDLE_PAYMENT_CARD = "PaymentCard";
  public static final String BUNDLE_PROGRAM_NAME = "ProgramName";
  public static final String BUNDLE_PROGRAM_ID = "ProgramId";
  public static final String BUNDLE_ACCCENT_COLOR = "AccentColor";
  private static final String BUNDLE_IS_INCLINING_PROCESSING_MODE = "isIncliningProcessingMode";

  private String cardType = "";
  private Context context;
  private int accentColor;
  private CustomerCard customerCard = null;
  private CustomerMembership customerMembership;
  private String programName;
  private int programId;
  /**
   * Either this flag or mIsIncliningProcessingMode makes the tile show a shortened card number
   * instead of a balance.
   */
  private boolean displayMaskedCardNum;
  private boolean mIsHideClientAppProgram;
  private boolean mIsIncliningProcessingMode;
  /**
   * Stays null until onCreateView, which is how initCardView tells that the view is not built yet.
   */
  private com.lorlalin.core.features.details.controller.CardFragment.ViewHolder holder;
  private CardHolderProfileFields mCardholderFields;
  /**
   * Set in onAttach and used by all the click handlers.
   */
  private CardFragmentListener listener;

  /**
   * Every value travels through the arguments bundle, so the fragment can be recreated by the
   * system without these parameters. The card, membership and profile fields must be Parcelable.
   */
  public static CardFragment newInstance(CustomerCard customerCard, CustomerMembership customerMembership,
                                         String cardType, String programName, int programId, CardHolderProfileFields cardHolderFields,
                                         int accentColor, boolean displayMaskedCardNum, boolean isHideClientAppProgram, boolean isIncliningProcessingMode) {
    CardFragment cf = new CardFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(BUNDLE_PAYMENT_CARD, customerCard);
    bundle.putString(BUNDLE_CARD_TYPE, cardType);
    bundle.putInt(BUNDLE_PROGRAM_ID, programId);
    bundle.putString(BUNDLE_PROGRAM_NAME, programName);
    bundle.putParcelable(BUNDLE_MEMBER_SHIP, customerMembership);
    bundle.putParcelable(BUNDLE_CARD_HOLDER_FIELDS, cardHolderFields);
    bundle.putInt(BUNDLE_ACCCENT_COLOR, accentColor);
    bundle.putBoolean(BUNDLE_DISPLAY_MASKED_CARD_NUM, displayMaskedCardNum);
    bundle.putBoolean(BUNDLE_IS_HIDE_CLIENT_APP_PROGRAM, isHideClientAppProgram);
    bundle.putBoolean(CardFragment.BUNDLE_IS_INCLINING_PROCESSING_MODE, isIncliningProcessingMode);
    cf.setArguments(bundle);
    return cf;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A ControllerInteraction host supplies a separate cards controller. Any other host must
      // itself implement CardFragmentListener, or attaching fails with a ClassCastException that
      // names the host.
      if (context instanceof ControllerInteraction) {
        listener = ((ControllerInteraction) context).getCardsController();
      } else {
        listener = (CardFragmentListener) context;
      }
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement CardFragmentListener");
    }
  }

  /**
   * Only stores the value; the tile is not redrawn until the next initCardView call, but the value
   * is kept through onSaveInstanceState.
   */
  public void setMembership(CustomerMembership customerMembership) {
    this.customerMembership = customerMembership;

  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    context = getContext();

    programName = "";
    Bundle data = getArguments();
    if (data != null) {
      cardType = data.getString(BUNDLE_CARD_TYPE);
      if (data.containsKey(BUNDLE_PAYMENT_CARD)) {
        customerCard = data.getParcelable(BUNDLE_PAYMENT_CARD);
      }
      if (data.containsKey(BUNDLE_MEMBER_SHIP))
        customerMembership = data.getParcelable(BUNDLE_MEMBER_SHIP);
      programName = data.getString(BUNDLE_PROGRAM_NAME);
      programId = data.getInt(BUNDLE_PROGRAM_ID);
      mCardholderFields = data.getParcelable(BUNDLE_CARD_HOLDER_FIELDS);
      accentColor = data.getInt(BUNDLE_ACCCENT_COLOR);
      // These defaults keep masking and hiding off when the arguments lack the flags.
      displayMaskedCardNum = data.getBoolean(BUNDLE_DISPLAY_MASKED_CARD_NUM, false);
      mIsHideClientAppProgram = data.getBoolean(BUNDLE_IS_HIDE_CLIENT_APP_PROGRAM, false);
      mIsIncliningProcessingMode = data.getBoolean(BUNDLE_IS_INCLINING_PROCESSING_MODE, false);
    }
    // Runs after the arguments are read, so a type or membership changed by updateCard or
    // setMembership, and saved before recreation, wins over the original arguments.
    if (savedInstanceState != null) {
      cardType = savedInstanceState.getString(BUNDLE_CARD_TYPE, cardType);
      customerMembership = savedInstanceState.getParcelable(BUNDLE_MEMBER_SHIP);
    }

    View myView = inflater.inflate(R.layout.fragment_card, container,
        false);
    holder = new com.lorlalin.core.features.details.controller.CardFragment.ViewHolder();
    holder.cardViewLoyalty = (CardView) myView.findViewById(R.id.card_loyalty);
    holder.cardLayout = (RelativeLayout) myView.findViewById(R.id.card_lay);
    holder.programImage = (ImageView) myView.findViewById(R.id.program_image);
    holder.balance = (TextView) myView.findViewById(R.id.balance);
    holder.edit = (ImageView) myView.findViewById(R.id.edit_card);
    holder.rootLay = (RelativeLayout) myView.findViewById(R.id.main_lay);
    holder.balanceTv = (TextView) myView.findViewById(R.id.balance_txt);
    holder.imagePlus = (ImageView) myView.findViewById(R.id.image_plus);
    holder.textAdd = (TextView) myView.findViewById(R.id.text_add);

    // SRC_IN replaces the icon's colours with the accent colour while keeping its shape.
    Drawable imgPlus = getResources().getDrawable(R.drawable.add_plus);
    imgPlus.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
    holder.imagePlus.setImageDrawable(imgPlus);
    holder.textAdd.setTextColor(accentColor);


    // The cast assumes main_lay sits in a FrameLayout in fragment_card. The width is 45% of the
    // display, so 486 px on a 1080 px screen.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.rootLay.getLayoutParams();
    params.width = (int) (0.45 * Utils.getDisplayWidth(context));
    holder.rootLay.setLayoutParams(params);

    // Membership cards get a fixed background instead of a program logo.
    if (cardType.equals(Card.CardType.MemberShip.name())) {
      holder.programImage.setImageResource(R.drawable.membership_bg);
    }

    holder.cardTypeLoyalty = (com.lorlalin.core.utils.ui.widgets.TextView) myView.findViewById(R.id.card1_type_text);

    holder.cardAddLoyalty = (LinearLayout) myView.findViewById(R.id.card_loyalty_add_text);
    holder.cardAddLoyalty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.addLoyalty(cardType, customerCard);
      }
    });

    // Draws the initial state from the values read above.
    initCardView(customerCard, cardType, programName, holder);

    return myView;
  }

  public String getCardType() {
    return cardType;
  }

  /**
   * Takes the type and program name from the card itself, so the card must carry a payment card
   * program. Before onCreateView, only the fields change.
   */
  public void updateCard(CustomerCard customerCard) {
    this.cardType = customerCard.getCardType();
    Log.e("cardType", cardType);
    this.customerCard = customerCard;
    initCardView(customerCard, cardType, customerCard.getPaymentCardProgram().getProgramName(), holder);
  }


  /**
   * Passing no card makes initCardView show the membership if one is set, and otherwise the add
   * prompt.
   */
  public void updateCard(String cardType, String programName) {
    this.cardType = cardType;
    initCardView(null, cardType, programName, holder);
  }

  /**
   * Only the card type and membership are saved, and everything else is read again from the
   * arguments. A card set through updateCard(CustomerCard) is therefore not restored after
   * recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(BUNDLE_CARD_TYPE, cardType);
    outState.putParcelable(BUNDLE_MEMBER_SHIP, customerMembership);
  }

  public void updateCard(String cardType, CustomerMembership membership, String programName) {
    this.cardType = cardType;
    this.customerMembership = membership;
    initCardView(null, cardType, programName, holder);
  }


  /**
   * Returns at once when the holder is null, that is, before onCreateView. Both click handlers
   * capture the card and type passed here. The add handler sends the fragment's programName field
   * rather than this method's programName argument.
   */
  private void initCardView(final CustomerCard card, final String cardType, String programName, com.lorlalin.core.features.details.controller.CardFragment.ViewHolder holder2) {
    if (holder2 == null) {
      return;
    }

    //click add new card by program
    holder.cardAddLoyalty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.addCardByProgram(card, cardType, programId, CardFragment.this.programName, mCardholderFields, mIsHideClientAppProgram);
      }
    });

    //click edit button
    holder.edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onEditCard(cardType, card, customerMembership);
      }
    });

    //add value card

    if (card != null) {
      // A payment card takes precedence over a membership. Its tile shows the program logo, the
      // edit icon and either a shortened number or a balance.
      holder.cardLayout.setVisibility(View.VISIBLE);
      holder.cardTypeLoyalty.setVisibility(View.GONE);
      holder.cardAddLoyalty.setVisibility(View.GONE);

      holder.balance.setVisibility(View.VISIBLE);
      holder.balanceTv.setVisibility(View.VISIBLE);
      // The logo URL is built for the device language; when it is null or empty nothing is loaded,
      // and the earlier image stays in place.
      String logo = ImageUtils.getImage2XFullPath(context, card.getPaymentCardProgram().getImageLink(), Locale.getDefault().getLanguage());
      if (logo != null && !logo.isEmpty())
        Picasso.get().load(logo).into(holder.programImage);
      DecimalFormat fmt = new DecimalFormat("0.00");

      // Keeps the last six characters behind "xxxx ", so "1234567890123456" becomes "xxxx 123456".
      // Numbers of six characters or fewer are shown whole, and the label beside them is cleared.
      if (displayMaskedCardNum || mIsIncliningProcessingMode) {
        holder.balanceTv.setText("");
        String cardNumTrimmed = card.getNumber();
        if (cardNumTrimmed.length() > 6) {
          cardNumTrimmed = "xxxx " + cardNumTrimmed.substring(cardNumTrimmed.length() - 6);
        }
        holder.balance.setText(cardNumTrimmed);
      } else if (card.getPaymentCardBalance() != null && card.getPaymentCardBalance().getNumber() != null && !card.getPaymentCardBalance().getNumber().isEmpty()) {
        boolean displayPoints = card.getPaymentCardProgram().displayPointsFlag;
        if (!card.getPaymentCardBalance().getNumber().equals("")) {
          String amount = "$" + fmt.format(card.getPaymentCardBalance().getTotalAmount());
          if (displayPoints) {
            amount += " / " + fmt.format(card.getPaymentCardBalance().getTotalAmountInPoints()) + " Points";
          }

          holder.balance.setText(amount);

        } else if (card.getPaymentCardBalance() != null) {

          if (card.getPaymentCardBalance().getTotalAmount() > 0) {
            String amount = "$" + fmt.format(card.getPaymentCardBalance().getTotalAmount());
            if (displayPoints) {
              amount += " / " + fmt.format(card.getPaymentCardBalance().getTotalAmountInPoints()) + " Points";
            }
            holder.balance.setText(amount);
          }
        }
      } else {
        // Without masking or a balance number, both balance views are hidden.
        holder.balance.setVisibility(View.GONE);
        holder.balanceTv.setVisibility(View.GONE);
      }

      holder.edit.setVisibility(View.VISIBLE);

    } else if (customerMembership != null) {
      // With no payment card but a membership, the tile shows the membership code through
      // Utils.getCardMask and hides the balance label.
      holder.cardLayout.setVisibility(View.VISIBLE);
      holder.cardTypeLoyalty.setVisibility(View.VISIBLE);
      holder.cardAddLoyalty.setVisibility(View.GONE);

      holder.cardTypeLoyalty.setVisibility(View.GONE);
      holder.balance.setVisibility(View.VISIBLE);
      holder.balance.setText(Utils.getCardMask(customerMembership.getMembershipCode()));
      holder.balanceTv.setVisibility(View.GONE);
      holder.edit.setVisibility(View.VISIBLE);
    } else {
      // With neither a card nor a membership, the card body and edit icon are hidden and the add
      // prompt is shown.
      holder.cardLayout.setVisibility(View.GONE);
      holder.edit.setVisibility(View.GONE);
      holder.cardTypeLoyalty.setVisibility(View.VISIBLE);
      String prevStr = getResources().getString(R.string.no_gift_loyalty);

      // The string resource is used as a format pattern only when it contains '%'. "No %s card
      // yet" with the program "Rewards" gives "No Rewards card yet".
      if (prevStr.contains("%")) {
        holder.cardTypeLoyalty.setText(String.format(prevStr, programName));
      } else
        holder.cardTypeLoyalty.setText(prevStr);

      holder.cardAddLoyalty.setVisibility(View.VISIBLE);

    }

  }


  /**
   * Holds view references looked up once in onCreateView, so the update methods can redraw without
   * searching the layout again.
   */
  class ViewHolder {
    public RelativeLayout cardLayout;
    public CardView cardViewLoyalty;
    public com.lorlalin.core.utils.ui.widgets.TextView cardTypeLoyalty;
    public LinearLayout cardAddLoyalty;
    public ImageView programImage;
    public TextView balance;
    public ImageView edit;
    public RelativeLayout rootLay;
    public TextView balanceTv;
    public ImageView imagePlus;
    public TextView textAdd;
  }

  /**
   * Callbacks the host provides. The edit icon calls onEditCard with the current card, type and
   * membership, and the add area calls addCardByProgram.
   */
  public interface CardFragmentListener extends EditTextDialogFragment.Callback {
    void onEditCard(String cardType, CustomerCard card, CustomerMembership customerMembership);

    void addCardByProgram(CustomerCard paymentCard, String cardType, int programId, String programName, CardHolderProfileFields cardHolderFields, boolean hideClientAppProgram);

    EditTextDialogFragmentV2.EditTextDialogFragment2Listener getEdit2Listener();

    void addLoyalty(String cardType, CustomerCard customerCard);
  }

}
