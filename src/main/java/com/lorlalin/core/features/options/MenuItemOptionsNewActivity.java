/*
 * Runs the screen for choosing options on one menu item. onCreate reads the restaurant, menu type,
 * order item (falling back to the cache manager's extra item), menu item, flags, page type and
 * option number from the launching Intent, then shows a MenuItemOptionsSelectDialog built from
 * them. While that dialog exists, addFragment, confirm and most returned activity results are
 * handed to it. Without the dialog, confirm checks the local pager and fragments and moves to the
 * first page missing a required size, option or membership code. The order item is shared with
 * fragments through getOrderItem and setOrderItem. Confirming stores it in the cache manager and
 * finishes with RESULT_OK.
 */
package com.lorlalin.core.features.options;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.options.old.MembershipFragment;
import com.lorlalin.core.features.options.old.MenuItemOptionsFragment;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.List;

public class MenuItemOptionsNewActivity extends BaseActivity implements OrderHolder, TextAreaFragment.Callback,
        MenuItemOptionsFragment.MenuItemOptionsFragmentListener{

    /**
     * When true, the membership-code checks and the jump to the last page are skipped, and
     * confirm's fallback navigation runs even when a page type is set.
     */
    private boolean mUpdating;

    /**
     * Bit set read from the "FLAGS" extra and passed unchanged to the dialog.
     */
    private int mFlags;
    /**
     * Each flag is a distinct bit, so they combine with OR, e.g. FLAG_BROWSE_ONLY | FLAG_FREE_ITEM
     * gives 17.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BROWSE_ONLY = 1;
    public static final int FLAG_UPDATING = 2;
    public static final int FLAG_SIZE_OPTIONS = 4;
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 8;
    public static final int FLAG_FREE_ITEM = 16;

    private Restaurant mRestaurant;

    private MenuItem mMenuItem;
    private OrderMenuItem mOrderItem;
    /**
     * When true, pager page 0 is the size page and option pages start at 1.
     */
    private boolean mHasSize;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private int mMenuType;
    private MembershipFragment mMembershipFragment;

    /**
     * Pager pages in order; confirm treats the list index as the pager position.
     */
    private List<Fragment> mFragments;

    private TextView mTitleView;
    /**
     * When non-null, confirm, addFragment and shakeDialog act on this dialog instead of the local
     * pager.
     */
    private MenuItemOptionsSelectDialog optionsDialog;

    /**
     * The intent's "pageType" int is read as an ordinal of this enum, so 2 means
     * SpecialInstruction.
     */
    public enum PageType{
        Size,
        Option,
        SpecialInstruction,
        MembershipCode
    }

    /**
     * Null when the intent has no "pageType" extra; the membership checks, the last-page jump and
     * confirm's fallback navigation run without restriction only when it is null.
     */
    private PageType mPageType;
    /**
     * Read from "optionNumber", defaulting to 0, and passed to the dialog.
     */
    private int mOptionNum;

    /**
     * Forwards to the dialog; does nothing when no dialog has been created.
     */
    public void addFragment(int index, Restaurant restaurant, int menuType,
                            MenuItem menuItem, PageEnum.PageType pageType, Integer optionNum, OrderMenuItem orderItem, boolean browseOnly,
                            boolean updating, boolean displaySizeOptions){

        if(optionsDialog != null){
            optionsDialog.addFragment(index, restaurant, menuType, menuItem, pageType, optionNum, orderItem, browseOnly,
                        updating, displaySizeOptions);
        }

    }

    /**
     * Loads the shake animation and plays it on the dialog's root view, but only once that view
     * exists.
     */
    @Override
    public void shakeDialog() {

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_shake);

        View dialog = getOptionsDialog().getView();

        if (dialog != null){
            dialog.startAnimation(shakeAnimation);
        }
    }

    @Override
    public Restaurant provideRestaurant() {
        return getRestaurant();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        mRestaurant = intent.getParcelableExtra("restaurant");
        mMenuType = intent.getIntExtra("menuType", MENU_TYPE_NONE);
        // A null orderItem extra falls back to the item held by the cache manager, the same place
        // proceedToConfirmation writes to.
        mOrderItem = intent.getParcelableExtra("orderItem");
        if (mOrderItem == null) {
            mOrderItem = getCacheManager().getExtraOrderMenuItem();
        }
        mMenuItem = intent.getParcelableExtra("menuItem");

        mFlags = intent.getIntExtra("FLAGS", FLAG_NONE);
        // A present "pageType" extra must be a valid ordinal from 0 to 3; any other value makes
        // the array lookup throw.
        mPageType = intent.hasExtra("pageType") ? PageType.values()[intent.getIntExtra("pageType", -1)] : null;
        mOptionNum = intent.getIntExtra("optionNumber", 0);

        // Runs after all fields are read, because the dialog is built from them.
        showDialog();

    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public int getMenuType() {
        return mMenuType;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the screen without calling setResult.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.options_confirm) {

            confirm(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With the dialog present, validation is left to it; otherwise the local pager is checked, and
     * ignore lets an option page that has chosen items pass even if its mandatory rule is not met.
     */
    public void confirm(boolean ignore) {

        if(optionsDialog != null){
            optionsDialog.confirm(ignore);
        }else {

            int currentViewPagerPosition = mPager.getCurrentItem();

            // If a size or membership code is still missing, the loop is skipped and the else
            // branch below steers to the missing page.
            if (isAllMandatorySet()) {
                for (int i = 0; i < mFragments.size(); i++) {
                    Fragment fragment = mFragments.get(i);
                    if (fragment instanceof MenuItemOptionsFragment) {
                        MenuItemOptionsFragment frg = (MenuItemOptionsFragment) fragment;
                        // A fragment with nothing chosen blocks confirmation: the user is moved to
                        // it, or alerted if already on it.
                        if (!frg.hasChosenItems()) {
                            // Only when the user is past this page and it maps to an option is an
                            // alert shown before the jump; either way the pager moves to page i
                            // and confirmation stops.
                            if (currentViewPagerPosition != i) {
                                if (currentViewPagerPosition > i && mMenuItem.getOptions() != null && i < mMenuItem.getOptions().size()) {
                                    MenuItemOption currentOption = mMenuItem.getOptions().get(i);
                                    mPager.setCurrentItem(i, true);
                                    // The format receives a count and an "s" suffix, e.g. min 3
                                    // gives (3, "s"), while min 0 gives (1, "") because 0 > 1 is
                                    // false.
                                    if (currentOption.getMinQuantity() != 0) {
                                        showAlert(
                                                null,
                                                String.format(
                                                        getResources().getString(R.string.you_have_to_select),
                                                        currentOption.getMinQuantity(), currentOption.getMinQuantity() > 1 ? "s" : ""));
                                    } else {
                                        showAlert(
                                                null,
                                                String.format(
                                                        getResources().getString(R.string.you_have_to_select),
                                                        1, currentOption.getMinQuantity() > 1 ? "s" : ""));
                                    }
                                }
                                mPager.setCurrentItem(i, true);
                                return;
                            }

                            if (currentViewPagerPosition > i) {
                                if (mMenuItem.getOptions() != null && currentViewPagerPosition < mMenuItem.getOptions().size()) {
                                    mPager.setCurrentItem(i, true);
                                    return;
                                }
                            } else {
                                // Reached when the user is on this page; the loop returns on its
                                // first element, so the alert is built from the first option in
                                // the list, and an empty list falls through to the next fragment.
                                for (MenuItemOption option : mMenuItem.getOptions()) {
                                    if (option.getMinQuantity() != 0) {
                                        showAlert(
                                                null,
                                                String.format(
                                                        getResources().getString(R.string.you_have_to_select),
                                                        option.getMinQuantity(), option.getMinQuantity() > 1 ? "s" : ""));
                                    } else {
                                        showAlert(
                                                null,
                                                String.format(
                                                        getResources().getString(R.string.you_have_to_select),
                                                        1, option.getMinQuantity() > 1 ? "s" : ""));
                                    }
                                    return;
                                }

                            }
                        } else {
                            // This branch checks the option at the current pager position, not at
                            // index i, and only when that position falls inside the options list.
                            if (mMenuItem.getOptions() != null && mMenuItem.getOptions().size() > currentViewPagerPosition) {
                                MenuItemOption option = mMenuItem.getOptions().get(currentViewPagerPosition);
                                boolean valid = getOrderItem().isMandatorySatisfied(option);
                                if (valid || ignore) {
                                    continue;
                                }

                                // An unsatisfied option with a minimum of 0 gets no alert but
                                // still stops confirmation.
                                if (option.getMinQuantity() != 0) {
                                    showAlert(
                                            null,
                                            String.format(
                                                    getResources().getString(R.string.you_have_to_select),
                                                    option.getMinQuantity(), option.getMinQuantity() > 1 ? "s" : ""));
                                }

                                return;
                            }
                        }
                    }
                }
                // Reached only when every options fragment passed the checks above.
                proceedToConfirmation();
            } else {
                // With a page type set, steering happens only while updating; otherwise the call
                // silently does nothing.
                if (mPageType != null) {
                    if (mUpdating) {
                        gotoMandatoryOption(true);
                    }
                } else {
                    gotoMandatoryOption(true);
                }

            }
        }
    }

    /**
     * The membership code is taken from the membership fragment when it exists; otherwise the
     * item's code is left unchanged.
     */
    public void proceedToConfirmation(){
        if (mMembershipFragment != null) {
            String membershipCode = mMembershipFragment.getMNum();
            // For a new item with no page type and an empty field, a code stored for the entire
            // order is used instead.
            if (!mUpdating && mPageType == null && TextUtils.isEmpty(membershipCode) && getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                membershipCode = getOrderManager().getMembershipCode(mRestaurant);
            }
            // An empty result never overwrites the code already on the item.
            if (!TextUtils.isEmpty(membershipCode)) {
                mOrderItem.setMembershipCode(membershipCode);
            }
        }

        Intent data = new Intent();

        // The item is stored before finishing so that readers of the cache manager see the
        // confirmed version; the result Intent itself carries no extras.
        getCacheManager().storeExtraOrderMenuItem(mOrderItem);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns false when a required membership number or size is missing; option pages are checked
     * separately in confirm.
     */
    private boolean isAllMandatorySet() {
        // The membership check applies only to a new item with no page type and a membership
        // fragment.
        if (!mUpdating && mPageType == null && mMembershipFragment != null) {
            OrderServiceManager manager = getOrderManager();
            if (!manager.isMembershipCodeIgnored(mRestaurant) && !manager.isMembershipCodeForEntireOrder(mRestaurant)) {

                // When a code is not ignored, not order-wide and already stored, the answer
                // depends only on the field being filled, and the size check below is skipped.
                String membershipCode = manager.getMembershipCode(mRestaurant);
                if (!TextUtils.isEmpty(membershipCode)) {
                    return !TextUtils.isEmpty(mMembershipFragment.getMNum());
                }
            }
        }
        // A null price is treated as no size chosen, the same test gotoMandatoryOption uses for
        // its size message.
        if (mHasSize && getOrderItem().getPrice() == null) {

            return false;
        }
        return true;
    }

    /**
     * Moves the pager to the first page that still needs input: size first, then options in list
     * order, then the membership page.
     */
    private void gotoMandatoryOption(boolean showMessage) {
        if (mHasSize && getOrderItem().getPrice() == null) {
            if (showMessage) {
                AlertFragment.newInstance(getString(R.string.msg_you_have_to_select_size)).
                        setDisplayCloseIcon(false).show(this);
            }
            // The size page is always at position 0.
            mPager.setCurrentItem(0, true);
        } else {
            // Option pages start after the size page, e.g. with a size page the third option is at
            // position 3.
            int i = ((mHasSize) ? 1 : 0);
            for (MenuItemOption option : mMenuItem.getOptions()) {
                if (!getOrderItem().isMandatorySatisfied(option)) {
                    // The message appears only when the user is already past the target page; the
                    // pager moves regardless.
                    if (showMessage && mPager.getCurrentItem() > i) {
                        AlertFragment.newInstance(getString(R.string.msg_you_have_to_select_options)).
                                setDisplayCloseIcon(false).show(this);
                    }
                    mPager.setCurrentItem(i, true);
                    return;
                }
                ++i;
            }

            // With all options satisfied, a new item with no page type goes to the last pager
            // page, where the membership page sits.
            if (!mUpdating && mPageType == null && mMembershipFragment != null) {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
            }
        }
    }

    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem item) {
        mOrderItem = item;
    }

    /**
     * Counts the pager's child views, not the adapter's pages.
     */
    public boolean hasAnotherOptions() {
        return mPager.getChildCount() > 1;
    }

    /**
     * Writes each text change straight onto the shared order item, so no separate save step is
     * needed.
     */
    @Override
    public void onTextChanged(TextAreaFragment fragment, String text) {
        mOrderItem.setSpecialInstructions(text);

    }

    /**
     * Uses the custom bar's title view once setActionBarStyle has inflated it, and the default
     * title before then.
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

    /**
     * The custom bar gets the color from Utils.getBarColor and the main text font, and replaces
     * the default bar content only when a support action bar exists.
     */
    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();
        View customBar = getLayoutInflater().inflate(R.layout.campus_bar, null);
        ((RelativeLayout) customBar.findViewById(R.id.main_lay)).setBackgroundColor(
                com.lorlalin.core.utils.Utils.getBarColor(this));

        mTitleView = (TextView) customBar.findViewById(R.id.title_custom_ab);
        mTitleView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(customBar);
        }
    }

    public MenuItemOptionsSelectDialog getOptionsDialog(){
        return optionsDialog;
    }

    /**
     * Builds the options dialog and shows it in one fragment transaction under the tag "dialog".
     */
    void showDialog(){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier dialog with the same tag is removed in the same transaction, so only one
        // options dialog is shown.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        int accentColor = Utils.getAccentColor(this, mRestaurant);

        // The raw "pageType" int is passed on, with -1 when the extra is absent, instead of the
        // parsed mPageType.
        optionsDialog = MenuItemOptionsSelectDialog.newInstance(mRestaurant, mMenuType, mOrderItem, mMenuItem, mFlags, getIntent().getIntExtra("pageType", -1), mOptionNum, accentColor);
        optionsDialog.setBaseActivity(this);
        // Not cancelable, so the back key and taps outside do not dismiss it.
        optionsDialog.setCancelable(false);

        // DialogFragment.show with a transaction commits that transaction, which also applies the
        // removal and the back stack entry above.
        optionsDialog.show(ft, "dialog");

    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent data = new Intent();

        if (data.hasExtra("orderItem")) {
            mOrderItem = data.getParcelableExtra("orderItem");
            if (mOrderItem == null) {
                mOrderItem = getCacheManager().getExtraOrderMenuItem();
            }
        }
    }

    /**
     * Results without data are ignored; result code 10242 refreshes the dialog, and any other code
     * merges the returned item and then confirms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null && resultCode == 10242) {

            return;
        }
        if (data == null)
            return;

        if (resultCode == 10242) {

            // A missing orderItem extra falls back to the cache manager's item, matching how
            // proceedToConfirmation stores it.
            OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
            if (orderItem == null) {
                orderItem = getCacheManager().getExtraOrderMenuItem();
            }
            int num = data.getIntExtra("num", 0);
            MenuItem menuItem = data.getParcelableExtra("menuItem");

            if(optionsDialog != null){
                optionsDialog.update(menuItem, orderItem, num);
            }

        } else {

            OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
            if (orderItem == null) {
                orderItem = getCacheManager().getExtraOrderMenuItem();
            }

            if (orderItem != null) {
                // When the current item has options, the returned item is merged into the entry
                // with the same menu item id; otherwise it replaces the current item.
                if (mOrderItem.getAllOptions() != null) {

                    boolean isRemovable = false;

                    // Only the first entry whose menu item id matches receives the returned item's
                    // options.
                    for (int i = 0; i < mOrderItem.getAllOptions().size(); ++i) {
                        if (mOrderItem.getAllOptions().get(i).getMenuItemId() == orderItem.getMenuItemId()) {
                            mOrderItem.getAllOptions().get(i).setOptions(orderItem.getAllOptions());
                            isRemovable = true;
                            break;
                        }
                    }

                    // With no matching entry, the returned item replaces the current one entirely.
                    if (!isRemovable) {
                        mOrderItem = orderItem;
                    }

                } else {
                    mOrderItem = orderItem;
                }


            }
            // Confirmation runs even when the returned item was null, since this call sits outside
            // that check.
            if(optionsDialog != null){
                optionsDialog.confirm(false);
            }

        }
    }

    @Override
    public String getTrackableName() {
        return "MenuItemOptions";
    }
}
