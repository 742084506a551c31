/*
 * Builds a paged dialog for configuring one menu item, with the pages held in mFragments and shown
 * through a ViewPager: an optional details page, a size page, one page per option (plus price
 * sub-option pages for the chosen size), a special-instructions text page and a membership-code
 * page. View creation reads the newInstance arguments, then either builds pages from the parceled
 * item or first loads full item details from the menus repository and builds them once that load
 * succeeds. mOrderItem is shared through the OrderHolder getter and setter and the text-page
 * callback. The next and done buttons all lead to confirm, which checks size, mandatory options
 * and quantity limits and then returns the order item to the host activity with RESULT_OK. View
 * creation reads mBaseActivity for validation and indicator sizing, so setBaseActivity belongs
 * before it.
 */
package com.lorlalin.core.features.options.tile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.features.options.tile.base.BaseOptionsDialog;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.CustomPagerAdapter;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MenuItemOptionsDialog extends BaseOptionsDialog implements
        OrderHolder, TextAreaFragment.Callback, View.OnClickListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = MenuItemOptionsDialog.class.getSimpleName();

    /**
     * Argument keys for the bundle that newInstance builds and onCreateView reads back; the order
     * item itself uses the literal key "orderItem".
     */
    public static final String EXTRA_MENU_ITEM = "menuItem";
    public static final String EXTRA_RESTAURANT = "restaurant";
    public static final String EXTRA_MENU_TYPE = "menuType";
    public static final String EXTRA_PAGE_TYPE = "pageType";
    public static final String EXTRA_OPTION_NUMBER = "optionNumber";
    public static final String EXTRA_FLAGS = "FLAGS";
    /**
     * Each flag is a distinct power of two, so callers OR them into one EXTRA_FLAGS int and
     * onCreateView tests each with a mask, e.g. 1 | 32 = 33 means browse-only with the details
     * page hidden.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BROWSE_ONLY = 1;
    public static final int FLAG_UPDATING = 2;
    /**
     * Marks option pages built from the chosen price's sub-options, as opposed to the menu item's
     * own options.
     */
    public static final int FLAG_SIZE_OPTIONS = 4;
    /**
     * When set, the size page receives mOptionNum as its value and the pager opens one page past
     * that number.
     */
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 8;
    public static final int FLAG_FREE_ITEM = 16;
    public static final int FLAG_HIDE_ITEM_DETAILS = 32;
    /**
     * When set, pages are built at once from the parceled item; otherwise full details are loaded
     * first and the pages are built when they arrive.
     */
    public static final int FLAG_FULL_ITEM = 64;
    private static final String EXTRA_ACCENT_COLOR = "accentColor";
    private static final String EXTRA_PREVIOUS_ACTIVITY = "extra_previous_activity";

    private CirclePageIndicator mPageIndicator;
    private CustomPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private Button mNextBtn, mPrevBtn;
    private TextView mCancelBtn, mDoneBtn, mDoneBtnFull;

    /**
     * Ordered page list; a page's index here is its ViewPager position, and the add methods append
     * in the order details, size, price sub-options, options, special instructions, membership.
     */
    private List<BaseFragment<BaseActivity>> mFragments;

    /**
     * Host activity callback, cast from the context in onAttach.
     */
    private MenuItemOptionsInteraction mListener;

    private OrderMenuItem mOrderItem;
    private MenuItem mMenuItem;
    private MembershipFragment mMembershipFragment;
    private Restaurant mRestaurant;
    /**
     * mCurrentPageNum mirrors the pager position and is updated by clicks, page selection and
     * confirm; mPriceSizeOptionSize counts the pages added for the chosen price's sub-options, so
     * page arithmetic can skip them.
     */
    private int mCurrentPageNum = 0, mMenuType, mPriceSizeOptionSize;
    /**
     * Set by the add methods as pages are created and read later when computing the start page and
     * the mandatory-option positions, so those computations must run after the pages are added.
     */
    private boolean mUpdating, mHasSize, mHasOptions, mHasSpecialInstruction;
    private boolean mFreeItem;
    private boolean mHideItemDetails;
    private boolean mFullDetail;
    private BaseActivity mBaseActivity;
    /**
     * Page the dialog should open on, decoded from EXTRA_PAGE_TYPE; null when the caller passed a
     * negative page type.
     */
    private PageType mPageType;
    /**
     * Index of the target option (or size value) within its group, read from EXTRA_OPTION_NUMBER.
     */
    private int mOptionNum;
    private int mAccentColor;
    /**
     * Start page computed from mPageType and the page counts, passed to setCurrentItem after the
     * pages are built.
     */
    private int mPageNum;

    /**
     * Packs all inputs into the fragment arguments; the fragment reads them in onCreateView rather
     * than through the constructor, so they survive re-creation.
     */
    public static MenuItemOptionsDialog newInstance(Restaurant restaurant, int menuType, OrderMenuItem orderItem,
                                                     MenuItem menuItem, int FLAGS, int pageType, int optionNumber,
                                                    int accentColor) {
        MenuItemOptionsDialog fragment = new MenuItemOptionsDialog();
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_RESTAURANT, restaurant);
        extras.putInt(EXTRA_MENU_TYPE, menuType);
        extras.putParcelable("orderItem", orderItem);
        extras.putParcelable(EXTRA_MENU_ITEM, menuItem);
        extras.putInt(EXTRA_FLAGS, FLAGS);
        extras.putInt(EXTRA_OPTION_NUMBER, optionNumber);
        extras.putInt(EXTRA_ACCENT_COLOR, accentColor);
        // A negative pageType leaves the key absent, which onCreateView reads as no target page
        // (mPageType stays null).
        if (pageType >= 0) {
            extras.putInt(EXTRA_PAGE_TYPE, pageType);
        }
        fragment.setArguments(extras);
        return fragment;
    }

    public MenuItemOptionsDialog() {
    }

    @Override
    public void onAttach(Context context) {
        // The host context must implement MenuItemOptionsInteraction; otherwise the cast fails and
        // is rethrown with a message naming the context.
        super.onAttach(context);
        try {
            mListener = (MenuItemOptionsInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MenuItemOptionsInteraction");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next and both done buttons share confirm, which itself decides whether to advance to
        // another page or finish.
        if (id == R.id.next_button || id == R.id.done_btn || id == R.id.done_btn_full) {
            confirm(false);
        } else if (id == R.id.prev_button) {
            // Going back from page 0 is ignored, so the position never goes negative.
            if (mPager.getCurrentItem() != 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } else if (id == R.id.cancel_btn || id == R.id.dlg_btn_close) {
            // Cancel and close still cache the current order item and hand the activity result
            // code 10242 with the current page number and the menu item, unlike the RESULT_OK path
            // in proceedToConfirmation.
            dismiss();
            Intent intent = new Intent();
            mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
            intent.putExtra("num", mCurrentPageNum);
            intent.putExtra("menuItem", (Parcelable) mMenuItem);
            mBaseActivity.setResult(10242, intent);
            mBaseActivity.finish();
        }
    }

    /**
     * Adds pages for the given item to the existing list, using the same rules as addItemDetails
     * but from parameters, then refreshes the adapter, moves the pager one page past
     * mCurrentPageNum and resets the buttons.
     */
    public void addFragment(int selectedOrder,
                            Restaurant restaurant,
                            int menuType,
                            MenuItem menuItem,
                            PageEnum.PageType pageType,
                            Integer optionNumber,
                            OrderMenuItem orderMenuItem,
                            boolean browseOnly,
                            boolean updating,
                            boolean sizeOptions) {
        // Size fragment
        if (menuItem.getPrices().size() > 1) {
            // A size page is needed only when the item has more than one price.
            mHasSize = true;
            String title = getString(R.string.title_menu_item_options_size);
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + menuItem.getName();
            }
            MenuItemSizeFragment f = MenuItemSizeFragment.newInstance(menuItem, browseOnly, optionNumber, title, mAccentColor);

            // A size page is skipped when an existing size page already has the same title; with
            // an empty list it is always added.
            if (mFragments != null && mFragments.size() != 0) {
                boolean bSizeFound = true;
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                        if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                            bSizeFound = false;
                        }
                    }
                }
                if (bSizeFound) {
                    mFragments.add(f);
                }
            } else {
                mFragments.add(f);
            }
        }


        List<MenuItemOption> options = menuItem.getOptions();
        // Insert position for options when they go before the other pages: starts after the
        // details page (1) or at 0 when details are hidden.
        int index = !mHideItemDetails ? 1 : 0;
        if (options != null && options.size() > 0) {
            mHasOptions = true;
            for (MenuItemOption option : options) {
                String title = "";
                if (option.getName() != null) {
                    title = option.getName();
                }

                // mfreeitem
                if (mFreeItem) {
                    title = getString(R.string.part_free) + " " + menuItem.getName();
                }
                MenuItemOptionsFragment f = MenuItemOptionsFragment.newInstance(option,
                        menuItem,
                        orderMenuItem,
                        browseOnly,
                        sizeOptions,
                        title, mAccentColor);
                // Check duplication
                boolean bOptionFound = true;
                // An option page is rejected when an existing option page has the same title, or
                // when both it and an existing page are price sub-option pages.
                if (mFragments != null && mFragments.size() != 0) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        if ((mFragments.get(i) instanceof MenuItemOptionsFragment)) {
                            if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                                bOptionFound = false;
                            }
                            if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && sizeOptions) {
                                bOptionFound = false;
                            }
                        }
                    }
                }

                if (bOptionFound) {
                    // In this case options are inserted one after another starting just past
                    // index, e.g. with details shown the first goes to 2 and the next to 3;
                    // otherwise they are appended at the end.
                    if (getRestaurant().getDisplayPriceOptionsFirst(menuType)
                            && selectedOrder == 12) {
                        index++;
                        mFragments.add(index, f);
                    } else {
                        mFragments.add(f);
                    }
                }

            }
        }

        // The special-instructions page appears only for customizable items outside browse-only
        // mode.
        if (menuItem.isCustomizable() && !browseOnly) {
            mHasSpecialInstruction = true;
            String title = getString(R.string.title_menu_item_options_special);
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + menuItem.getName();
            }
            // Passes 20 when the restaurant's POS-connected flag is set and 500 otherwise.
            TextAreaFragment f = TextAreaFragment.newInstance(orderMenuItem.getSpecialInstructions(),
                    restaurant.getPreferences().getPOSConnectedFlag() ? 20 : 500, title);
            mFragments.add(f);
        }

        // A membership page needs a known activity, a normal (non-sub-option, non-browse) build,
        // membership payment support for this menu type, and either a code that is not ignored or
        // a code already on the item.
        if (mBaseActivity != null &&
                !sizeOptions && !browseOnly &&
                mBaseActivity.getOrderManager().supportsMembershipPayments(restaurant, getMenuType()) &&
                (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) ||
                        !TextUtils.isEmpty(orderMenuItem.getMembershipCode()))) {

            String title = getString(R.string.title_menu_item_options_membership);
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + menuItem.getName();
            }
            mMembershipFragment = MembershipFragment.newInstance(mRestaurant, orderMenuItem, title);
            mFragments.add(mMembershipFragment);
        }

        // mPageNum grows by the count of pages before the target group; e.g. Option with a size
        // page and mOptionNum 2 adds 1 + 2 = 3.
        if (pageType != null && !sizeOptions) {
            switch (pageType) {
                case Option:
                    if (mHasSize) {
                        mPageNum++;
                    }
                    mPageNum += mOptionNum;
                    break;
                case SpecialInstruction:
                    if (mHasSize) {
                        mPageNum++;
                    }
                    if (mHasOptions) {
                        mPageNum += options.size();
                    }
                    break;
                case MembershipCode:
                    if (mHasSpecialInstruction) {
                        mPageNum++;
                    }
                    if (mHasSize) {
                        mPageNum++;
                    }
                    if (mHasOptions) {
                        mPageNum += options.size();
                    }
                    break;
                default:
                    break;
            }
        }

        // Advances the tracked position by one; the pager is moved to it below.
        mCurrentPageNum++;
        mPagerAdapter.setFragments(mFragments);
        // One page or none needs no dots, so the indicator is hidden.
        if (mPagerAdapter.getCount() <= 1) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setVisibility(View.VISIBLE);
        }

        // Assumes the order item has a price; when that price has no sub-options the host is told
        // the size choice is complete.
        if (mOrderItem.getPrice().getOptions().size() == 0) {
            mListener.onSelectItemSize(mOrderItem);
        }

        mPager.setCurrentItem(mCurrentPageNum);
        mCancelBtn.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.GONE);
        mDoneBtnFull.setVisibility(View.GONE);

        if (mFragments != null) {
            // Cancel is offered only on the first of several pages.
            if (mCurrentPageNum == 0 && mFragments.size() > 1) {
                mCancelBtn.setVisibility(View.VISIBLE);
            } else {
                mCancelBtn.setVisibility(View.GONE);
            }


            if (mCurrentPageNum >= 0 && mFragments.size() > 1) {
                // The last page shows done instead of next; a single-page dialog shows only the
                // full-width done button.
                if (mCurrentPageNum == mFragments.size() - 1) {
                    mNextBtn.setVisibility(View.GONE);
                    mDoneBtn.setVisibility(View.VISIBLE);
                } else {
                    mDoneBtn.setVisibility(View.GONE);
                    mNextBtn.setVisibility(View.VISIBLE);
                }
            } else if (mFragments.size() == 1) {
                mDoneBtnFull.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Forwards fresh item data to the current page only when it is an options page, the order item
     * belongs to this menu item and the option counts differ; any exception thrown here is
     * discarded, leaving the pages unchanged.
     */
    public void update(MenuItem menuItem, OrderMenuItem orderMenuItem) {
        try {
            if (orderMenuItem.getMenuItemId() == menuItem.getId()
                    && orderMenuItem.getAllOptions().size() != menuItem.getOptions().size()) {
                if (mFragments.get(mPager.getCurrentItem()) instanceof MenuItemOptionsFragment) {
                    ((MenuItemOptionsFragment) mFragments.get(mPager.getCurrentItem())).update(
                            menuItem, orderMenuItem);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must be set before the view is created; the order manager, cache manager, finishing and
     * animations all go through it.
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public int getMenuType() {
        return mMenuType;
    }

    /**
     * Home finishes the host activity without a result; the confirm menu entry runs the same
     * checks as the done button.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            mBaseActivity.finish();
            return true;
        }
        if (itemId == R.id.options_confirm) {
            confirm(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A new list on each view creation, so pages from an earlier view are not reused.
        mFragments = new ArrayList<>();
        Bundle extras = getArguments();
        if (extras != null) {
            mRestaurant = extras.getParcelable(EXTRA_RESTAURANT);
            mMenuType = extras.getInt(EXTRA_MENU_TYPE, 0);
            mOrderItem = extras.getParcelable("orderItem");
            mMenuItem = extras.getParcelable(EXTRA_MENU_ITEM);
            mAccentColor = extras.getInt(EXTRA_ACCENT_COLOR);
        }

        // Creation stops here when validation dismisses the dialog. The
        // arguments are also assumed present, as set by newInstance.
        validateMenuItem();
        // validateMenuItem has already dismissed the dialog in this case, so the view is returned
        // without wiring any controls.
        if (mOrderItem == null || mMenuItem == null) {
            return view;
        }

        // Flags are decoded only after validation; extras is non-null here because both
        // parcelables came from it.
        int flags = extras.getInt(EXTRA_FLAGS, FLAG_NONE);
        boolean browseOnly = ((flags & FLAG_BROWSE_ONLY) == FLAG_BROWSE_ONLY);
        mUpdating = ((flags & FLAG_UPDATING) == FLAG_UPDATING);
        mHideItemDetails = ((flags & FLAG_HIDE_ITEM_DETAILS) == FLAG_HIDE_ITEM_DETAILS);
        mFullDetail = ((flags & FLAG_FULL_ITEM) == FLAG_FULL_ITEM);

        boolean sizeOptions = ((flags & FLAG_SIZE_OPTIONS) == FLAG_SIZE_OPTIONS);
        boolean displaySizeOptions = ((flags & FLAG_DISPLAY_SIZE_OPTIONS) == FLAG_DISPLAY_SIZE_OPTIONS);
        mFreeItem = ((flags & FLAG_FREE_ITEM) == FLAG_FREE_ITEM);
        // The stored int is a PageType ordinal, e.g. 1 gives Option; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        mPageType = extras.containsKey(EXTRA_PAGE_TYPE) ? PageType.values()[extras.getInt(EXTRA_PAGE_TYPE, -1)] : null;
        mOptionNum = extras.getInt(EXTRA_OPTION_NUMBER, 0);

        mPager = view.findViewById(R.id.pager);
        ImageView closeIv = view.findViewById(R.id.dlg_btn_close);
        closeIv.setOnClickListener(this);
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mNextBtn = view.findViewById(R.id.next_button);
        mPrevBtn = view.findViewById(R.id.prev_button);
        mDoneBtn = view.findViewById(R.id.done_btn);
        mDoneBtnFull = view.findViewById(R.id.done_btn_full);
        mNextBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        mDoneBtnFull.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);

        Log.e(TAG, "onCreateView: mPageType=" + mPageType + "  mOptionNum = " + mOptionNum);
        // Start tracking from the requested option number.
        mCurrentPageNum = mOptionNum;
        if (!browseOnly){
            if (mPageType != null) {

            }
        }

        // The details page, when shown, is always page 0, which the page arithmetic elsewhere
        // accounts for with a +1 or a starting value of 1.
        if (!mHideItemDetails) {
            mFragments.add(DetailFragment.Companion.newInstance(mMenuItem));
        }
        if (mFullDetail) {
            addItemDetails(view, browseOnly, sizeOptions, displaySizeOptions);
        } else {
            // The pager is set up first with only the details page, and next and done stay
            // disabled until the full item arrives.
            addViewPager(view);
            mPageIndicator.setVisibility(View.INVISIBLE);
            mNextBtn.setEnabled(false);
            mDoneBtn.setEnabled(false);
            // The LiveData observer is bound to this fragment's lifecycle; emissions that are not
            // SUCCESS or carry no data are ignored, leaving the buttons disabled.
            Injection.INSTANCE.provideMenusRepository(TacitApp.getInstance(getContext()))
                    .getMenuItemFullDetail(getRestaurant().getId(), mMenuItem.getMenuId(), mMenuItem.getInternalId())
                    .observe(this, new Observer<Resource<MenuItemDetails>>() {
                @Override
                public void onChanged(@Nullable Resource<MenuItemDetails> detailsResource) {
                    if (detailsResource != null && detailsResource.data != null && detailsResource.status == Status.SUCCESS) {
                        // The loaded item replaces the parceled one, and a fresh order item with
                        // quantity 1 is built from it, so earlier selections on the parceled order
                        // item are not carried over.
                        mMenuItem = detailsResource.data;
                        mOrderItem = new OrderMenuItem(mMenuItem, 1);
                        // A tile host activity also receives the new order item so it stays in
                        // step with the one this dialog edits.
                        if (getActivity() instanceof MenuItemOptionsTileActivity) {
                            ((MenuItemOptionsTileActivity) getActivity()).setOrderItemWiQuantityPersist(mOrderItem);
                        }
                        addItemDetails(view, browseOnly, sizeOptions, displaySizeOptions);
                        // addItemDetails does not recreate the pager in this path, so the adapter
                        // is notified of the pages added to the shared list.
                        mPagerAdapter.notifyDataSetChanged();
                        mNextBtn.setEnabled(true);
                        mDoneBtn.setEnabled(true);
                    }
                }
            });
        }

        return view;
    }

    private void addViewPager(View view) {
        // Applies the custom scroll speed before the adapter is attached.
        new FixedSpeedScroller(getActivity()).applyTo(mPager);
        // The adapter gets the same mFragments list that the add methods fill.
        mPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);

        mPageIndicator = view.findViewById(R.id.pageIndicator);
        mPageIndicator.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
        mPageIndicator.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));
        mPageIndicator.setViewPager(mPager);
        // Dot radius is 5 dp converted to pixels for the activity's display.
        mPageIndicator.setRadius(Utils.dpToPx(mBaseActivity, 5));
    }

    /**
     * Adds the pages in a fixed order (size, price sub-options, options, special instructions,
     * membership), then chooses the start page and wires navigation; in full-detail mode the pager
     * is created only after the pages are added.
     */
    private void addItemDetails(View view, boolean browseOnly, boolean sizeOptions, boolean displaySizeOptions) {
        if (mMenuItem.getPrices().size() > 1) {
            // After the size page, the chosen price's sub-options get their own pages marked as
            // size options, and their count is kept for later page arithmetic.
            addMenuSize(browseOnly, displaySizeOptions);

            validateMenuItem();

            Price price = mOrderItem.getPrice();
            if (price != null && price.getOptions().size() > 0) {
                mPriceSizeOptionSize = price.getOptions().size();
                addMenuOptions(browseOnly, true, price.getOptions());
            }
        }

        List<MenuItemOption> options = mMenuItem.getOptions();
        if (options != null && options.size() > 0) {
            validateMenuItem();

            addMenuOptions(browseOnly, sizeOptions, options);
        }

        if (mMenuItem.isCustomizable() && !browseOnly) {
            addMenuSpecialInstructions();
        }

        if (mBaseActivity != null &&
                !sizeOptions && !browseOnly &&
                mBaseActivity.getOrderManager().supportsMembershipPayments(mRestaurant, getMenuType()) &&
                (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) ||
                        !TextUtils.isEmpty(mOrderItem.getMembershipCode()))) {
            addMenuMembership();

        }


        // calculateNumberOfPage excludes the details page, so one is added when it is shown; e.g.
        // details, size, two price sub-options and Option with mOptionNum 1 give 1 + 2 + 1 + 1 =
        // 5, the second option page.
        if (mPageType != null && !displaySizeOptions) {
            calculateNumberOfPage(options);
            if (!mHideItemDetails) {
                mPageNum++;
            }
        } else if (displaySizeOptions) {
            // With displaySizeOptions the target is mOptionNum + 1, one past the option number.
            mPageNum = mOptionNum + 1;
        }
        if (mFullDetail) {
            addViewPager(view);
        }
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mPageNum);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Any page scroll hides the soft keyboard, which the special-instructions page may
                // have opened.
                InputMethodManager mgr = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mPager.getWindowToken(), 0);

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps mCurrentPageNum equal to the selected page so confirm and the error
                // display act on the page the user sees.
                mCurrentPageNum = arg0;
                if (mCurrentPageNum < mFragments.size()) {
                    mPrevBtn.setVisibility(View.VISIBLE);
                    mCancelBtn.setVisibility(View.GONE);
                }

                // The last page swaps next for done; page 0 swaps prev for cancel.
                if (mCurrentPageNum == mFragments.size() - 1) {
                    mNextBtn.setVisibility(View.GONE);
                    mDoneBtn.setVisibility(View.VISIBLE);
                } else {
                    mNextBtn.setVisibility(View.VISIBLE);
                    mDoneBtn.setVisibility(View.GONE);
                }

                if (mCurrentPageNum == 0) {
                    mPrevBtn.setVisibility(View.GONE);
                    mCancelBtn.setVisibility(View.VISIBLE);
                }
            }

        });

        if (mPagerAdapter.getCount() > 1) {
            mPageIndicator.setVisibility(View.VISIBLE);
        }

        // Syncs the tracked position with where setCurrentItem left the pager before setting the
        // buttons.
        mCurrentPageNum = mPager.getCurrentItem();
        if (mFragments != null) {
            if (mCurrentPageNum >= 0 && mFragments.size() > 1) {
                mCancelBtn.setVisibility(View.VISIBLE);
                if (mCurrentPageNum == mFragments.size() - 1) {
                    mNextBtn.setVisibility(View.GONE);
                    mDoneBtn.setVisibility(View.VISIBLE);
                } else {
                    mDoneBtn.setVisibility(View.GONE);
                    mNextBtn.setVisibility(View.VISIBLE);
                }
            } else if (mFragments.size() == 1) {
                mDoneBtnFull.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses the dialog and finishes the host activity when either the order item or the menu
     * item is missing; callers still have to check for null themselves.
     */
    protected void validateMenuItem() {
        if (mOrderItem == null || mMenuItem == null) {
            dismiss();
            mBaseActivity.finish();
        }
    }


    /**
     * Counts the pages before the target page, excluding the details page; e.g. SpecialInstruction
     * with a size page, no sub-options and three options gives 1 + 3 = 4, and the caller adds 1
     * for details to reach page 5.
     */
    private void calculateNumberOfPage(List<MenuItemOption> options) {
        mPageNum = 0;
        switch (mPageType) {
            // The size page is first after details, so nothing precedes it.
            case Size:
                break;
            case Option:
                if (mHasSize) {
                    mPageNum++;
                    mPageNum += mPriceSizeOptionSize;
                }
                mPageNum += mOptionNum;
                break;
            case SpecialInstruction:
                if (mHasSize) {
                    mPageNum++;
                    mPageNum += mPriceSizeOptionSize;
                }
                if (mHasOptions && options != null) {
                    mPageNum += options.size();
                }
                break;
            case MembershipCode:
                // The membership page follows the special-instructions page, so that page is
                // counted too when present.
                if (mHasSpecialInstruction) {
                    mPageNum++;
                }
                if (mHasSize) {
                    mPageNum++;
                    mPageNum += mPriceSizeOptionSize;
                }
                if (mHasOptions && options != null) {
                    mPageNum += options.size();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the membership page and keeps a reference so confirm can read the entered code later.
     */
    private void addMenuMembership() {
        String title = getString(R.string.title_menu_item_options_membership);
        if (mFreeItem) {
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        }
        mMembershipFragment = MembershipFragment.newInstance(mRestaurant, mOrderItem, title);
        mFragments.add(mMembershipFragment);
    }

    /**
     * Marks that a special-instructions page exists, which moves the membership page one further
     * in the page arithmetic.
     */
    private void addMenuSpecialInstructions() {
        mHasSpecialInstruction = true;
        String title = getString(R.string.title_menu_item_options_special);
        if (mFreeItem) {
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        }
        TextAreaFragment f = TextAreaFragment.newInstance(mOrderItem.getSpecialInstructions(),
                mRestaurant.getPreferences().getPOSConnectedFlag() ? 20 : 500, title);
        mFragments.add(f);
    }

    private void addMenuOptions(boolean browseOnly, boolean sizeOptions, List<MenuItemOption> options) {
        mHasOptions = true;
        for (MenuItemOption option : options) {
            // A null option name becomes an empty title; free items replace every title with the
            // free prefix and the item name.
            String title = option.getName() != null ? option.getName() : "";
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + mMenuItem.getName();
            }
            MenuItemOptionsFragment f = MenuItemOptionsFragment.newInstance(option,
                    mMenuItem,
                    mOrderItem,
                    browseOnly,
                    sizeOptions,
                    title,
                    mAccentColor);
            // Same rejection rule as addFragment: a matching title or a second sub-option page
            // both skip the new page.
            boolean bOptionFound = true;
            if (mFragments != null && mFragments.size() != 0) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if ((mFragments.get(i) instanceof MenuItemOptionsFragment)) {
                        if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                            bOptionFound = false;
                        }
                        if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && sizeOptions) {
                            bOptionFound = false;
                        }
                    }
                }
            }

            if (bOptionFound) {
                mFragments.add(f);
            }
        }
    }

    /**
     * Passes mOptionNum to the size page only when displaySizeOptions is set, and null otherwise.
     */
    private void addMenuSize(boolean browseOnly, boolean displaySizeOptions) {
        mHasSize = true;
        String title = getString(R.string.title_menu_item_options_size);
        if (mFreeItem) {
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        }
        MenuItemSizeFragment f = MenuItemSizeFragment.newInstance(mMenuItem,
                browseOnly,
                displaySizeOptions ? mOptionNum : null,
                title, mAccentColor);
        if (mFragments != null && mFragments.size() != 0) {
            boolean bSizeFound = true;
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                    if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                        bSizeFound = false;
                    }
                }
            }
            if (bSizeFound) {
                mFragments.add(f);
            }
        } else {
            mFragments.add(f);
        }
    }

    /**
     * Called by next and done; steps in order: leave the details page, check membership and size,
     * check the current page's minimum, then walk every option page, and finish only from the last
     * page. Each check that fails moves the pager or shows an error and returns.
     */
    public void confirm(boolean addtoOrder) {
        mCurrentPageNum = mPager.getCurrentItem();
        // With details hidden, page 0 is a real page and is validated; otherwise confirm from page
        // 0 only moves to page 1.
        if (mHideItemDetails && mCurrentPageNum == 0) {

        } else {
            if (mCurrentPageNum == 0 && mFragments.size() > 1) {
                mPager.setCurrentItem(1, true);
                return;
            }
        }
        if (!isAllMandatorySet()) {
            // A target page type moves to the missing choice without showing an error; otherwise
            // the error is shown too.
            if (mPageType != null) {
                gotoMandatoryOption(false);
                return;
            }
            gotoMandatoryOption(true);
            return;
        } else {
            // The current page is an options page with nothing chosen and a positive minimum, so
            // its minimum message is shown there.
            if (isSelectionLowerMinQuantity()) {
                MenuItemOptionsFragment fragment = (MenuItemOptionsFragment) mFragments.get(mCurrentPageNum);
                showErrorMinQuantity(fragment.getMenuItemOption());
                return;
            }
        }

        // Walks pages from the first, so the earliest failing option page decides where the pager
        // goes.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment instanceof MenuItemOptionsFragment) {
                MenuItemOptionsFragment optionsFragmentTmp = (MenuItemOptionsFragment) fragment;
                if (!optionsFragmentTmp.hasChosenItems()) {
                    //Retuen to the give options page showing error
                    if (mCurrentPageNum != i) {
                        if (mCurrentPageNum > i) {
                            if (mMenuItem.getOptions() != null && i < mMenuItem.getOptions().size()) {
                                mPager.setCurrentItem(i, true);
                            }
                        }
                        mCurrentPageNum = i;
                        mPager.setCurrentItem(i, true);
                        return;
                    } else { //error on current position

                        if (mCurrentPageNum > i) { //its older option that is done

                            if (mMenuItem.getOptions() != null && mCurrentPageNum < mMenuItem.getOptions().size()) {
                                mPager.setCurrentItem(i, true);
                                return;
                            }
                        } else {
                            // The option of the current page is checked
                            for (MenuItemOption option : mMenuItem.getOptions()) {
                                MenuItemOption itemOption = optionsFragmentTmp.getMenuItemOption();
                                // A positive minimum with no no-thanks control shows the minimum
                                // error; a visible no-thanks control is triggered instead when not
                                // adding to the order; otherwise a message asking for 1 selection
                                // is shown.
                                if (itemOption.getMinQuantity() != 0 &&
                                        mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment &&
                                        !((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    showErrorMinQuantity(itemOption);
                                } else if (!addtoOrder && mFragments != null && mCurrentPageNum < mFragments.size() &&
                                        mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment &&
                                        ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    //NO THANKS WAS CLICKED
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                } else {

                                    // go to the specific OPTIONS page
                                    String errorMessage = String.format(getResources().getString(R.string.you_have_to_select),
                                            1, itemOption.getMinQuantity() > 1 ? "s" : "");
                                    mFragments.get(mCurrentPageNum).setTitle(errorMessage);

                                    // Show error title and buttons shaking
                                    Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                    getView().startAnimation(shake);
                                }
                                return;
                            }

                            // we dont have any valid options
                            if (mMenuItem.getOptions().size() == 0 && !addtoOrder) {
                                if (mFragments != null && mCurrentPageNum < mFragments.size() &&
                                        mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment &&
                                        ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                    return;
                                }
                            }

                        }
                    }
                } else { // there is some items in the list

                    //Check if min quantities are satisfied with the given quantity of the item
                    if (mMenuItem.getOptions() != null) {
                        MenuItemOption menuItemOption = optionsFragmentTmp.getMenuItemOption();
                        // A page whose option is not satisfied, when not adding to the order,
                        // triggers no-thanks if visible, or else (with a positive minimum) jumps
                        // to it with the minimum error; the check stops there either way.
                        if (menuItemOption != null & !mOrderItem.isMandatorySatisfied(menuItemOption) && !addtoOrder) {
                            if (menuItemOption.getMinQuantity() != 0) {
                                if (mFragments != null && mCurrentPageNum < mFragments.size() &&
                                        mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment &&
                                        ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                } else {
                                    mPager.setCurrentItem(i, true);
                                    showErrorMinQuantity(menuItemOption);
                                }
                            } else {
                                if (mFragments != null && mCurrentPageNum < mFragments.size() && //if min quant ==0  is not displayed no thanks butto
                                        mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment &&
                                        ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                }
                            }
                            return;
                        }

                        // Totals the ordered quantities of the chosen sub-items that belong to
                        // this option; onlyMinQuantity turns true only if at least one matches.
                        if (menuItemOption != null && mOrderItem.getAllOptions() != null
                                && !mOrderItem.getAllOptions().isEmpty() && menuItemOption.getItems() != null) {
                            boolean onlyMinQuantity = false;
                            int optionQuantity = 0;

                            for (int j = 0; j < menuItemOption.getItems().size(); j++) {
                                MenuItem item = menuItemOption.getItems().get(j);
                                if (mOrderItem.getAllOptions() != null) {
                                    for (OrderMenuItem it : mOrderItem.getAllOptions()) {
                                        if (it.getMenuItemId() == item.getId()) {
                                            optionQuantity += it.getOrderItemQuantity();
                                            onlyMinQuantity = true;
                                        }
                                    }
                                }
                            }
                            // Limits scale with the item quantity: with minimum 2, maximum 3 and
                            // quantity 2, the total must lie between 4 and 6, so 3 jumps back here
                            // with the minimum error.
                            if (optionQuantity < menuItemOption.getMinQuantity() * mOrderItem.getOrderItemQuantity() && onlyMinQuantity) {

                                //Retuen to the give options page showing error
                                mPager.setCurrentItem(i, true);

                                showErrorMinQuantity(menuItemOption);

                                return;
                            }


                            if (optionQuantity > menuItemOption.getMaxQuantity() * mOrderItem.getOrderItemQuantity() && onlyMinQuantity) {

                                mPager.setCurrentItem(i, true);
                                String errorMessage = String.format(getResources().getString(R.string.you_have_to_select_most),
                                        menuItemOption.getMaxQuantity(), menuItemOption.getMaxQuantity() > 1 ? "s" : "");
                                // The maximum message takes the option's maximum and an "s" suffix
                                // when that maximum is above 1.
                                mFragments.get(mCurrentPageNum).setTitle(errorMessage);

                                // Show error title and buttons shaking
                                Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                getView().startAnimation(shake);

                                return;
                            }
                        }
                    }
                }
            }
        }
        // Passing every check from an earlier page jumps to the last page, so the order is
        // returned only from the last page.
        if (mCurrentPageNum < mFragments.size() - 1) {
            mPager.setCurrentItem(mFragments.size() - 1);
            return;
        }

        proceedToConfirmation();
    }

    /**
     * True only when the current page is an options page with nothing chosen and a positive
     * minimum; other page kinds always pass.
     */
    protected boolean isSelectionLowerMinQuantity() {
        Fragment fragment = mFragments.get(mCurrentPageNum);
        if (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) {
            MenuItemOptionsFragment optionsFragment = (MenuItemOptionsFragment) fragment;
            if (!optionsFragment.hasChosenItems()) {

                if (optionsFragment.getMenuItemOption().getMinQuantity() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The message takes the minimum and an "s" suffix when it exceeds 1, e.g. minimum 3 gives the
     * plural form; it is set as the current page's title and the whole dialog view shakes.
     */
    protected void showErrorMinQuantity(MenuItemOption option) {
        String errorMessage = String.format(getResources().getString(R.string.you_have_to_select),
                option.getMinQuantity(), option.getMinQuantity() > 1 ? "s" : "");
        mFragments.get(mCurrentPageNum).setTitle(errorMessage);

        // Show error title and buttons shaking
        Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
        getView().startAnimation(shake);
    }

    /**
     * Copies the membership code onto the order item, then caches the item, returns it with
     * RESULT_OK and finishes the host activity.
     */
    private void proceedToConfirmation() {
        // Save membership no
        if (mMembershipFragment != null) {
            String number = mMembershipFragment.getMNum();
            // A new item with an empty field falls back to the order-wide code when the restaurant
            // applies one code to the entire order.
            if (!mUpdating && mPageType == null &&
                    TextUtils.isEmpty(number) &&
                    mBaseActivity.getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                number = mBaseActivity.getOrderManager().getMembershipCode(mRestaurant);
            }
            // An empty number leaves any code already on the order item unchanged.
            if (!TextUtils.isEmpty(number)) {
                mOrderItem.setMembershipCode(number);
            }
        }


        // Return data to parent activity
        Intent intent = new Intent();
        intent.putExtra("orderItem", (Parcelable) mOrderItem);
        mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
        mBaseActivity.setResult(Activity.RESULT_OK, intent);
        mBaseActivity.finish();
    }

    /**
     * Checks only membership and size; option minimums and maximums are checked by confirm's page
     * walk.
     */
    private boolean isAllMandatorySet() {
        // Applies only to a new item (not updating, no target page) that has a membership page.
        if ((!mUpdating && mPageType == null) && mMembershipFragment != null) {
            OrderServiceManager orderManager = mBaseActivity.getOrderManager();
            // A code that is neither ignored nor order-wide, while an order-level code exists,
            // makes the item's membership field mandatory.
            if (!orderManager.isMembershipCodeIgnored(mRestaurant) &&
                    !orderManager.isMembershipCodeForEntireOrder(mRestaurant) &&
                    !TextUtils.isEmpty(orderManager.getMembershipCode(mRestaurant))) {
                if (TextUtils.isEmpty(mMembershipFragment.getMNum())) {
                    return false;
                }
            }
        }

        // A size page without a chosen price means the size is still missing.
        if (mHasSize && getOrderItem().getPrice() == null) {
            return false;
        }


        return true;
    }

    /**
     * The size page is at 1, or at 0 when details are hidden, and the error title is set on
     * that page. Option pages start after details, size and any price sub-option pages, so with
     * details and size shown and no sub-options the first option is at 2.
     */
    private void gotoMandatoryOption(boolean showError) {
        // A missing size takes priority over options.
        if (mHasSize && getOrderItem() != null && getOrderItem().getPrice() == null) {
            if (showError) {
                mFragments.get(!mHideItemDetails ? 1 : 0).setTitle(getString(R.string.msg_you_have_to_select_size));

                // Show error title and buttons shaking
                Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                getView().startAnimation(shake);
            }
            mPager.setCurrentItem(!mHideItemDetails ? 1 : 0, true);
        } else {
            int optionPosition = mHideItemDetails ? 0 : 1;
            if (mHasSize) optionPosition += 1 + mPriceSizeOptionSize;
            // Walks the options in order, moving one page per satisfied option; e.g. with details
            // and size shown and no sub-options, option A satisfied and option B not, the position
            // goes 2 then 3 and the pager stops at B.
            for (MenuItemOption option : mMenuItem.getOptions() != null ? mMenuItem.getOptions() : new ArrayList<MenuItemOption>()) {
                if (!getOrderItem().isMandatorySatisfied(option)) {
                    if (showError) {
                        // The error title is set only when the pager is already past the missing
                        // option's page, on the page the user is on.
                        if (mPager.getCurrentItem() > optionPosition) {
                            String errorMessage = getString(R.string.msg_you_have_to_select_options);
                            mFragments.get(mCurrentPageNum).setTitle(errorMessage);

                            // Show error title and buttons shaking
                            Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                            getView().startAnimation(shake);
                        }
                    }
                    mPager.setCurrentItem(optionPosition, true);
                    return;
                } else {
                    optionPosition++;
                }
            }

            // All options satisfied: a new item with a membership page jumps to the last page,
            // where that page was added last.
            if ((!mUpdating && mPageType == null) && mMembershipFragment != null) {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
            }
        }
    }

    /**
     * Exposes the shared order item; setOrderItem replaces the instance that confirm and
     * proceedToConfirmation read.
     */
    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem item) {
        mOrderItem = item;
    }

    /**
     * Stores the text straight on the current order item, so after details load it lands on the
     * freshly built item.
     */
    @Override
    public void onTextChanged(TextAreaFragment textAreaFragment, String text) {
        mOrderItem.setSpecialInstructions(text);
    }

    /**
     * Removes every price sub-option page; matches are collected first and removed afterwards so
     * the list is not changed while it is walked.
     */
    public void removeSizeOptions() {
        List<BaseFragment<BaseActivity>> removeList = new ArrayList<>();

        if (mFragments != null && mFragments.size() != 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) instanceof MenuItemOptionsFragment &&
                        ((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions()) {
                    removeList.add(mFragments.get(i));
                }
            }
        }
        if (removeList.size() > 0) {
            mFragments.removeAll(removeList);
        }
    }

    /**
     * Constants are decoded by ordinal from EXTRA_PAGE_TYPE (Size 0, Option 1, SpecialInstruction
     * 2, MembershipCode 3), so reordering them changes what stored ints mean.
     */
    public enum PageType {
        Size,
        Option,
        SpecialInstruction,
        MembershipCode,
    }
    /**
     * Host callback, invoked from addFragment when the chosen price has no sub-options.
     */
    public interface MenuItemOptionsInteraction {
        void onSelectItemSize(OrderMenuItem item);
    }
}
