/*
 * Lets the user choose options for one menu item, using a non-cancelable MenuItemOptionsDialog
 * that this activity opens in onCreate. onCreate reads the restaurant, menu type, flags, page type
 * and option number from the launching intent, and takes the order item from the intent or,
 * failing that, from the cache manager's extra-item slot. Most entry points forward to that dialog
 * when it exists and otherwise use the pager, fragment list and mMenuItem's options. Results go
 * back through the cache manager: the edited item is stored there, RESULT_OK is set and the
 * activity finishes. onActivityResult merges an item returned by a child screen into mOrderItem,
 * or passes an update to the dialog.
 */
package com.lorlalin.core.features.options.old;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.binding.PicassoBinding;
import com.lorlalin.core.features.menu.MenuEvent;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.features.options.list.ItemDetailsAsListFragment;
import com.lorlalin.core.features.options.list.ItemDetailsAsListFragmentSingle;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.ActivityUtils;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class MenuItemOptionsActivity extends BaseActivity implements OrderHolder, TextAreaFragment.Callback,
        MenuItemOptionsFragment.MenuItemOptionsFragmentListener, MenuItemOptionsDialog.MenuItemOptionsInteraction, MenuOptionsDataHolder {

    /**
     * Bit flags combined with OR in the "FLAGS" extra and tested with a mask, as FLAG_UPDATING is
     * in showOptionsAsListDialog; the whole value is also passed on to the dialog.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BROWSE_ONLY = 0x1;
    public static final int FLAG_UPDATING = 0x2;
    public static final int FLAG_SIZE_OPTIONS = 0x4;
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 0x8;
    public static final int FLAG_FREE_ITEM = 0x10;

    private boolean mHasSize;
    private boolean mUpdating;
    private int mExtraPageType;
    private int mFlags;
    private PageEnum.PageType mPageType;
    private int mOptionNum;

    public static final String TAG_OPTIONS_LIST_DIALOG = "tag_options_list_dialog";

    private int mRequestCode;

    /**
     * Item being edited: replaced by setOrderItem and by onActivityResult when no matching option
     * is found, and stored in the cache on confirmation.
     */
    public OrderMenuItem mOrderItem;
    public MenuItem mMenuItem;
    public Restaurant mRestaurant;


    private int mMenuType;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private List<Fragment> mFragments;
    private TextView mTitleView;
    private MembershipFragment mMembershipFragment;
    private MenuItemOptionsDialog optionsDialog;
    private static final String TAG = "MenuItemOptionsActivity";

    /**
     * Forwards to the dialog; does nothing when no dialog has been created.
     */
    public void addFragment(int index, Restaurant r, int menuType, MenuItem menuItem, PageEnum.PageType type, Integer menuId, OrderMenuItem orderItem, boolean hasSize, boolean updating, boolean isFreeItem) {
        if (optionsDialog != null) {
            optionsDialog.addFragment(index, r, menuType, menuItem, type, menuId, orderItem, hasSize, updating, isFreeItem);
        }
    }

    /**
     * Only when the dialog exists: drops its size pages, then removes the given item from
     * mOrderItem's options by id. The argument itself is not changed.
     */
    public void removeSizeOptions(OrderMenuItem orderItem) {
        if (optionsDialog != null) {
            optionsDialog.removeSizeOptions();
            mOrderItem.removeOptionById(orderItem);
        }
    }

    @Override
    public void shakeDialog() {
        // The view is null before the dialog is created or after it is destroyed, and then no
        // animation runs.
        Animation anim = AnimationUtils.loadAnimation(this, com.lorlalin.core.R.anim.dialog_shake);
        View v = getOptionsDialog().getView();
        if (v != null) {
            v.startAnimation(anim);
        }
    }

    @Override
    public Restaurant provideRestaurant() {
        return getRestaurant();
    }

    /**
     * Intent extras take priority over the cache; if neither gives an order item there is nothing
     * to edit, so the activity finishes before any dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setPortraitOrientationForTransfluentActivity(this);
        Log.e(TAG, "onCreate: ");
        Intent intent = getIntent();
        mRestaurant = intent.getParcelableExtra("restaurant");
        mMenuType = intent.getIntExtra("menuType", 0);

        mOrderItem = intent.getParcelableExtra("orderItem");
        if (mOrderItem == null) {
            mOrderItem = getCacheManager().getExtraOrderMenuItem();
        }
        if (mOrderItem == null) {
            finish();
            return;
        }
        mMenuItem = intent.getParcelableExtra("menuItem");
        mFlags = intent.getIntExtra("FLAGS", FLAG_NONE);
        // hasExtra is checked first so that the -1 default is never used as an index into the
        // enum's values.
        mPageType = intent.hasExtra("pageType") ? PageEnum.PageType.values()[intent.getIntExtra("pageType", -1)] : null;
        mOptionNum = intent.getIntExtra("optionNumber", 0);
        mRequestCode = intent.getIntExtra("RESTAURANT_ID", 9);
        // Same extra as mPageType, kept as the raw int (-1 when absent) because the dialog factory
        // takes an int.
        mExtraPageType = getIntent().getIntExtra("pageType", -1);

        // Runs last because newInstance reads the fields set above.
        showDialog();
    }

    @Override
    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    @Override
    public OrderMenuItem getOrderMenuItem() {
        return mOrderItem;
    }


    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public int getMenuType() {
        return mMenuType;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Respond to the action bar's Up/Home button
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == com.lorlalin.core.R.id.options_confirm) {
            confirm(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a dialog, validation is entirely the dialog's job. Otherwise every
     * MenuItemOptionsFragment is checked in pager order, and the first failing page stops the walk
     * with a pager move or an alert. Only when all pages pass does proceedToConfirmation return
     * the item. When override is true, unsatisfied minimums on pages that already have choices are
     * accepted.
     */
    public void confirm(boolean override) {
        if (optionsDialog != null) {
            optionsDialog.confirm(override);
            return;
        }
        final int currentPageNumber = mPager.getCurrentItem();
        if (isAllMandatorySet()) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof MenuItemOptionsFragment) {
                    // An empty page that is not the current one becomes the target page. An alert
                    // is shown only if the user has already moved past it.
                    if (!((MenuItemOptionsFragment) fragment).hasChosenItems()) {
                        if (currentPageNumber != i) {
                            if (currentPageNumber > i) {
                                if (mMenuItem.getOptions() != null) {
                                    if (i < mMenuItem.getOptions().size()) {
                                        MenuItemOption op = mMenuItem.getOptions().get(i);
                                        mPager.setCurrentItem(i, true);
                                        if (op.getMinQuantity() != 0) {
                                            // Format arguments are the count and a plural suffix:
                                            // a minimum of 3 gives (3, "s") and a minimum of 1
                                            // gives (1, ""). A zero minimum is shown as needing 1.
                                            showAlert(null, String.format(getResources().getString(com.lorlalin.core.R.string.you_have_to_select), op.getMinQuantity(), op.getMinQuantity() > 1 ? "s" : ""));
                                        } else {
                                            showAlert(null, String.format(getResources().getString(com.lorlalin.core.R.string.you_have_to_select), 1, op.getMinQuantity() > 1 ? "s" : ""));
                                        }
                                    }
                                }
                            }
                            mPager.setCurrentItem(i, true);
                            return;
                        }
                        if (currentPageNumber > i) {
                            if (mMenuItem.getOptions() != null) {
                                if (currentPageNumber < mMenuItem.getOptions().size()) {
                                    mPager.setCurrentItem(i, true);
                                    return;
                                }
                            }
                        } else {
                            // Reached when the empty page is the current page. The alert uses the
                            // first option's minimum and returns at once. An empty options list
                            // skips this and moves on to the next fragment.
                            for (MenuItemOption op : mMenuItem.getOptions()) {
                                if (op.getMinQuantity() != 0) {
                                    showAlert(null, String.format(getResources().getString(com.lorlalin.core.R.string.you_have_to_select), op.getMinQuantity(), op.getMinQuantity() > 1 ? "s" : ""));
                                } else {
                                    showAlert(null, String.format(getResources().getString(com.lorlalin.core.R.string.you_have_to_select), 1, op.getMinQuantity() > 1 ? "s" : ""));
                                }
                                return;
                            }
                        }
                    } else {
                        // For a page with choices, the option at the current pager position is
                        // checked, not the option at index i.
                        if (mMenuItem.getOptions() != null && mMenuItem.getOptions().size() > currentPageNumber) {
                            final MenuItemOption op = mMenuItem.getOptions().get(currentPageNumber);
                            if (getOrderItem().isMandatorySatisfied(op) || override) {
                                continue;
                            }
                            if (op.getMinQuantity() != 0) {
                                showAlert(null, String.format(getResources().getString(com.lorlalin.core.R.string.you_have_to_select), op.getMinQuantity(), op.getMinQuantity() > 1 ? "s" : ""));
                            }
                            return;
                        }
                    }
                }
            }
            proceedToConfirmation();

        } else {
            // In page-type mode, navigation to the missing option only happens while updating.
            if (mPageType != null) {
                if (mUpdating) {
                    gotoMandatoryOption(true);
                }
            } else {
                gotoMandatoryOption(true);
            }
        }
    }

    /**
     * If the fragment gives no code for a new item outside page mode, and the restaurant uses one
     * code for the whole order, the order manager's stored code is used instead. An empty code
     * never overwrites the item's existing one.
     */
    public void proceedToConfirmation() {
        if (mMembershipFragment != null) {
            String membershipCode = mMembershipFragment.getMNum();
            if (!mUpdating && mPageType == null &&
                    TextUtils.isEmpty(membershipCode)) {
                if (getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                    membershipCode = getOrderManager().getMembershipCode(mRestaurant);
                }
            }
            if (!TextUtils.isEmpty(membershipCode)) {
                mOrderItem.setMembershipCode(membershipCode);
            }
        }

        // The result intent has no extras, so the item is handed back only through the cache
        // manager's extra slot.
        Intent intent = new Intent();
        getCacheManager().storeExtraOrderMenuItem(mOrderItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * If a per-item membership code applies (not ignored, not order-wide, and a code exists for
     * the restaurant), the answer depends only on the fragment's code and the size check is
     * skipped. Otherwise a sized item with a null price counts as not having a size chosen.
     */
    private boolean isAllMandatorySet() {
        if (!mUpdating && mPageType == null &&
                mMembershipFragment != null) {
            OrderServiceManager orderManager = getOrderManager();
            if (!orderManager.isMembershipCodeIgnored(mRestaurant) &&
                    !orderManager.isMembershipCodeForEntireOrder(mRestaurant) &&
                    !TextUtils.isEmpty(orderManager.getMembershipCode(mRestaurant))) {
                return !TextUtils.isEmpty(mMembershipFragment.getMNum());
            }
        }

        if (mHasSize && getOrderItem().getPrice() == null) {
            return false;
        }
        return true;
    }

    /**
     * Page indices assume the size page is at 0 when mHasSize is set, so option k is on page k+1.
     * For example, with a size page and the second option unsatisfied, the pager moves to page 2.
     * The alert is shown only when the current page is past the target.
     */
    private void gotoMandatoryOption(boolean message) {
        if (mHasSize && getOrderItem().getPrice() == null) {
            if (message) {
                AlertFragment alert = AlertFragment.newInstance(getString(com.lorlalin.core.R.string.msg_you_have_to_select_size));
                alert.setDisplayCloseIcon(false);
                alert.show(this);
            }
            mPager.setCurrentItem(0, true);
        } else {
            int count = mHasSize ? 1 : 0;
            for (MenuItemOption op : mMenuItem.getOptions()) {
                if (!getOrderItem().isMandatorySatisfied(op)) {
                    if (message) {
                        if (mPager.getCurrentItem() > count) {
                            AlertFragment alert = AlertFragment.newInstance(getString(com.lorlalin.core.R.string.msg_you_have_to_select_options));
                            alert.setDisplayCloseIcon(false);
                            alert.show(this);
                        }
                    }
                    mPager.setCurrentItem(count, true);
                    return;
                }
                count++;
            }
            // If every option is satisfied, a new item outside page mode moves to the membership
            // page, which is taken to be the adapter's last page.
            if (!mUpdating && mPageType == null &&
                    mMembershipFragment != null) {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem item) {
        mOrderItem = item;
    }

    public boolean hasAnotherOptions() {
        // Counts the pager's currently attached child views, not the adapter's page count.
        return mPager.getChildCount() > 1;
    }

    @Override
    public void onTextChanged(TextAreaFragment fragment, String text) {
        mOrderItem.setSpecialInstructions(text);
    }

    /**
     * A custom title view, when present, replaces the window title and is made visible.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public MenuItemOptionsDialog getOptionsDialog() {
        return optionsDialog;
    }

    /**
     * Any earlier fragment tagged "dialog" is removed in the same transaction, so at most one
     * options dialog is kept. setCancelable(false) stops back presses and outside touches from
     * dismissing it.
     */
    void showDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        int color = Utils.getAccentColor(this, mRestaurant);
        optionsDialog = MenuItemOptionsDialog.newInstance(mMenuType, mFlags, mExtraPageType, mOptionNum, color);
        optionsDialog.setCancelable(false);
        optionsDialog.show(ft, "dialog");
    }//showDialog

    /**
     * Shows the item's options as a list instead of pages. A new item is looked up by menu type
     * and ids. An update is looked up by the existing item's external id.
     */
    private void showOptionsAsListDialog(final int menuType, final MenuItem menuItem, final OrderMenuItem orderItem) {
        final boolean updating = (mFlags & FLAG_UPDATING) == FLAG_UPDATING;
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment prev = getSupportFragmentManager().findFragmentByTag(TAG_OPTIONS_LIST_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Stays empty unless the first digital asset forms a valid URL.
        String imageUri = "";
        if (menuItem.getDigitalAssets() != null && !menuItem.getDigitalAssets().isEmpty()) {
            String url = PicassoBinding.formD2XLink(this, menuItem.getDigitalAssets().get(0));
            if (URLUtil.isValidUrl(url)) {
                imageUri = url;
            }
        }

        // Zero counts as unset, so the order item's ids fill in for a menu item without them.
        final int menuId = menuItem.getMenuId() != 0 ? menuItem.getMenuId() : orderItem.getMenuId();
        final int itemInternalId = menuItem.getInternalId() != 0 ? menuItem.getInternalId() : orderItem.getMenuItemInternalId();
        ItemDetailsAsListFragment fragment;
        if (updating) {
            //get current list of OrderItem to get nodePresentation
            for (OrderMenuItem orderInformation : getOrderManager().getCurrentOrderInfo().getOrderMenuItems()) {
                if (orderInformation.getExternalId().equals(orderItem.getExternalId())) {
                    orderItem.setNodePresentation(orderInformation.getNodePresentation());
                }
            }
            fragment = ItemDetailsAsListFragment.Companion.newInstance(orderItem.getExternalId(), menuItem.getName(), menuItem.getDescription(), imageUri);
        } else {
            fragment = ItemDetailsAsListFragment.Companion.newInstance(menuType, menuId, itemInternalId, menuItem.getName(), menuItem.getDescription(), imageUri, "");
        }

        fragment.setCancelable(false);
        // Cancelling finishes with no result set. Adding an OrderMenuItem returns through
        // onAddOptionsFromList. Caching writes the menu item to a file keyed by its id. The
        // remaining callbacks do nothing here.
        fragment.setListener(new ItemDetailsAsListFragmentSingle.ItemDetailsAsListDialogInterface() {
            @Override
            public void onCancel() {
                finish();
            }


            @Override
            public AsyncResult<Boolean> storeMenuItemInCacheAsync(MenuItem menuItem) {
                return DiskCacheUtils.storeDataInCacheAsync(getCacheManager().getCacheFile(MenuItem.class, menuItem.getId()), menuItem);
            }

            @Override
            public void addToOrder(OrderMenuItem orderItem) {
                onAddOptionsFromList(orderItem, updating);
            }

            @Override
            public void addToOrder(MenuItem item, int currentPos, View view) {

            }

            @Override
            public void markItemAsNotAvailable() {

            }

            @Override
            public void markItemAsSoldOut() {
            }

            @Override
            public void proposeToChangeDay(Fragment triggeredFragment, MenuEvent.ProposeChangeDayEvent event) {
            }

            @Override
            public void proposeToClearOrder(Fragment triggeredFragment, MenuEvent.ProposeToClearOrderEvent event) {
            }

        });
        fragment.show(ft, TAG_OPTIONS_LIST_DIALOG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent();
        if (intent.hasExtra("orderItem")) {
            mOrderItem = intent.getParcelableExtra("orderItem");
            if (mOrderItem == null) {
                mOrderItem = getCacheManager().getExtraOrderMenuItem();
            }
        }
    }


    /**
     * The request code is not used; the behaviour depends only on the result code and the returned
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null && resultCode == 10242) {
            return;
        }
        if (data == null) {
            return;
        }
        // Result code 10242 carries an updated item (from the extras or the cache), an option
        // number and a menu item, which go to the dialog's update instead of being merged here.
        if (resultCode == 10242) {
            OrderMenuItem updatedItem = data.getParcelableExtra("orderItem");
            if (updatedItem == null) {
                updatedItem = getCacheManager().getExtraOrderMenuItem();
            }
            int num = data.getIntExtra("num", 0);
            MenuItem menuItem = data.getParcelableExtra("menuItem");
            if (optionsDialog != null) {
                optionsDialog.update(menuItem, updatedItem, num);
            }
            return;
        }
        OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
        if (orderItem == null) {
            orderItem = getCacheManager().getExtraOrderMenuItem();
        }
        // The option in mOrderItem with the same menu item id gets the returned sub-options, each
        // quantity multiplied by the parent quantity. For example, a parent quantity of 2 with a
        // sub-option quantity of 3 gives 6. If no option matches, the returned item replaces
        // mOrderItem entirely.
        if (orderItem != null) { //merge orderItem into mOrderItem
            boolean foundSameMenuItem = false;
            if (mOrderItem.getAllOptions() != null) {
                for (int i = 0; i < mOrderItem.getAllOptions().size(); i++) {
                    if (mOrderItem.getAllOptions().get(i).getMenuItemId() == orderItem.getMenuItemId()) {
                        foundSameMenuItem = true;
                        final List<OrderMenuItem> orders = orderItem.getAllOptions();
                        for (OrderMenuItem order : orders) {
                            order.setOrderItemQuantity(order.getOrderItemQuantity() * mOrderItem.getOrderItemQuantity());
                        }
                        mOrderItem.getAllOptions().get(i).setOptions(orders);
                        break;
                    }
                }
            }
            if (!foundSameMenuItem) {
                mOrderItem = orderItem;
            }
        }
        // Runs the dialog's validation again on the merged item.
        if (optionsDialog != null) {
            optionsDialog.confirm(false);
        }
        return;
    }

    @Override
    public void onSelectItemSize(OrderMenuItem orderMenuItem) {
        // Only a request code of 10 sends the selected size back to the caller; any other code
        // ignores the selection here.
        if (mRequestCode == 10) {
            returnToMainDetailActivity(orderMenuItem);
        }
    }

    @Override
    public String getTrackableName() {
        return "MenuItemOptions";
    }

    /**
     * Unlike proceedToConfirmation, puts the item in the intent as well as in the cache.
     */
    protected void returnToMainDetailActivity(OrderMenuItem orderMenuItem) {
        Intent intent = new Intent();
        intent.putExtra("orderItem", (Parcelable) orderMenuItem);
        getCacheManager().storeExtraOrderMenuItem(orderMenuItem);
        setResult(RESULT_OK, intent);
        finish();
    };



    /**
     * Copies the menu item and the identifying ids from mOrderItem onto the item built by the list
     * dialog, so the result stands for the item being edited.
     */
    protected void onAddOptionsFromList(OrderMenuItem orderItem, boolean updating) {
        orderItem.setMenuItem(mMenuItem);
        orderItem.setExternalId(mOrderItem.getExternalId());
        orderItem.setMenuItemInternalId(mOrderItem.getMenuItemInternalId());
        orderItem.setMenuId(mOrderItem.getMenuId());
        orderItem.setMenusId(mOrderItem.getMenusId());
        final Intent intent = new Intent();
        getCacheManager().storeExtraOrderMenuItem(orderItem);
        if (updating) {
            // While updating, the node presentation is pushed into the first current order entry
            // with the same external id. Each path, including an empty or null order list, ends
            // with RESULT_OK and finish, using an intent with no extras.
            final List<OrderMenuItem> orderInformationList = getOrderManager().getCurrentOrderInfo().getOrderMenuItems();
            if (orderInformationList == null || orderInformationList.isEmpty()) {
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            for (OrderMenuItem orderInformation : orderInformationList) {
                if (orderInformation.getExternalId().equals(orderItem.getExternalId())) {
                    orderInformation.setNodePresentation(orderItem.getNodePresentation());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

}
