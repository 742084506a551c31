/*
 * Builds and launches the app's screen-to-screen Intents. Each goto or show method creates an
 * Intent through an ActivityStarter or a context, fills in the extras that screen needs, and
 * passes it to one of the apply helpers, which start it, optionally for a result, and set the
 * slide animation. A slide works in two halves: the helper stores the reverse transition in the
 * new Intent under PENDING_TRANSITION, then asks the starter to override the outgoing transition.
 * The starter from getActivityStarter enters an SDK flow whenever the current activity's own
 * Intent carries EXTRA_REQUEST_CODE_SDK_KEY. In that flow every launch is started for a result
 * with REQUEST_CODE_SDK, and the key is passed on to the new screen. Several methods cast the
 * starter to BaseActivity to reach its order and cache managers, so those callers must pass an
 * activity of that type.
 */
package com.lorlalin.core.core.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.util.ParcelUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyCardBalance;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantPreference;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;
import com.lorlalin.core.features.cards.AddCardActivity;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.features.cards.ReloadCardActivity;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.vo.UserSessionData;
import com.lorlalin.core.features.delivery.DeliveryActivity;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.dinein.DineInOrderActivity;
import com.lorlalin.core.features.dinein.TableOrderActivity;
import com.lorlalin.core.features.dinein.TableOrderSummaryActivity;
import com.lorlalin.core.features.history.OrdersActivity;
import com.lorlalin.core.features.login.SignUpActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.features.options.old.MenuItemOptionsActivity;
import com.lorlalin.core.features.options.tile.MenuItemOptionsTileActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.features.payment.freedompay.FreedomPayActivity;
import com.lorlalin.core.features.qrcodescanner.QRCodeScannerActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.CheckInActivity;
import com.lorlalin.core.old.activities.ChooseOffersActivity;
import com.lorlalin.core.old.activities.DietaryFilterActivity;
import com.lorlalin.core.old.activities.FeaturesActivity;
import com.lorlalin.core.old.activities.FeedbackActivity;
import com.lorlalin.core.old.activities.MenuItemDetailActivity;
import com.lorlalin.core.old.activities.MenuItemSearchActivity;
import com.lorlalin.core.old.activities.MenuItemsActivity;
import com.lorlalin.core.old.activities.MyPreferencesActivity;
import com.lorlalin.core.old.activities.OrderHistoryActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.activities.ShareWithFriendsActivity;
import com.lorlalin.core.old.activities.UpsellTypeEnum;
import com.lorlalin.core.old.activities.cardio.DataEntryActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.Utils;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder. Implementing Consts brings in the menu-type and request-code constants used
 * below, such as MENU_TYPE_NONE, MENU_TYPE_DINE_IN, REQUEST_CODE_SDK and REQUEST_CODE_RECEIPT.
 */
public final class ActivityNav implements Consts
{
	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private ActivityNav()
	{
	}

	/**
	 * Chooses what the apply helpers do. Default starts with no extra and no override; each slide
	 * adds a stored reverse pair and requests a forward pair.
	 */
	public enum AnimType { Default, SlideFromRightToLeft, SlideFromBottomToTop }

	/**
	 * Starts DeliveryActivity straight on the activity, with no animation and no SDK handling. The
	 * result returns to that activity's onActivityResult under requestCode.
	 */
	public static void gotoDeliveryCheck(FragmentActivity activity, int requestCode)
	{
		Intent intent = new Intent(activity, DeliveryActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void gotoAddAddress(Fragment fragment, int requestCode) {
		// DeliveryActivity builds the add-address Intent. Starting from the fragment sends the
		// result back to this fragment rather than to its host activity.
		Intent intent = DeliveryActivity.Companion.callingForAddAddressIntent(fragment.getContext());
		fragment.startActivityForResult(intent, requestCode);

	}

	public static void gotoToGenerateCard(Fragment fragment, String orderToken, int cardType,
			String id, boolean isCardIO, double amount, int requestCode){
		// Every card-generation parameter goes into the Intent built by ReloadCardActivity; the
		// result returns to this fragment under requestCode.
		Intent intent = ReloadCardActivity.callingIntentGenerateCard(fragment.getContext(), orderToken, cardType, id, isCardIO, amount);
		fragment.startActivityForResult(intent,requestCode);
	}

	public static void gotoAddGiftCard(Fragment fragment, int requestCode) {
		Context context = fragment.getContext();
		// A fragment that is not attached has no context, and then nothing is started.
		if (context != null) {
			Intent intent = AddCardActivity.Companion.callingIntentForAdd(context);
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Activity version of the add-card launch. Unlike the fragment overloads, it does no context
	 * check.
	 */
	public static void gotoAddGiftCard(Activity activity, int requestCode) {
		Intent intent = AddCardActivity.Companion.callingIntentForAdd(activity);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void gotoEditGiftCard(Fragment fragment, CustomerCard card, int requestCode) {
		// Same detached-fragment guard as the add overloads; the card being edited travels inside
		// the Intent built by AddCardActivity.
		Context context = fragment.getContext();
		if (context != null) {
			Intent intent = AddCardActivity.Companion.callingIntentForEdit(context, card);
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	public static void gotoAddCardByProgram(
			Fragment fragment,
			int requestCode,
			int programId,
			@Nullable String programName,
			@Nullable CardHolderProfileFields needCollectFields
	) {
		// Skips the launch when the fragment is detached. programName and needCollectFields may be
		// null and are passed unchanged to the Intent factory.
		if (fragment.getContext() != null) {
			Intent intent = AddCardActivity.Companion.callingIntentForProgram(
					fragment.getContext(),
					programId,
					programName,
					needCollectFields
			);
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Opens the add screen preset for one gift program; a detached fragment makes this a no-op.
	 */
	public static void gotoAddGiftCard(Fragment fragment, int requestCode, GiftProgram giftProgram) {
		Context context = fragment.getContext();
		if (context != null) {
			Intent intent = AddCardActivity.Companion.callingIntentForAddGiftCard(context, giftProgram);
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	public static void gotoAddCardByProgram(
			Activity activity,
			int requestCode,
			int programId,
			@Nullable String programName,
			@Nullable CardHolderProfileFields needCollectFields
	) {
		// A null activity makes this a no-op.
		if (activity == null) return;

		Intent intent = AddCardActivity.Companion.callingIntentForProgram(
				activity,
				programId,
				programName,
				needCollectFields
		);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts through an ActivityStarter. For a slide, the reverse animation pair is first stored
	 * in the new Intent under PENDING_TRANSITION. The forward pair is then requested right after
	 * startActivity, which is when Android applies an override. How that request is honoured
	 * depends on the starter: the one from getActivityStarter ignores the ids, and the one from
	 * createStarter does nothing.
	 */
	public static void applyAnimAndStartActivity(ActivityStarter starter, Intent intent, AnimType anim)
	{
		switch (anim) {
			case SlideFromRightToLeft: {
				// Example: the new screen carries shift_in_left/slide_out_right for its own exit,
				// while this launch asks for slide_in_right/shift_out_left.
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.shift_in_left, R.anim.slide_out_right));
				starter.startActivity(intent);
				starter.overridePendingTransition(R.anim.slide_in_right, R.anim.shift_out_left);
			}
			break;
			case SlideFromBottomToTop: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
				starter.startActivity(intent);
				starter.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out);
			}
			break;
			// Default, and any other value, starts the Intent unchanged with no override.
			case Default:
			default:
				starter.startActivity(intent);
				break;
		}
	}

	/**
	 * Same two-step animation as the ActivityStarter version, but on a plain Activity, where
	 * overridePendingTransition applies exactly the ids passed here.
	 */
	public static void applyAnimationAndStartActivity(Activity activity, Intent intent, AnimType anim)
	{
		switch (anim) {
			case SlideFromRightToLeft: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.shift_in_left, R.anim.slide_out_right));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.shift_out_left);
			}
			break;
			case SlideFromBottomToTop: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out);
			}
			break;
			case Default:
			default:
				activity.startActivity(intent);
				break;
		}
	}

	/**
	 * Options-based start. Every listed AnimType starts the same way, with the options bundle (for
	 * example a shared-element transition). No PENDING_TRANSITION extra is added and no override
	 * is requested.
	 */
	public static void applyAnimAndStartActivity(ActivityStarter starter, Intent intent, AnimType anim,
												 ActivityOptionsCompat options)
	{
		switch (anim) {
			case SlideFromRightToLeft:
				starter.startActivity(intent, options.toBundle());
				break;
			case SlideFromBottomToTop:
				starter.startActivity(intent, options.toBundle());
				break;
			case Default:
				starter.startActivity(intent, options.toBundle());
				break;
			}
	}

	/**
	 * Counterpart of applyAnimAndStartActivity that returns a result, using the same extra and
	 * override pairs. requestCode is passed to the starter, which may swap it for REQUEST_CODE_SDK
	 * in the SDK flow.
	 */
	public static void applyAnimAndStartActivityForResult(ActivityStarter starter, Intent intent, int requestCode, AnimType anim)
	{
		switch (anim) {
			case SlideFromRightToLeft: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.shift_in_left, R.anim.slide_out_right));
				starter.startActivityForResult(intent, requestCode);
				starter.overridePendingTransition(R.anim.slide_in_right, R.anim.shift_out_left);
			}
			break;
			case SlideFromBottomToTop: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
				starter.startActivityForResult(intent, requestCode);
				starter.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out);
			}
			break;
			case Default:
			default:
				starter.startActivityForResult(intent, requestCode);
				break;
		}
	}

	/**
	 * Fragment counterpart. Starting from the fragment sends the result back to it, and the
	 * override is requested through the fragment.
	 */
	public static void applyAnimAndStartActivityForResultV2(BaseFragment<BaseActivity> fragment, Intent intent, int requestCode, AnimType anim)
	{
		switch (anim) {
			case SlideFromRightToLeft: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.shift_in_left, R.anim.slide_out_right));
				fragment.startActivityForResult(intent, requestCode);
				fragment.overridePendingTransition(R.anim.slide_in_right, R.anim.shift_out_left);
			}
			break;
			case SlideFromBottomToTop: {
				intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
				fragment.startActivityForResult(intent, requestCode);
				fragment.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out);
			}
			break;
			case Default:
			default:
				fragment.startActivityForResult(intent, requestCode);
				break;
		}
	}

	/**
	 * Opens the newer menu screen for a restaurant with the right-to-left slide. CLEAR_TOP brings
	 * an existing MenuActivityNew lower in the task forward and closes the screens above it.
	 */
	public static void gotoRestaurantMenuType(ActivityStarter starter, Restaurant restaurant, int menuType)
	{
		// The delivery types come back as a boxed list and are copied into an int array, because
		// this Intent extra takes a primitive array. Each element must be non-null, since it is
		// unboxed.
		List<Integer> deliveryTypesList = Utils.convertToDeliveryTypes(menuType);
		int[] deliveryTypes = new int[deliveryTypesList.size()];

		for (int i = 0; i < deliveryTypesList.size(); i++) {
			deliveryTypes[i] = deliveryTypesList.get(i);
		}

		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		// A missing last-update time is sent as an empty string, so a String is always present
		// under this key.
		intent.putExtra("restaurant_last_update_time", restaurant.getLastUpdatedDatetime() == null ? "" : restaurant.getLastUpdatedDatetime());
		intent.putExtra("delivery_types_extra", deliveryTypes);
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());
		// restaurant and its preferences are dereferenced here and above, so both must be
		// non-null.
		intent.putExtra("in_restaurant_order_flag_extra", restaurant.getPreferences().getInRestaurantOrderFlag());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Opens item search for the given restaurant and menu type with the right-to-left slide.
	 */
	public static void gotoMenuItemSearch(ActivityStarter starter, Restaurant restaurant, int menuType)
	{
		Intent intent = starter.createIntent(MenuItemSearchActivity.class);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant", (Parcelable) restaurant);

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Opens the saved payment cards list, sliding up from the bottom.
	 */
	public static void gotoPaymentCardsActivity(ActivityStarter starter) {
		Intent intent = starter.createIntent(MyCardsActivity.class);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromBottomToTop);
	}

	/**
	 * Opens sign-up with orderCount set, then finishes the current screen so that back does not
	 * return to it. starter must be an Activity, because it is cast for finish().
	 */
	public static void gotoAddNewLoyalty( ActivityStarter starter )
	{
		Intent intent = starter.createIntent( SignUpActivity.class );
		intent.putExtra( "orderCount", true );
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromBottomToTop);
		((Activity) starter).finish();
	}

	/**
	 * Old-style item list for one menu group. isBrowseOnly is always written, whether true or
	 * false.
	 */
	public static void gotoMenuItems(ActivityStarter starter, Restaurant restaurant, int menuType, Menu menu, MenuItemGroup menuGroup, String menuGroupName, boolean isBrowseOnly)
	{
		Intent intent = starter.createIntent(MenuItemsActivity.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menuGroup", (Parcelable) menuGroup);
		intent.putExtra("menuGroupName", menuGroupName);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("isBrowseOnly", isBrowseOnly);

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * New menu screen positioned on a group. Both the internal and external group ids are sent,
	 * and the menu and restaurant ids are repeated as plain ints next to the parcelled objects.
	 * menu and restaurant must be non-null.
	 */
	public static void gotoMenuItemsNew(ActivityStarter starter, Restaurant restaurant, int menuType, Menu menu, int groupId, int externalGroupId, boolean isBrowseOnly )
	{
		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menu_internal_group_id", groupId);
		intent.putExtra("menu_external_group_id", externalGroupId);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("menu_id_extra", menu.getId());
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());
		intent.putExtra("isBrowseOnly", isBrowseOnly);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Same extras as gotoMenuItemsNew, plus the session data under session_data_extra.
	 */
	public static void gotoKioskMenuItemsNew(ActivityStarter starter, Restaurant restaurant, int menuType, Menu menu, int groupId, int externalGroupId, boolean isBrowseOnly, UserSessionData sessionData )
	{
		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menu_internal_group_id", groupId);
		intent.putExtra("menu_external_group_id", externalGroupId);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("menu_id_extra", menu.getId());
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());
		intent.putExtra("isBrowseOnly", isBrowseOnly);
		intent.putExtra("session_data_extra", sessionData);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Pairings or upsell list. No menu group is set, browsing is turned off, and the upsell type
	 * is written through ParcelUtils.putEnum under UPSELL_TYPE. The screen slides up from the
	 * bottom.
	 */
	public static void gotoMenuItems(ActivityStarter starter, Restaurant restaurant, int menuType, Menu menu, int pairingsGroupId, UpsellTypeEnum.UpsellType upsellType, String menuGroupName) {

		Intent intent = starter.createIntent(MenuItemsActivity.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menuGroup", (Parcelable) null);
		intent.putExtra("menuGroupName", menuGroupName);
		intent.putExtra("pairingsGroupId", pairingsGroupId);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("isBrowseOnly", false);
		ParcelUtils.putEnum(intent, "UPSELL_TYPE", upsellType);

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromBottomToTop);
	}

	/**
	 * Old detail screen for one summary id. isBrowseOnly is put only when true, so the key is
	 * absent otherwise.
	 */
	public static void gotoMenuItemDetail(ActivityStarter starter, Menu menu, int menuItemSummaryId, Restaurant restaurant, int menuType, boolean isBrowseOnly, boolean hasDiscount)
	{
		Intent intent = starter.createIntent(MenuItemDetailActivity.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menuItemSummaryId", menuItemSummaryId);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (isBrowseOnly) {
			intent.putExtra("isBrowseOnly", isBrowseOnly);
		}

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Like gotoMenuItemDetail, but it also passes the MenuItem and starts with the given options,
	 * bypassing the apply helpers. No PENDING_TRANSITION extra is stored and no override is
	 * requested.
	 */
	public static void gotoMenuItemDetailV2(ActivityStarter starter, Menu menu, int menuItemSummaryId, Restaurant restaurant, int menuType, boolean isBrowseOnly, boolean hasDiscount, MenuItem menuItem, ActivityOptionsCompat options)
	{
		Intent intent = starter.createIntent(MenuItemDetailActivity.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("menuItemSummaryId", menuItemSummaryId);
		intent.putExtra("menuType", menuType);
		intent.putExtra("menuItem", (Parcelable) menuItem);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (isBrowseOnly) {
			intent.putExtra("isBrowseOnly", isBrowseOnly);
		}

		starter.startActivity(intent, options.toBundle());
	}

	/**
	 * Opens an order line for edit or removal in the old detail screen, without an order item id.
	 */
	public static void gotoMenuItemDetail(ActivityStarter starter, Menu menu, int menuItemSummaryId, Restaurant restaurant, int menuType, OrderMenuItem orderMenuItem,
										  boolean forRemove, boolean forUpdate, boolean hasDiscount)
	{
		gotoMenuItemDetail(starter, menu, menuItemSummaryId, restaurant, menuType, orderMenuItem, forRemove, forUpdate, hasDiscount, null);
	}

	public static void gotoMenuItemDetail(ActivityStarter starter, Menu menu, int menuItemSummaryId,
			Restaurant restaurant, int menuType, OrderMenuItem orderMenuItem,
										  boolean forRemove, boolean forUpdate, boolean hasDiscount, String orderItemId )
	{
		// forRemove and forUpdate are always sent; the order item id is added only when it is
		// non-null.
		Intent intent = starter.createIntent(MenuItemDetailActivity.class);
		intent.putExtra("menu", (Parcelable) menu);
		intent.putExtra("orderItem", (Parcelable) orderMenuItem);
		intent.putExtra("menuType", menuType);
		intent.putExtra("forRemove", forRemove);
		intent.putExtra("forUpdate", forUpdate);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuItemSummaryId", menuItemSummaryId);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (orderItemId != null) {
			intent.putExtra( "EXTRA_ORDER_ITEM_ID", orderItemId );
		}

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoMenuItemDetailNew(ActivityStarter starter, Menu menu, int menuItemSummaryId,
			Restaurant restaurant, int menuType, OrderMenuItem orderMenuItem,
											 boolean forRemove, boolean forUpdate, boolean hasDiscount)
	{
		// Delegates with no order item id.
		gotoMenuItemDetailNew(starter, menu, menuItemSummaryId, restaurant,
				menuType, orderMenuItem, forRemove, forUpdate, hasDiscount, null);
	}

	public static void gotoMenuItemDetailNew(ActivityStarter starter, Menu menu, int menuItemSummaryId,
			Restaurant restaurant, int menuType, OrderMenuItem orderMenuItem,
											 boolean forRemove, boolean forUpdate, boolean hasDiscount, String orderItemId )
	{
		// New-menu version of order line editing. orderMenuItem must be non-null, because the menu
		// id, the summary id and the short item data all come from it; the menuItemSummaryId and
		// menu arguments are not read.
		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("menu_id_extra", orderMenuItem.getMenuId());
		intent.putExtra("orderItem", (Parcelable) orderMenuItem);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("forRemove", forRemove);
		intent.putExtra("forUpdate", forUpdate);
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());

		intent.putExtra("menuItemSummaryId", orderMenuItem.getMenuItemInternalId());
		// The order line's MenuItem is converted to a MenuItemNew, and that short form is sent
		// under menu_item_short_data_extra.
		MenuItemMapper menuItemMapper = new MenuItemMapper();
		MenuItemNew menuItem = menuItemMapper.toMenuItemNew(orderMenuItem.getMenuItem());
		intent.putExtra("menu_item_short_data_extra", menuItem);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (orderItemId != null) {
			intent.putExtra( "EXTRA_ORDER_ITEM_ID", orderItemId );
		}

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoDetailNew(ActivityStarter starter, Restaurant restaurant, int menuType, int groupId,
									 boolean hasDiscount, SpecialEvent specialEvent, String orderItemId) {
		// The special event is mapped twice, into the full old-style details and into the short
		// MenuItemNew form, and both go to the next overload.
		MenuItemDetails details = new MenuItemFullMapper().toOldMenuItem(specialEvent);
		MenuItemNew menuItemNew = new MenuItemMapper().toMenuItemNew(specialEvent);

		gotoDetailNew(starter, restaurant, menuType, groupId, hasDiscount, details, menuItemNew, orderItemId);
	}

	public static void gotoDetailNew(ActivityStarter starter, Restaurant restaurant, int menuType, int groupId,
									 boolean hasDiscount, MenuItemDetails details, MenuItemNew menuItemNew, String orderItemId ) {
		// Opens a special item on the new menu screen with no menu object; groupId is sent as the
		// summary id.
		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("menu", (Parcelable) null);

		intent.putExtra("menuItemSummaryId", groupId);

		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());

		// The caller's details object is marked available and addable before it is parcelled, so
		// it is changed in place as well.
		details.setIsAvailable(true);
		details.setIsAvailableToAdd(true);
		intent.putExtra("menu_item_full_data_extra", (Parcelable) details);
		intent.putExtra("menu_item_short_data_extra", menuItemNew);
		intent.putExtra("isSpecial", true);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (orderItemId != null) {
			intent.putExtra( "EXTRA_ORDER_ITEM_ID", orderItemId );
		}

		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoDetailNew(final ActivityStarter starter, Restaurant restaurant, int menuType, final int groupId,
			boolean hasDiscount, MenuItemDetails menuItemDetails) {
		// Delegates with no order line and no order item id.
		gotoDetailNew(starter, restaurant, menuType, null, groupId, hasDiscount, menuItemDetails, null);
	}

	public static void gotoDetailNew(final ActivityStarter starter, Restaurant restaurant, int menuType, OrderMenuItem  orderMenuItem, final int groupId,
			boolean hasDiscount, MenuItemDetails menuItemDetails, String orderItemId ) {
		// Special item tied to an optional order line. With a null orderMenuItem, the menu id is
		// sent as 0 and the orderItem extra is null.
		Intent intent = starter.createIntent(MenuActivityNew.class);
		intent.putExtra("menu", (Parcelable) null);
		intent.putExtra("menu_id_extra", (orderMenuItem != null ? orderMenuItem.getMenuId()
				: 0 ));
		intent.putExtra("menuItemSummaryId", groupId);
		intent.putExtra("orderItem", (Parcelable) orderMenuItem);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant_id_extra", restaurant.getId());
		intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());
		intent.putExtra("menu_item_full_data_extra", (Parcelable) menuItemDetails);
		// Unlike the overload that receives both forms, this one derives the short form from the
		// full details.
		MenuItemMapper menuItemMapper = new MenuItemMapper();
		MenuItemNew menuItem = menuItemMapper.toMenuItemNew(menuItemDetails);
		intent.putExtra("menu_item_short_data_extra", menuItem);
		intent.putExtra("isSpecial", true);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		if (orderItemId != null) {
			intent.putExtra( "EXTRA_ORDER_ITEM_ID", orderItemId );
		}
		applyAnimAndStartActivity( starter, intent, AnimType.SlideFromRightToLeft );
	}

	public static void gotoSpecialDetail(ActivityStarter starter, Restaurant restaurant, int menuType, int specialEventId, boolean hasDiscount)
	{
		// Old detail screen for a special event: the event id is sent as the summary id, with
		// isSpecial true and no menu.
		Intent intent = starter.createIntent(MenuItemDetailActivity.class);
		intent.putExtra("menu", (Parcelable) null);
		intent.putExtra("menuItemSummaryId", specialEventId);
		intent.putExtra("menuType", menuType);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("isSpecial", true);
		intent.putExtra("HAS_DISCOUNT", hasDiscount);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoMenuItemOptions2(ActivityStarter starter, int requestCode, Restaurant restaurant,
			int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem,
			boolean isForUpdate) {
		// Turns the update flag into the bit field: true gives 1 and false gives 0. The remove bit
		// is never set on this path.
		final int flags = isForUpdate ? 1 : 0;
		gotoMenuItemOptions(starter, requestCode, restaurant, menuType, menuItem, page, closestIndex, orderMenuItem,
				flags);
	}

	public static void gotoMenuItemOptions(ActivityStarter starter, int requestCode, Restaurant restaurant,
			int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem,
			boolean isForUpdate, boolean isForRemove) {
		// flag bits: 1 = update, 2 = remove
		int flags = 0;
		// Example: remove and update both true give 2 | 1 = 3; update alone gives 1; neither gives
		// 0.
		if (isForRemove) {
			flags = flags | 2;
			flags |= (isForUpdate ? 1 : 0);
		} else {
			flags |= (isForUpdate ? 1 : 0);
		}
		gotoMenuItemOptions(starter, requestCode, restaurant, menuType, menuItem, page, closestIndex, orderMenuItem,
				flags);
	}

	/**
	 * Same flag computation as above, then the two-starter overload: mainStarter builds the Intent
	 * and holds the cache, and starter launches it.
	 */
	public static void gotoMenuItemOptions(ActivityStarter mainStarter, ActivityStarter starter, int requestCode,
			Restaurant restaurant, int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex,
			OrderMenuItem orderMenuItem, boolean isForUpdate, boolean isForRemove) {
		// flag bits: 1 = update, 2 = remove
		int flags = 0;
		if (isForRemove) {
			flags = flags | 2;
			flags |= (isForUpdate ? 1 : 0);
		} else {
			flags |= (isForUpdate ? 1 : 0);
		}
		gotoMenuItemOptions(mainStarter, starter, requestCode, restaurant, menuType, menuItem, page, closestIndex,
				orderMenuItem, flags);
	}

	/**
	 * starter builds the Intent and must be a BaseActivity, because the order line goes into its
	 * cache manager instead of the Intent. syncStarter performs the launch, so the result reaches
	 * it under requestCode, with no animation.
	 */
	public static void gotoMenuItemOptions(ActivityStarter starter, ActivityStarter syncStarter, int requestCode, Restaurant restaurant, int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem, int flags) {
		Intent intent = starter.createIntent(MenuItemOptionsActivity.class);

		intent.putExtra("menuItem", (Parcelable) menuItem);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("menuType", menuType);
		intent.putExtra("FLAGS", flags);
		intent.putExtra("RESTAURANT_ID", requestCode);
		// The page is sent by ordinal. Reordering the PageType constants therefore changes which
		// page a given number selects.
		if (page != null) {
			intent.putExtra("pageType", page.ordinal());
		}
		BaseActivity baseActivity = (BaseActivity) starter;
		baseActivity.getCacheManager().storeExtraOrderMenuItem(orderMenuItem);

		if (closestIndex != null) {
			intent.putExtra("optionNumber", closestIndex);
		}

		applyAnimAndStartActivityForResult(syncStarter, intent, requestCode, AnimType.Default);
	}

	/**
	 * Sends the classic options screen class to the shared builder and launch.
	 */
	public static void gotoMenuItemOptions(ActivityStarter starter, int requestCode, Restaurant restaurant,
			int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem, int flags) {
		gotoMenuItemOptions(starter, requestCode, restaurant, menuType, menuItem,
				page, closestIndex, orderMenuItem, flags, MenuItemOptionsActivity.class);
	}

	/**
	 * Tile-layout options screen, started for a result directly, without the animation helper.
	 */
	public static void gotoTileMenuItemOptions(ActivityStarter starter, int requestCode, Restaurant restaurant,
											   int menuType, MenuItem menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem, int flags) {
		Intent intent = getMenuItemOptionsIntent(starter, requestCode, restaurant, menuType, menuItem, page,
				closestIndex, orderMenuItem, flags, MenuItemOptionsTileActivity.class);
		starter.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds and launches any options activity class given as cls, for a result under requestCode.
	 */
	public static void gotoMenuItemOptions(ActivityStarter starter, int requestCode, Parcelable restaurant,
										   int menuType, Parcelable menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem, int flags, Class<?> cls) {
		Intent intent = getMenuItemOptionsIntent(starter, requestCode, restaurant, menuType, menuItem, page,
				closestIndex, orderMenuItem, flags, cls);
		starter.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the options Intent. The order line goes into the Intent under orderItem and, when
	 * starter is a BaseActivity, also into that activity's cache manager. pageType and
	 * optionNumber are added only when given; the request code is also written under
	 * RESTAURANT_ID.
	 */
	@NonNull
	private static Intent getMenuItemOptionsIntent(ActivityStarter starter, int requestCode, Parcelable restaurant,
			int menuType, Parcelable menuItem, PageEnum.PageType page, Integer closestIndex, OrderMenuItem orderMenuItem,
			int flags, Class<?> cls) {
		Intent intent = starter.createIntent(cls);

		intent.putExtra("menuItem", menuItem);
		intent.putExtra("restaurant", restaurant);
		intent.putExtra("orderItem", (Parcelable) orderMenuItem);
		intent.putExtra("menuType", menuType);
		intent.putExtra("FLAGS", flags);
		intent.putExtra("RESTAURANT_ID", requestCode);

		if (page != null) {
			intent.putExtra("pageType", page.ordinal());
		}
		if (starter instanceof BaseActivity) {
			((BaseActivity) starter).getCacheManager().storeExtraOrderMenuItem(orderMenuItem);
		}
		if (closestIndex != null) {
			intent.putExtra("optionNumber", closestIndex);
		}
		return intent;
	}


	/**
	 * Offers chooser with no menu type; its result returns to starter under requestCode.
	 */
	public static void gotoOffersScreen(ActivityStarter starter, int requestCode, Restaurant restaurant,
			CardOffers offers) {
		Intent intent = starter.createIntent(ChooseOffersActivity.class);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		intent.putExtra("EXTRA_OFFERS", (Parcelable) offers);
		intent.putExtra("menuType", MENU_TYPE_NONE);
		applyAnimAndStartActivityForResult(starter, intent, requestCode, AnimType.Default);
	}

	/**
	 * Entry point from a FragmentActivity. It wraps the activity in the SDK-aware starter and uses
	 * the order activity class that TacitApp reports. This path applies no dine-in redirect.
	 */
	public static void gotoOrder(FragmentActivity activity, Restaurant restaurant, int orderType,
			boolean forceTimePickerDisplay, boolean forceAddressPickerDisplay) {
		ActivityStarter starter = getActivityStarter(activity);
		Intent intent = getIntentForOrder(starter, restaurant, orderType, forceTimePickerDisplay,
				forceAddressPickerDisplay, TacitApp.getInstance(activity).getOrderActivityClass());
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Adapter over a FragmentActivity. Each start checks the activity's own Intent for
	 * EXTRA_REQUEST_CODE_SDK_KEY. When the key is present, the launch becomes a start-for-result
	 * with REQUEST_CODE_SDK and the key is copied into the new Intent, so later screens started
	 * the same way stay in the SDK flow.
	 */
	public static ActivityStarter getActivityStarter(FragmentActivity activity) {
		return new ActivityStarter() {

			public Intent createIntent(@NonNull Class<?> cls) {
				return new Intent(activity, cls);
			}

			// The ids passed in are not used. The transition applied is the PENDING_TRANSITION the
			// current activity received in its own Intent, and nothing is applied when it has
			// none.
			public void overridePendingTransition(int entranceAnimId, int exitAnimId) {
				Intent intent = activity.getIntent();
				if (intent.hasExtra("PENDING_TRANSITION")) {
					PendingTransition pt = intent.getParcelableExtra("PENDING_TRANSITION");
					activity.overridePendingTransition(pt.getEnterAnim(), pt.getExitAnim());
				}
			}

			public void startActivity(Intent intent) {
				if (ActivityNav.isContainsSdkKey(activity)) {
					// Delegates so that the SDK key and request code are added in one place.
					startActivityForResult(intent, REQUEST_CODE_SDK);
				} else {
					activity.startActivity(intent);
				}
			}

			@SuppressLint("RestrictedApi")
			@Override
			public void startActivity(Intent intent, Bundle options) {
				// In the SDK flow the options bundle is kept by using the three-argument
				// startActivityForResult.
				if (ActivityNav.isContainsSdkKey(activity)) {
					intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
					activity.startActivityForResult(intent, REQUEST_CODE_SDK, options);
				} else {
					activity.startActivity(intent, options);
				}
			}


			// In the SDK flow the SDK request code is used regardless of the requested one
			public void startActivityForResult(Intent intent, int requestCode) {
				if (ActivityNav.isContainsSdkKey(activity)) {
					intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
					activity.startActivityForResult(intent, REQUEST_CODE_SDK);
				} else {
					activity.startActivityForResult(intent, requestCode);
				}
			}
		};
	}

	/**
	 * True when this activity's launching Intent carries the SDK request-code key.
	 */
	private static boolean isContainsSdkKey(FragmentActivity activity) {
		Intent intent = activity.getIntent();
		return intent.hasExtra("EXTRA_REQUEST_CODE_SDK_KEY");
	}
	
	private static boolean isContainsSdkKey(Activity activity) {
		Intent intent = activity.getIntent();
		return intent.hasExtra("EXTRA_REQUEST_CODE_SDK_KEY");
	}

	/**
	 * Checks whether the launching Intent names an SDK navigation type.
	 */
	private static boolean isContainsSdkNavigationKey(Activity activity) {
		Intent intent = activity.getIntent();
		return intent.hasExtra("navigation_type_key");
	}

	/**
	 * Navigation type taken from the launching Intent; INVALID_NAVIGATION_KEY when there is no
	 * Intent or no such extra.
	 */
	private static int getSdkNavigationKey(Activity activity) {
		return activity.getIntent() != null ? activity.getIntent().getIntExtra( "navigation_type_key", SdkNavigationKeys.INVALID_NAVIGATION_KEY)
				: SdkNavigationKeys.INVALID_NAVIGATION_KEY;
	}

	public static void gotoOrder(ActivityStarter starter, Restaurant restaurant,
			int orderType, boolean forceTimePickerDisplay, boolean forceAddressPickerDisplay, Class<?> cls) {
		// Delegates with needBackToRestDetails false.
		gotoOrder(starter, restaurant, orderType, forceTimePickerDisplay, forceAddressPickerDisplay, false, cls);
	}

	/**
	 * Chooses between the given order screen and dine-in. If the user is checked in at this
	 * restaurant or dine-in was requested, and the restaurant allows in-restaurant orders,
	 * DineInOrderActivity with MENU_TYPE_DINE_IN replaces cls and orderType. Example: checked in
	 * with the flag off keeps cls and orderType. starter must be a BaseActivity.
	 */
	public static void gotoOrder(ActivityStarter starter, Restaurant restaurant,
			int orderType, boolean forceTimePickerDisplay, boolean forceAddressPickerDisplay, boolean needBackToRestDetails, Class<?> cls) {
		Class<?> nextCls = cls;
		int nextOrderType = orderType;
		boolean toDineInOrder;
		RestaurantPreference preference = restaurant.getPreferences();
		BaseActivity baseActivity = (BaseActivity) starter;
		toDineInOrder = (baseActivity.getOrderManager().isCheckedIn(restaurant) || orderType == MENU_TYPE_DINE_IN)
				&& preference.getInRestaurantOrderFlag();
		if (toDineInOrder) {
			nextCls = DineInOrderActivity.class;
			nextOrderType = MENU_TYPE_DINE_IN;
		}
		Intent intent = getIntentForOrder(starter, restaurant, nextOrderType, forceTimePickerDisplay,
				forceAddressPickerDisplay, nextCls);
		// Tells the order screen to go back to the restaurant details screen.
		if (needBackToRestDetails) {
			intent.putExtra("EXTRA_SHOULD_BACK_TO_RESTAURANT_DETAILS", true);
		}
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Variant with session data. cls and orderType are used as given; the session data is added
	 * only when non-null, and any SDK request data in the current Intent is copied across. starter
	 * must be a BaseActivity.
	 */
	public static void gotoOrder(ActivityStarter starter, Restaurant restaurant,
		int orderType, boolean forceTimePickerDisplay, boolean forceAddressPickerDisplay, Class<?> cls,
		UserSessionData sessionData) {
		boolean toDineInOrder;
		RestaurantPreference preference = restaurant.getPreferences();
		BaseActivity baseActivity = (BaseActivity) starter;
		boolean isCheckedIn = baseActivity.getOrderManager().isCheckedIn(restaurant);
		toDineInOrder = (isCheckedIn || orderType == MENU_TYPE_DINE_IN)
			&& preference.getInRestaurantOrderFlag();
		Intent intent = getIntentForOrder(starter, restaurant, orderType, forceTimePickerDisplay,
			forceAddressPickerDisplay, cls);
		if (toDineInOrder) {

		}
		if (sessionData != null) {
			intent.putExtra("session_data_extra", sessionData);
		}
		addToStarterIntentSdkData(baseActivity, intent);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Common order Intent. Each force flag is put only when true. SINGLE_TOP together with
	 * CLEAR_TOP makes a running instance of cls receive this Intent, with the screens above it
	 * closed, instead of stacking a new copy.
	 */
	@NonNull
	public static Intent getIntentForOrder(ActivityStarter starter, Parcelable restaurant,
										   int orderType, boolean forceTimePickerDisplay, boolean forceAddressPickerDisplay, Class<?> cls) {
		Intent intent = starter.createIntent(cls);
		intent.putExtra("menuType", orderType);
		intent.putExtra("restaurant", restaurant);
		if (forceTimePickerDisplay) {
			intent.putExtra("FORCE_TIME_PICKER_DISPLAY", forceTimePickerDisplay);
		}
		if (forceAddressPickerDisplay) {
			intent.putExtra("FORCE_ADDRESS_PICKER_DISPLAY", forceAddressPickerDisplay);
		}
		// Screens opened from order history are tagged FROM_HISTORY.
		if (starter instanceof OrderHistoryActivity) {
			intent.putExtra("FROM_HISTORY", true);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Entry point that can ask the details screen to go on to delivery. The SDK flow is detected
	 * from the activity's own Intent.
	 */
	public static void showNavigateToDeliveryRestaurantDetails( Activity activity, Parcelable
			performance, View performRestaurantAd, boolean needTransitionAnimation, boolean navigateToDelivery ) {
		showRestaurantDetails(activity, performance, performRestaurantAd, needTransitionAnimation, navigateToDelivery, isContainsSdkKey(activity) );
	}

	public static void showRestaurantDetails(Activity activity, Parcelable performance, View performRestaurantAd,
			boolean needTransitionAnimation) {
		// Plain details launch with no delivery hand-off; the SDK flow is detected from the
		// activity's Intent.
		showRestaurantDetails(activity, performance, performRestaurantAd, needTransitionAnimation, false, isContainsSdkKey(activity) );
	}

	public static void showRestaurantDetails(Activity activity, Parcelable performance, View performRestaurantAd,
		boolean needTransitionAnimation, boolean isSdkFlow) {
		// Lets the caller decide the SDK flow instead of detecting it.
		showRestaurantDetails(activity, performance, performRestaurantAd, needTransitionAnimation, false, isSdkFlow);
	}

	/**
	 * Opens restaurant details. With needTransitionAnimation, performRestaurantAd is shared with
	 * the new screen under the transition name tNameHolder. In the SDK flow the key and
	 * REQUEST_CODE_SDK are set, the SDK request data is copied, and the screen is started for a
	 * result. Otherwise it is a plain start.
	 */
	public static void showRestaurantDetails(Activity activity, Parcelable performance, View performRestaurantAd,
		boolean needTransitionAnimation, boolean navigateToDelivery, boolean isSdkFlow) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra( "restaurant", performance);
		intent.putExtra( "menuType", MENU_TYPE_NONE);
		intent.putExtra( "navigateToDelivery", navigateToDelivery);
		if (needTransitionAnimation) {
			View tNameHolder = performRestaurantAd;
			List<Pair<View, String>> pairs = new ArrayList<>();
			Pair<View, String> pair = Pair.create(tNameHolder, "tNameHolder");
			if (isSdkFlow) {
				intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
			}
			pairs.add(pair);
			// makeSceneTransitionAnimation takes an array of pairs, so the single pair is
			// collected in a list and converted.
			ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));

			if (isSdkFlow) {
				addToStarterIntentSdkData(activity, intent);
				ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE_SDK,
						activityOptions.toBundle());
			} else {
				ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
			}
		} else {
			if (isSdkFlow) {
				addToStarterIntentSdkData(activity, intent);
				intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
				// A null options bundle means this path has no shared-element transition.
				ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE_SDK, null);
			} else {
				ActivityCompat.startActivity(activity, intent, null);
			}
		}
	}

	/**
	 * Copies the SDK request parcel that matches the current navigation type from the launching
	 * Intent into the new Intent, under the same key. Nothing is copied when the launching Intent
	 * has no extras or the key is invalid. Any type not listed falls to default, which copies
	 * nothing.
	 */
	private static void addToStarterIntentSdkData(final Activity activity, final Intent intent) {
		int navigationKey = getSdkNavigationKey( activity );
		Intent startIntent = activity.getIntent();
		if (startIntent == null || startIntent.getExtras() == null) return;

		if (navigationKey == SdkNavigationKeys.INVALID_NAVIGATION_KEY) return;

		switch (navigationKey) {
			default:
				break;
			case SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW:
				intent.putExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST",
						(RestaurantListWithOrderFlowIntentData) startIntent.getParcelableExtra( "EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST"));
				break;
			case SdkNavigationKeys.NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION:
				intent.putExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST",
						(RestaurantMenuReservationIntentData) startIntent.getParcelableExtra( "EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST"));
				break;
		}
	}

	/**
	 * Card entry screen driven by card.io extras. Expiry, CVV, postal code and cardholder name are
	 * required, and the card.io logo is hidden. extra_update_card is set only when adding a new
	 * card; extra_require_address follows editCard.
	 */
	public static void gotoCreditCardScanner(ActivityStarter starter, int requestCode, boolean isAddNewCard, boolean editCard) {
		Intent scanIntent = starter.createIntent(DataEntryActivity.class);
		if (isAddNewCard) {
			scanIntent.putExtra("extra_update_card", true);
		}
		scanIntent.putExtra("io.card.payment.requireExpiry", true);
		scanIntent.putExtra("io.card.payment.requireCVV", true);
		scanIntent.putExtra("io.card.payment.requirePostalCode", true);
		scanIntent.putExtra( "io.card.payment.requireCardholderName", true);

		scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", true);
		scanIntent.putExtra("io.card.payment.useCardIOLogo", false);
		scanIntent.putExtra("io.card.payment.hideLogo", true);
		scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

		scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
		scanIntent.putExtra("io.card.payment.suppressManual", false);
		scanIntent.putExtra("io.card.payment.suppressManual", false);
		scanIntent.putExtra("extra_require_address", editCard);

		applyAnimAndStartActivityForResult(starter, scanIntent, requestCode, AnimType.Default);
	}

	public static void gotoCreditCard(ActivityStarter starter, int requestCode)
	{
		// Launches card.io's own scanner with the same required fields as the data-entry screen,
		// with suppressManual set to true.
		Intent scanIntent = starter.createIntent(CardIOActivity.class);
		scanIntent.putExtra("io.card.payment.requireExpiry", true);
		scanIntent.putExtra("io.card.payment.requireCVV", true);
		scanIntent.putExtra("io.card.payment.requirePostalCode", true);

		scanIntent.putExtra( "io.card.payment.requireCardholderName", true);

		scanIntent.putExtra("io.card.payment.useCardIOLogo", false);
		scanIntent.putExtra("io.card.payment.hideLogo", true);
		scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
		scanIntent.putExtra("io.card.payment.suppressManual", true);

		applyAnimAndStartActivityForResult(starter, scanIntent, requestCode, AnimType.Default);
	}

	/**
	 * CheckInActivity uses the same middle-in/middle-out pair both for its stored reverse
	 * transition and for the forward override.
	 */
	public static void gotoCheckedInGuests(ActivityStarter starter, Restaurant restaurant, int tableOrderId) {
		Intent intent = starter.createIntent(CheckInActivity.class)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("TABLE_ORDER_ID", tableOrderId);
		intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.from_middle, R.anim.to_middle));
		starter.startActivity(intent);
		starter.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
	}

	/**
	 * Only the first of the optional booleans is read; passing none leaves
	 * add_manual_enter_handling_extra unset. The caller chooses the animation.
	 */
	public static void gotoQRCodeScanner2(final ActivityStarter starter, int requestCode, boolean allowManualEntry, AnimType reverseTransition, Boolean... allowProcessingManualEnter) {
		Intent intent = starter.createIntent(QRCodeScannerActivity.class);
		intent.putExtra("ALLOW_MANUAL_ENTRY", allowManualEntry);
		if (allowProcessingManualEnter != null && allowProcessingManualEnter.length > 0) {
			intent.putExtra("add_manual_enter_handling_extra", allowProcessingManualEnter[0]);
		}
		applyAnimAndStartActivityForResult(starter, intent, requestCode, reverseTransition);
	}

	public static void gotoOrderSummary(ActivityStarter starter, Restaurant restaurant, int menuType, ArrayList<OrderMenuItem> orderItems, Address address, String tableRef,
										String promoCode, Restaurant.PaymentType paymentType, String maskedCard, double deliveryCharge, TableCheck tableCheck, String processingMessage,
										boolean isRegister, boolean isLeadTimeEnabled, CurbsidePickupData pickupData, Class< ? > cls)
	{
		// Nullable objects such as the address, table check and pickup data are put as they are.
		Intent intent = starter.createIntent(cls)
				.putExtra("menuType", menuType)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("paymentType", (Parcelable) paymentType)
				.putExtra("maskedCard", maskedCard)
				.putExtra("TABLE_CHECK", (Parcelable) tableCheck)
				.putExtra("DELIVERY_ADDRESS", (Parcelable) address)
				.putExtra("TABLE_REF", tableRef)
				.putExtra("PROMO_CODE", promoCode)
				.putExtra("orderMenuItems", orderItems)
				.putExtra( "EXTRA_CURBSIDE_PICKUP_DATA", pickupData)
				.putExtra("EXTRA_ORDER_LEAD_TIME", isLeadTimeEnabled);
		// A negative delivery charge means no charge is sent. For example, -1 omits the key, while
		// 0 sends 0.0.
		if (deliveryCharge >= 0) {
			intent.putExtra("DELIVERY_CHARGE", deliveryCharge);
		}
		// A null or empty processing message is left out.
		if (!TextUtils.isEmpty(processingMessage)) {
			intent.putExtra("PROCESSING_MESSAGE", processingMessage);
		}
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Summary variant carrying a loyalty balance and the recalculate flag. It sends no address,
	 * table ref, promo code, delivery charge or curbside data.
	 */
	public static void gotoOrderSummary(ActivityStarter starter, Restaurant restaurant, int menuType,
                                        ArrayList<OrderMenuItem> orderItems, Restaurant.PaymentType paymentType, String maskedCard,
                                        TableCheck tableCheck, String processingMessage,
										LoyaltyCardBalance loyaltyCardBalance,boolean isRecalculateOrderFlow, Class<?> cls)
	{
		Intent intent = starter.createIntent(cls)
				.putExtra("menuType", menuType)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("paymentType", (Parcelable) paymentType)
				.putExtra("maskedCard", maskedCard)
				.putExtra("TABLE_CHECK", (Parcelable) tableCheck)
				.putExtra("EXTRA_LOYALTY_CARD_BALANC", (Parcelable) loyaltyCardBalance)
				.putExtra("orderMenuItems", orderItems)
				.putExtra("EXTRA_IS_RECALCULATE_ORDER_FLOW", isRecalculateOrderFlow);
		if (!TextUtils.isEmpty(processingMessage)) {
			intent.putExtra("PROCESSING_MESSAGE", processingMessage);
		}
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Fullest summary variant: it combines the delivery and curbside extras of the first overload
	 * with the loyalty balance of the second.
	 */
	public static void gotoOrderSummary(ActivityStarter starter, Restaurant restaurant, int menuType,
                                        ArrayList<OrderMenuItem> orderItems, Address address, String tableRef,
                                        String promoCode, Restaurant.PaymentType paymentType, String maskedCard, double deliveryCharge,
                                        TableCheck tableCheck, String processingMessage,
                                        boolean isRegister, LoyaltyCardBalance loyaltyBalance, boolean isLeadTimeEnabled,
                                        CurbsidePickupData pickupData, Class<?> cls)
    {
        Intent intent = starter.createIntent(cls)
                .putExtra("menuType", menuType)
                .putExtra("restaurant", (Parcelable) restaurant)
                .putExtra("paymentType", (Parcelable) paymentType)
                .putExtra("maskedCard", maskedCard)
                .putExtra("TABLE_CHECK", (Parcelable) tableCheck)
				.putExtra("DELIVERY_ADDRESS", (Parcelable) address)
                .putExtra("TABLE_REF", tableRef)
                .putExtra("PROMO_CODE", promoCode)
                .putExtra("orderMenuItems", orderItems)
				.putExtra("EXTRA_LOYALTY_CARD_BALANC", (Parcelable) loyaltyBalance)
                .putExtra( "EXTRA_CURBSIDE_PICKUP_DATA", pickupData)
                .putExtra("EXTRA_ORDER_LEAD_TIME", isLeadTimeEnabled);
        if (deliveryCharge >= 0) {
            intent.putExtra("DELIVERY_CHARGE", deliveryCharge);
        }
        if (!TextUtils.isEmpty(processingMessage)) {
            intent.putExtra("PROCESSING_MESSAGE", processingMessage);
        }
        applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
    }

	public static void gotoTableOrder(FragmentActivity activity, Restaurant restaurant, TableOrder tableOrder)
	{
		// Wraps the activity in the SDK-aware starter.
		ActivityStarter starter = getActivityStarter(activity);
		gotoTableOrder(starter, restaurant, tableOrder);
	}

	public static void gotoTableOrder(ActivityStarter starter, Restaurant restaurant, TableOrder tableOrder)
	{
		// The table order screen always opens in MENU_TYPE_DINE_IN.
		Intent intent = starter.createIntent(TableOrderActivity.class)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("menuType", MENU_TYPE_DINE_IN)
				.putExtra("TABLE_ORDER", (Parcelable) tableOrder);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoTableOrderSummary(ActivityStarter starter, Restaurant restaurant, TableOrder tableOrder,
			ArrayList<OrderMenuItem> checkedItems, int displayMode, Restaurant.PaymentType paymentType, String maskedCard, TableCheck tableCheck, boolean isPayFull)
	{
		// Summary for the checked items of a table order, always in dine-in mode.
		Intent intent = starter.createIntent(TableOrderSummaryActivity.class)
				.putExtra("menuType", MENU_TYPE_DINE_IN)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("paymentType", (Parcelable) paymentType)
				.putExtra("maskedCard", maskedCard)
				.putExtra("TABLE_CHECK", (Parcelable) tableCheck)
				.putExtra("DISPLAY_MODE", displayMode)
				.putExtra("TABLE_ORDER", (Parcelable) tableOrder)
				.putExtra("CHECKED_ITEMS", checkedItems);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoOrderHistory(ActivityStarter starter, Restaurant restaurant) {
		Intent intent = starter.createIntent( OrderHistoryActivity .class);
		intent.putExtra("restaurant", (Parcelable) restaurant);
		// CLEAR_TOP returns to an existing order history screen in the task instead of adding
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Orders list, optionally limited to customer loyalty entries, brought forward with CLEAR_TOP.
	 */
	public static void gotoOrderTransactionHistory(ActivityStarter starter, boolean isCustomerLoyaltyOnly) {
		Intent intent = starter.createIntent(OrdersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_CUSTOMER_LOYALTY_ONLY", isCustomerLoyaltyOnly);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Fragment entry point. It builds the Intent from the host activity and uses
	 * applyAnimationAndStartActivity, so no SDK handling applies.
	 */
	public static void gotoOrderTransactionHistory(Fragment fragment, boolean isCustomerLoyaltyOnly, boolean isOnlyPayments) {
		FragmentActivity activity = fragment.getActivity();
		Intent intent = new Intent(activity, OrdersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_CUSTOMER_LOYALTY_ONLY", isCustomerLoyaltyOnly);
		intent.putExtra("EXTRA_ONLY_PAYMENT", isOnlyPayments);
		applyAnimationAndStartActivity(activity, intent, AnimType.SlideFromRightToLeft);
	}


	/**
	 * Opens the profile screen on tab index 1, closing any screens above an existing profile.
	 */
	public static void gotoDeliveryAddressesFragment(ActivityStarter starter) {
		Intent intent = starter.createIntent(ProfileActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tab_index", 1);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoShareWithFriends( ActivityStarter starter, Restaurant restaurant) {
		Intent intent = starter.createIntent( ShareWithFriendsActivity .class);
		// The restaurant is optional; the key is left out when it is null.
		if (restaurant != null) {
			intent.putExtra( "restaurant", (Parcelable) restaurant);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromBottomToTop);
	}

	public static void gotoPayment( ActivityStarter starter) {
		Intent intent = starter.createIntent( PaymentActivity .class);
		applyAnimAndStartActivity (starter, intent, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Same screen, started for a result under REQUEST_CODE_PAYMENT_CHANGE.
	 */
	public static void gotoPaymentForResult( ActivityStarter starter) {
		Intent intent = starter.createIntent( PaymentActivity .class);
		applyAnimAndStartActivityForResult(starter, intent, REQUEST_CODE_PAYMENT_CHANGE, AnimType.SlideFromRightToLeft);
	}

	/**
	 * Payment chooser for switching methods, with the current type and card id preselected.
	 * supportedPaymentTypes is copied into an ArrayList and must be non-null. Membership and
	 * filtered cards are added only when non-null. The result returns under
	 * REQUEST_CODE_PAYMENT_CHANGE.
	 */
	public static void gotoPaymentForSwitch(ActivityStarter starter,
											Restaurant.PaymentType paymentType,
											String cardExternalPaymentId,
											List<Restaurant.PaymentType> supportedPaymentTypes,
											List<CustomerCard> filteredCards,
											CustomerMembership loyaltyProgram) {
		Intent intent = starter.createIntent( PaymentActivity .class);
		intent.putExtra("selected_payment_type_extra", (Parcelable)paymentType);
		intent.putExtra("selected_card_external_payment_id_extra", cardExternalPaymentId);
		intent.putExtra("supported_payment_types_extra", new ArrayList<>(supportedPaymentTypes));
		if (loyaltyProgram != null) {
			intent.putExtra("membership_extra", loyaltyProgram);
		}
		if (filteredCards != null) {
			intent.putParcelableArrayListExtra("filtered_cards_extra", new ArrayList<>(filteredCards));
		}
		applyAnimAndStartActivityForResult( starter, intent, REQUEST_CODE_PAYMENT_CHANGE, AnimType.SlideFromRightToLeft);
	}

	public static void gotoDietaryFilters( ActivityStarter starter, int resultCode) {
		// Started without a result, using the right-to-left slide.
		Intent intent = starter.createIntent(DietaryFilterActivity.class);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoMyPreferences(ActivityStarter starter) {
		Intent intent = starter.createIntent(MyPreferencesActivity.class);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoFeatures(ActivityStarter starter) {
		Intent intent = starter.createIntent(FeaturesActivity.class);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoReceipt(ActivityStarter starter, int menuType, Restaurant restaurant, boolean payFull,
                                   TableOrder tableOrder, ArrayList<OrderMenuItem> checkedItems, Restaurant.PaymentType paymentType,
                                   TableCheck tableCheck, Class<?> cls) {
		// Guarded entry point: it does nothing when tableCheck is null, when its total is
		// negative, or when ReceiptActivity.active is set.
		if (tableCheck == null) return;
		if (tableCheck.getTotalAmount() < 0 || ReceiptActivity.active) {
		 	return;
		}
		// The order is not marked closed, and both loyalty strings are empty, so the final
		// overload omits them.
		gotoReceipt(starter, menuType, restaurant, payFull, tableOrder, checkedItems, paymentType, tableCheck, false, "", "", cls);
	}

	public static void gotoReceipt(ActivityStarter starter, int menuType, Restaurant restaurant, boolean payFull,
			TableOrder tableOrder, ArrayList<OrderMenuItem> checkedItems, Restaurant.PaymentType paymentType,
			TableCheck tableCheck, String redeemedLoyaltyPoints, String availableLoyaltyPoints, Class<?> cls) {
		// The only guard here is ReceiptActivity.active; the order is not marked closed.
		if (ReceiptActivity.active) return;
		gotoReceipt(starter, menuType, restaurant, payFull, tableOrder, checkedItems, paymentType,
				tableCheck, false, redeemedLoyaltyPoints, availableLoyaltyPoints, cls);
	}

	public static void gotoReceipt(ActivityStarter starter, int menuType, Restaurant restaurant, boolean payFull,
			TableOrder tableOrder, ArrayList<OrderMenuItem> checkedItems, Restaurant.PaymentType paymentType,
			TableCheck tableCheck, boolean isOrderClosed, String redeemedLoyaltyPoints, String availableLoyaltyPoints, Class<?> cls) {
		// Builds the receipt Intent for cls. ORDER_CLOSED and the checked items are always sent.
		Intent intent = starter.createIntent(cls)
				.putExtra("menuType", menuType)
				.putExtra("paymentType", (Parcelable) paymentType)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("PAY_FOR_OWN_ITEMS", payFull)
				.putExtra("TABLE_CHECK", (Parcelable) tableCheck)
				.putExtra("TABLE_ORDER", (Parcelable) tableOrder)
				.putExtra("CHECKED_ITEMS", checkedItems)
				.putExtra( "ORDER_CLOSED", isOrderClosed );
        // Each loyalty point string is added only when non-null and non-empty.
        if (redeemedLoyaltyPoints != null && !redeemedLoyaltyPoints.isEmpty()) {
            intent.putExtra("EXTRA_LOYALTY_REDEEMED_POINTS", redeemedLoyaltyPoints);
        }
        if (availableLoyaltyPoints != null && !availableLoyaltyPoints.isEmpty()) {
            intent.putExtra("EXTRA_LOYALTY_AVAILABLE_POINTS", availableLoyaltyPoints);
        }
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoReceiptForHistory(FragmentActivity activity, int menuType, Restaurant restaurant,
			TableOrder tableOrder) {
		// Uses a plain starter, with no SDK handling and no animation override.
		ActivityStarter starter = createStarter(activity, ReceiptActivity.class);
		gotoReceiptForHistory(starter, menuType, restaurant, tableOrder);
	}

	/**
	 * Starter that calls the activity directly and ignores override requests. Slide helpers still
	 * store the PENDING_TRANSITION extra, but no forward transition is applied.
	 */
	@NonNull
	protected static ActivityStarter createStarter(FragmentActivity activity, Class<?> cls) {
		return new ActivityStarter() {
			public Intent createIntent(@NonNull Class<?> cls) {
				return new Intent(activity, cls);
			}

			public void startActivity(Intent intent) {
				activity.startActivity(intent);
			}

			@Override
			public void startActivity(Intent intent, Bundle options) {
				activity.startActivity(intent, options);
			}

			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				activity.startActivityForResult(intent, requestCode);
			}

			@Override
			public void overridePendingTransition(int entranceAnimId, int exitAnimId) {

			}
		};
	}

	public static void gotoReceiptForHistory(ActivityStarter starter, int menuType, Restaurant restaurant,
			TableOrder tableOrder) {
		// tableOrder must have at least one customer seating, since only the first one is read.
		List<OrderMenuItem> populatedItems = tableOrder.getCustomerSeatings().get(0).getOrderMenuItems();
		// Reorder is allowed only for take-out, delivery, in-restaurant quick and time-slot
		// orders.
		boolean allowReorder = (tableOrder.getOrderType() == OrderType.TakeOutOrder)
				|| (tableOrder.getOrderType() == OrderType.DeliveryOrder)
				|| (tableOrder.getOrderType() == OrderType.InRestaurantQuickOrder)
				|| (tableOrder.getOrderType() == OrderType.TimeSlotOrder);
		if (allowReorder) {
			// When the starter is one of the two history screens, that screen is given the
			// seating's items, menu type and restaurant for reorder.
			if (starter instanceof OrderHistoryActivity) {
				((OrderHistoryActivity)starter).setOrderMenuItems(populatedItems, menuType, restaurant);
			} else if (starter instanceof OrdersActivity) {
				((OrdersActivity)starter).setOrderMenuItems(populatedItems, menuType, restaurant);
			}
		}
		tableOrder.getCustomerSeatings().get(0).setOrderMenuItems(populatedItems);
		Intent intent = starter.createIntent(ReceiptActivity.class)
				.putExtra("TABLE_ORDER", (Parcelable) tableOrder)
				.putExtra("menuType", menuType)
				.putExtra("allowreorder", allowReorder)
				.putExtra("restaurant", (Parcelable) restaurant)
				.putExtra("FROM_HISTORY", true);
		// The receipt returns its result under REQUEST_CODE_RECEIPT.
		applyAnimAndStartActivityForResult(starter, intent, REQUEST_CODE_RECEIPT, AnimType.SlideFromRightToLeft);
	}

	public static void gotoRestaurantFeedback(ActivityStarter starter, Restaurant restaurant) {
		Intent intent = starter.createIntent(FeedbackActivity.class);
		// Feedback keyed only by restaurant id; restaurant must be non-null.
		intent.putExtra("RESTAURANT_ID", restaurant.getId());
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoRestaurantFeedback(ActivityStarter starter, Restaurant restaurant, int tableOrderId) {
		Intent intent = starter.createIntent(FeedbackActivity.class);
		intent.putExtra("RESTAURANT_ID", restaurant.getId());
		// Adds the table order, so the feedback refers to a specific order.
		intent.putExtra("TABLE_ORDER_ID", tableOrderId);
		applyAnimAndStartActivity(starter, intent, AnimType.SlideFromRightToLeft);
	}

	public static void gotoAppStore(Activity activity) {
		// On BlackBerry this opens a fixed web store page. Otherwise it tries the market: scheme
		// and, when no app handles that, falls back to the Play Store web page for this package.
		Platform platform = TacitApp.getInstance(activity).getPlatform();
		if (platform == Platform.BlackBerry) {
			final int BB_DROID_SWAT_APP = 51087887;
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://appworld.blackberry.com/webstore/content/%d/", BB_DROID_SWAT_APP))));
		} else {
			String packagename = activity.getPackageName();
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
			} catch (ActivityNotFoundException __) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
			}
		}
	}

	public static void gotoWebBrowser(Context context, String url) {
		// Invalid URLs are reported with a toast instead of being started.
		if (!URLUtil.isValidUrl(url)) {
			Toast.makeText(context, "Invalid Url", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * Starts FreedomPayActivity from the activity; the result returns under requestCode.
	 */
	public static void gotoFreedomPay(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, FreedomPayActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void gotoFreedomPay(Fragment fragment, int requestCode) {
		// Fragment version; the result comes back to the fragment.
		Intent intent = new Intent(fragment.getContext(), FreedomPayActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Abstraction the navigation methods launch through. Implementations decide whether transition
	 * requests are honoured and whether launches are turned into start-for-result calls, as the
	 * SDK-aware wrapper does.
	 */
	public interface ActivityStarter
	{
		/**
		 * Creates an Intent aimed at cls in the implementer's context.
		 */
		Intent createIntent(@NonNull Class< ? > cls);
		void startActivity(Intent intent);
		void startActivity(Intent intent, Bundle options);
		void startActivityForResult(Intent intent, int requestCode);
		/**
		 * Called right after a start to request the forward transition; implementations may ignore
		 * the ids.
		 */
		void overridePendingTransition(int entranceAnimId, int exitAnimId);
	 }
}
