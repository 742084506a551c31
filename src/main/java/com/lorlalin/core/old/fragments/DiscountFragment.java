/*
 * Shows one discount card, 45% of the display width, with its description, an empty flag for some
 * types, a check mark for the selected offer, and a scan-now row for "Promo1" entries. Card data
 * comes from newInstance arguments read in onCreate, or from the setters called before the view is
 * built. onAttach takes the listener from the host context; onCreateView then builds the card and
 * wires the taps. checkDiscount and uncheckDiscount switch the selection. They use the check
 * mark's visibility as the selection state and report changes to the listener.
 */
package com.lorlalin.core.old.fragments;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.old.fragments.dialogs.PromosDialog;
import com.lorlalin.core.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends BaseFragment {
	private static final String BUNDLE_DISCOUNT_LIST = "discount_list";

	private static final String BUNDLE_DISCOUNT_NOT_SELECTABLE = "discount_not_selectable";

	public static final String BUNDLE_POSITION = "position";

	/**
	 * onCreate reads restaurant, list and position only when this key is present, so arguments
	 * without a discount leave those fields as the setters left them.
	 */
	public static final String BUNDLE_DISCOUNT = "discount";
	public static final String BUNDLE_RESTAURANT = "restaurant";

	private RestaurantDiscount mDiscount;
	private Restaurant mRestaurant;

	/**
	 * When true, the card gets no click listener, and a card whose id matches the restaurant's
	 * hides both marks.
	 */
	private boolean mDiscountNotSelectable;

	/**
	 * The visibility of checkMark is the selection state; the click handler and uncheckDiscount
	 * read it to decide whether a tap selects or unselects.
	 */
	private ImageView checkMark;
	public View mView;
	private ImageView uncheckMark;

	/**
	 * Indexes mDiscountList; when a list is set, position must be inside its bounds, or
	 * onCreateView throws IndexOutOfBoundsException at the click-listener check.
	 */
	private int mPosition;
	private DiscountFragmentListener mListener;
	private Context mCtx;
	private List<RestaurantDiscount> mDiscountList;

	/**
	 * Factory method for creating a fragment.
	 * 
	 * @param restaurant
	 *            The restaurant.
	 * 
	 * @param discount
	 *            The discount.
	 * 
	 * @param discountNotSelectable
	 *            True if the discount isn't selectable.
	 * 
	 * @param discounts
	 *            The list of discounts.
	 * 
	 * @param position
	 *            The position of the discount.
	 * 
	 * @return A new instance of fragment DiscountFragment.
	 */
	public static DiscountFragment newInstance(Restaurant restaurant, RestaurantDiscount discount, boolean discountNotSelectable, List<RestaurantDiscount> discounts, int position) {

		DiscountFragment fragment = new DiscountFragment();

		Bundle bundle = new Bundle();

		bundle.putParcelable(BUNDLE_RESTAURANT, restaurant);

		bundle.putParcelable(BUNDLE_DISCOUNT, discount);

		bundle.putInt(BUNDLE_POSITION, position);

		// The list is copied into an ArrayList as putParcelableArrayList needs; a null discounts
		// list throws NullPointerException here.
		bundle.putParcelableArrayList(BUNDLE_DISCOUNT_LIST, new ArrayList<RestaurantDiscount>(discounts));

		bundle.putBoolean(BUNDLE_DISCOUNT_NOT_SELECTABLE, discountNotSelectable);

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The setters write fields only, not arguments, so they must run before onCreateView, and a
	 * fragment recreated by the framework keeps only what newInstance stored.
	 */
	public void setDiscountNotSelectable(boolean b) {
		mDiscountNotSelectable = b;
	}

	public void setDiscountList(List<RestaurantDiscount> rewards) {
		mDiscountList = rewards;
	}

	public void setRestaurant(Restaurant restaurant) {
		mRestaurant = restaurant;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A ControllerInteraction host supplies the listener through getDiscountController; any
		// other host must implement the interface itself, or the cast fails and is rethrown naming
		// the context.
		try {
			if (context instanceof ControllerInteraction) {
				mListener = ((ControllerInteraction) context).getDiscountController();
			} else {
				mListener = (DiscountFragmentListener) context;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement DiscountFragmentListener");
		}
	}

	/**
	 * Public no-argument constructor, which the framework needs to recreate the fragment.
	 */
	public DiscountFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pages made by newInstance read their arguments back; pages built with the setters have
		// none.
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(BUNDLE_DISCOUNT_NOT_SELECTABLE)) {
				mDiscountNotSelectable = args.getBoolean(BUNDLE_DISCOUNT_NOT_SELECTABLE, false);
			}
			if (args.containsKey(BUNDLE_DISCOUNT)) {
				mDiscount = args.getParcelable(BUNDLE_DISCOUNT);
				mRestaurant = args.getParcelable(BUNDLE_RESTAURANT);
				mDiscountList = args.getParcelableArrayList(BUNDLE_DISCOUNT_LIST);
				mPosition = args.getInt(BUNDLE_POSITION);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.discounts_fragment, null);
		final ImageView kindCheckMark;
		mCtx = getContext();
		FrameLayout.LayoutParams layParams;
		Drawable checkDrawable;
		RelativeLayout discountLay;
		LinearLayout scanLayout;
		TextView scanTxt;
		Drawable scanImage;
		ImageView scanPlusImage;
		TextView descriptionTv;

		// An inflated root without an id gets the page position as its id.
		if (view.getId() == 0) {
			view.setId(mPosition);
		}
		discountLay = (RelativeLayout) view.findViewById(R.id.discount_main_lay);

		layParams = (FrameLayout.LayoutParams) discountLay.getLayoutParams();
		// Example: a 1080-pixel-wide display gives 1080 * 0.45 = 486 pixels, truncated by the int
		// cast.
		layParams.width = (int) (Utils.getDisplayWidth(mCtx) * 0.45);
		discountLay.setLayoutParams(layParams);
		descriptionTv = (TextView) view.findViewById(R.id.discount_description);
		checkMark = (ImageView) view.findViewById(R.id.discount_check_mark);
		uncheckMark = (ImageView) view.findViewById(R.id.empty_flag_iv);
		kindCheckMark = (ImageView) view.findViewById(R.id.discount_kind_checkmark);

		if (mDiscount != null) {
			if (mDiscount.getDescription() != null) {

				descriptionTv.setText(mDiscount.getDescription());
			}

			// The empty flag shows only for these four types and is gone for any other; getType
			// must not be null here.
			uncheckMark.setVisibility(mDiscount.getType().equals("Reward")
					|| mDiscount.getType().equals("Promotion")
					|| mDiscount.getType().equals("OrderDiscount")
					|| mDiscount.getType().equals("ItemDiscount") ? View.VISIBLE : View.GONE);
		}
		if (mDiscount != null && mDiscount.getType() != null) {
			new DecimalFormat("#");
			mDiscount.valueIsAmount();
		}

		if (mRestaurant != null) {
			checkDrawable = mCtx.getResources().getDrawable(R.drawable.discount_corner_check);
			Drawable img = mCtx.getResources().getDrawable(R.drawable.discount_kind_mark);
			checkDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.discount_check_color), android.graphics.PorterDuff.Mode.SRC_IN));
			// The kind mark is tinted with the restaurant's accent color.
			img.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(mCtx, mRestaurant), android.graphics.PorterDuff.Mode.SRC_IN));
			kindCheckMark.setBackground(img);

			// Read before the save below can overwrite it, so the external-id check further down
			// compares against the previously stored offer.
			String selectedOffer = Utils.getSelectedOfferID(mCtx);

			if (mRestaurant.getRestaurantWithoutCacheCheck() != null) {

				if (mDiscount.getIdWrapped() != null) {

					// Example: restaurant id 7 and discount id 7 store "7" as the selected offer
					// and show the check mark, unless the card is not selectable, which hides both
					// marks.
					if (Utils.equals(Integer.valueOf(mRestaurant.getRestaurantWithoutCacheCheck().getId()), Integer.valueOf(mDiscount.getId()))) {
						Utils.saveSelectedOfferId(mCtx,
								String.valueOf(mDiscount.getId()));
						if (mDiscountNotSelectable) {
							checkMark.setVisibility(View.GONE);
							uncheckMark.setVisibility(View.GONE);
						} else {
							checkMark.setVisibility(View.VISIBLE);
						}
					} else {
						checkMark.setVisibility(View.GONE);
					}
				} else {
					checkMark.setVisibility(View.GONE);
				}
			} else {
				checkMark.setVisibility(View.GONE);
			}

			// If the stored offer id is this card's external id, a Reward or Promotion card shows
			// as checked and is passed to the listener with the offer flag set.
			if (!TextUtils.isEmpty(selectedOffer) && TextUtils.equals(selectedOffer, mDiscount.getExternalId()) && (mDiscount.getType().equals("Reward")|| mDiscount.getType().equals("Promotion"))) {
				Log.e("selected reward", "selected offer id null promotion");
				checkMark.setVisibility(View.VISIBLE);
				mListener.setRestaurantDiscount(mDiscount, true);

			}

		}

		/*** Scan Now ***/
		if (mDiscount != null) {
			// A "Promo1" card becomes a scan-now prompt: its text is the promo-code question, icon
			// and label take the bar color, a tap calls createPromoCode, and both marks are
			// hidden.
			if (mDiscount.getType().equals("Promo1")) {
				descriptionTv.setText(mDiscount.getName());
				descriptionTv.setText(getResources().getString(R.string.do_you_have_promo_code));
				scanPlusImage = (ImageView) view.findViewById(R.id.scan_promo_code_image);
				scanImage = getResources().getDrawable(R.drawable.add_plus);
				scanImage.setColorFilter(new PorterDuffColorFilter(Utils.getBarColor(mCtx),
						android.graphics.PorterDuff.Mode.SRC_IN));
				scanPlusImage.setImageDrawable(scanImage);
				scanTxt = (TextView) view.findViewById(R.id.scan_it_now);
				scanTxt.setTextColor(Utils.getBarColor(mCtx));
				scanLayout = (LinearLayout) view.findViewById(R.id.discount_promo_scan_now);
				scanLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mListener.createPromoCode();
					}
				});
				scanLayout.setVisibility(View.VISIBLE);
				checkMark.setVisibility(View.GONE);
				kindCheckMark.setVisibility(View.GONE);
			}
		}
		// The test uses the list entry at mPosition, not mDiscount, so both must describe the same
		// discount.
		if (mDiscountList != null && !mDiscountList.get(mPosition).getType().equals("Promo1") && !mDiscountNotSelectable) {
			discountLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Any entry other than "Promo" toggles: an unchecked card is selected and the
					// listener is asked to uncheck every other one, a checked card is unselected.
					// "Promo" entries open the promo dialog instead.
					if (mDiscountList.get(mPosition) != null && !mDiscountList.get(mPosition).getType().equals("Promo")) {
						if (checkMark.getVisibility() == View.GONE) {
							if (mDiscountList != null) {
								checkDiscount(mDiscountList.get(mPosition), mPosition);
								mListener.unCheckDiscountExcept(mDiscountList.get(mPosition));
							}
						} else if (checkMark.getVisibility() == View.VISIBLE && mDiscountList != null && mDiscountList.size() > mPosition) {
							uncheckDiscount(mDiscountList.get(mPosition));
						}
					} else if (mDiscountList.get(mPosition) != null && mDiscountList.get(mPosition).getType().equals("Promo")) {
						openPromoDialog(mDiscountList.get(mPosition), mPosition, mRestaurant);
					}
				}
			});
		}

		// Stored in the public mView field as well as returned.
		mView = view;

		return view;
	}

	private void openPromoDialog(RestaurantDiscount restaurantDiscount, int position, Restaurant restaurant) {
		ArrayList<RestaurantDiscount> tDiscounts;
		tDiscounts = new ArrayList<>();
		// Only "Promo" entries are passed, in list order; a null list gives the dialog an empty
		// list.
		if (mDiscountList != null) {
			for (RestaurantDiscount discount : mDiscountList) {
				if (discount.getType().equals("Promo")) {
					tDiscounts.add(discount);
				}
			}
		}
		// The dialog gets the page position minus one; example: position 3 becomes 2.
		PromosDialog.newInstance(mCtx, restaurantDiscount, tDiscounts, position - 1, restaurant).show(getFragmentManager(), "");

	}

	/**
	 * A null discount changes nothing; otherwise the mark is shown first and the listener is told,
	 * with the offer flag true only for Reward and Promotion.
	 */
	public void checkDiscount(RestaurantDiscount discount, int position) {

		if (discount != null) {
			checkMark.setVisibility(View.VISIBLE);

			if (discount.getType().equals("Reward")
					|| discount.getType().equals("Promotion")) {
				mListener.setRestaurantDiscount(discount, true);
			} else {
				mListener.setRestaurantDiscount(discount, false);
			}

			// Callback to save the current position of the discount which is being performed
			mListener.currentPosition(position);
		}
	}

	public void uncheckDiscount(RestaurantDiscount discount) {

		if (discount == null) {
			return;
		}

		// Acts only on a checked card. Reward and Promotion remove the stored offer id and pass
		// the external id on with a null discount; other types clear the listener's discount with
		// setRestaurantDiscount(null, true).
		if (checkMark.getVisibility() == View.VISIBLE) {
			checkMark.setVisibility(View.GONE);
			if (discount.getType().equals("Reward")
					|| discount.getType().equals("Promotion")) {
				Utils.removeSelectedOfferId(mCtx, discount.getExternalId());
				mListener.storeOffersInCacheAsync(null, discount.getExternalId());
			} else {
				mListener.setRestaurantDiscount(null, true);
			}
		}
	}

	/**
	 * @return The Restaurant Discount.
	 */
	public RestaurantDiscount getDiscount() {
		return mDiscount;
	}

	/**
	 * @param discount
	 *            The RestaurantDiscount.
	 */
	public void setDiscount(RestaurantDiscount discount) {
		// The view reads mDiscount only in onCreateView, so a discount set afterwards is not shown
		// until the view is rebuilt.
		this.mDiscount = discount;
	}

	/**
	 * Callbacks for discount selection, implemented by the host context or
	 * provided by its discount controller.
	 */
	public interface DiscountFragmentListener {

		/**
		 * isOffer is true for Reward and Promotion selections, and also when the uncheck path
		 * clears the discount with null.
		 */
		void setRestaurantDiscount(RestaurantDiscount discount, boolean isOffer);

		/**
		 * Called after a card is checked by a tap.
		 */
		void unCheckDiscountExcept(RestaurantDiscount discount);

		/**
		 * The uncheck path calls this with a null discount and the unselected offer's external id.
		 */
		void storeOffersInCacheAsync(RestaurantDiscount discount, String oId);

		/**
		 * Called when the scan-now row of a "Promo1" card is tapped.
		 */
		void createPromoCode();

		/**
		 * Called after each successful checkDiscount with the position passed to it.
		 */
		void currentPosition(int position);
	}
}
