/*
 * Drives a paged dialog in which the user configures one ordered menu item. The pages are a size
 * page when the item has more than one price, one page per option of the chosen price and of the
 * item, a special-instructions page and a membership-code page. newInstance packs the restaurant,
 * menu type, order item, menu item, flag bits, optional page type, option number and accent colour
 * into arguments, and onCreateView unpacks them before building the page list. That list is shared
 * with the pager adapter, and page positions are derived by counting the pages that come before a
 * given page type. Next and Done route through confirm, which checks mandatory choices and
 * quantity limits, then either moves the pager to the page needing attention or hands the order
 * item back to the host activity and finishes it. setBaseActivity has to be called before the view
 * is created, and the host context has to implement MenuItemOptionsInteraction.
 */
package com.lorlalin.core.features.options.newer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.options.PageEnum;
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

/**
 * Holds the order item being edited and the list of pages built for it. As OrderHolder it lets
 * other code read and replace that order item, as TextAreaFragment.Callback it receives
 * special-instruction edits, and as the click listener it serves the close, cancel, previous, next
 * and done buttons.
 */
public class MenuItemOptionsDialog extends DialogFragment
        implements OrderHolder, TextAreaFragment.Callback, View.OnClickListener {

    private static final String EXTRA_PREVIOUS_ACTIVITY = "extra_previous_activity";
    private static final String EXTRA_ACCENT_COLOR = "accentColor";
    /**
     * Bit flags combined with OR into the EXTRA_FLAGS argument and tested one by one with masks in
     * onCreateView; for example FLAG_BROWSE_ONLY | FLAG_FREE_ITEM gives 17, which turns on
     * browse-only mode and the free-item titles and nothing else.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BROWSE_ONLY = 1;
    public static final int FLAG_UPDATING = 2;
    public static final int FLAG_SIZE_OPTIONS = 4;
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 8;
    public static final int FLAG_FREE_ITEM = 16;


    public static final String EXTRA_FLAGS = "FLAGS";
    public static final String EXTRA_PAGE_TYPE = "pageType";
    public static final String EXTRA_OPTION_NUMBER = "optionNumber";
    public static final String EXTRA_MENU_TYPE = "menuType";

    public static final String EXTRA_RESTAURANT = "restaurant";
    public static final String EXTRA_MENU_ITEM = "menuItem";

    private static final String TAG = MenuItemOptionsDialog.class.getSimpleName();

    /**
     * Passed through the arguments by ordinal and read back with values()[i], so the order of the
     * constants is part of the argument contract: 0 is Size, 1 Option, 2 SpecialInstruction, 3
     * MembershipCode.
     */
    public enum PageType {Size, Option, SpecialInstruction, MembershipCode}

    private MenuItemOptionsInteraction mListener;

    /**
     * The order item being configured; pages receive it at creation, special-instruction edits are
     * written into it, and proceedToConfirmation returns it to the host.
     */
    private OrderMenuItem mOrderItem;
    private Restaurant mRestaurant;
    private MenuItem mMenuItem;
    private PageType mPageType;
    /**
     * Option index from the arguments; it is the initial page index and the offset added when a
     * specific option page is requested.
     */
    private int mOptionNum;
    /**
     * Page the pager opens on, computed by calculateNumberOfPage or set to 1 in
     * display-size-options mode; on a fresh instance it stays 0 when neither applies.
     */
    private int mPageNum;
    private boolean mFreeItem;
    private boolean mUpdating;
    /**
     * Set as pages are added; the page-index arithmetic in calculateNumberOfPage, addFragment and
     * gotoMandatoryOption relies on them to know which pages come before a given one.
     */
    private boolean mHasSize;
    private boolean mHasOptions;
    private boolean mHasSpecialInstruction;
    private int mMenuType;
    /**
     * Number of options on the order item's chosen price, counted as pages sitting between the
     * size page and the item's own option pages.
     */
    private int mPriceSizeOptionSize;
    private int mAccentColor;

    /**
     * Ordered page list, also handed to CustomPagerAdapter; onCreateView fills it in the order
     * size, price options, item options, special instructions, membership, and the page-index
     * arithmetic assumes that order.
     */
    private List<Fragment> mFragments;

    private CirclePageIndicator mPageIndicator;
    private ViewPager mPager;
    private CustomPagerAdapter mPagerAdapter;
    private TextView mCancelBtn;
    private TextView mDoneBtn;
    private RelativeLayout mNextBtn;
    private RelativeLayout mPrevBtn;
    private TextView mDoneBtnFull;
    /**
     * Non-null only once the membership page has been added; isAllMandatorySet,
     * proceedToConfirmation and gotoMandatoryOption use it to tell whether that page exists and to
     * read the entered number.
     */
    private MembershipFragment mMembershipFragment;
    /**
     * Host activity set through setBaseActivity; it supplies the order and cache managers,
     * receives the result and is finished when the dialog closes.
     */
    private BaseActivity mBaseActivity;
    /**
     * Index of the page the dialog treats as current; the page-change listener keeps it in step
     * with the pager, and confirm reads it back from the pager before checking anything.
     */
    private int mCurrentPageNum = 0;

    /**
     * Callback the attached context must provide; addFragment calls it when the order item's
     * current price carries no options.
     */
    public interface MenuItemOptionsInteraction {
        void onSelectItemSize(OrderMenuItem orderItem);
    }

    /**
     * Instantiate the fragment for a menu item option.
     * A page type that is not negative selects the page the dialog opens on.
     */
    public static MenuItemOptionsDialog newInstance(Restaurant restaurant, int menuType, OrderMenuItem orderItem, MenuItem menuItem, int flags, int pageType, int pageOptionNumber, int accentColor) {
        // The order item is stored under the literal key orderItem, which onCreateView reads back
        // with the same literal.
        MenuItemOptionsDialog fragment = new MenuItemOptionsDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_RESTAURANT, restaurant);
        args.putInt(EXTRA_MENU_TYPE, menuType);
        args.putParcelable("orderItem", orderItem);
        args.putParcelable(EXTRA_MENU_ITEM, menuItem);
        args.putInt(EXTRA_FLAGS, flags);
        args.putInt(EXTRA_OPTION_NUMBER, pageOptionNumber);
        args.putInt(EXTRA_ACCENT_COLOR, accentColor);

        // Leaving the key out when pageType is negative makes onCreateView see no page type, so
        // mPageType stays null and, unless browsing only, the dialog jumps to the first mandatory
        // page itself; pageType -1 leaves the key absent, while 2 asks for the
        // special-instructions page.
        if (pageType >= 0) {
            args.putInt(EXTRA_PAGE_TYPE, pageType);
        }
        fragment.setArguments(args);
        return fragment;
    }


    public MenuItemOptionsDialog() {
        // Required empty public constructor
    }


    /**
     * Casting the context up front makes attaching fail at once, with a message naming the
     * context, when it does not implement MenuItemOptionsInteraction, instead of failing later
     * when addFragment calls the listener.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            mListener = (MenuItemOptionsInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MenuItemOptionsInteraction");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The window becomes the full display width less 20 dp and 80 percent of the display
        // height; for a 1080 by 1920 pixel display where 20 dp comes to 60 pixels, that is 1020 by
        // 1536.
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), 20);
        int height = (int) (Utils.getDisplayHeight(getActivity()) * .80);
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Next and both Done buttons share confirm(false), which either moves the pager to the page
     * needing attention or finishes the host; Previous steps back one page and does nothing on the
     * first page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_button || id == R.id.done_btn || id == R.id.done_btn_full) {
            // Check if changes are ok
            confirm(false);
        } else if (id == R.id.prev_button) {
            if (mPager.getCurrentItem() != 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } else if (id == R.id.cancel_btn || id == R.id.dlg_btn_close) {
            // Closing without confirming still caches the order item and finishes the host with
            // result code 10242, which differs from the RESULT_OK used by proceedToConfirmation,
            // passing the current page index under num and the menu item.
            dismiss();

            Intent intent = new Intent();
            mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
            intent.putExtra("num", mCurrentPageNum);
            intent.putExtra("menuItem", (Parcelable) mMenuItem);
            // Result code for cancelling with options
            mBaseActivity.setResult(10242, intent);

            mBaseActivity.finish();
        }
    }

    /**
     * Appends the pages for another menu item to the list already shown, following the same size,
     * options, special-instructions and membership order as onCreateView but taking its inputs as
     * parameters. It needs the view to exist, since it updates the adapter, indicator and buttons,
     * and it reads mOrderItem's price, so that price must be set. Each call advances
     * mCurrentPageNum by one and moves the pager there.
     */
    public void addFragment(int menuType, Restaurant restaurant, int menuId, MenuItem menuItem, PageEnum.PageType pageType, Integer pageOptionNumber,
                            OrderMenuItem orderItem, boolean browseOnly, boolean isSizeOptions, boolean displaySizeOptions) {

        if (menuItem.getPrices().size() > 1) {
            mHasSize = true;
            String title = getString(R.string.title_menu_item_options_size);
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + menuItem.getName();
            }
            MenuItemSizeFragment mf = MenuItemSizeFragment.newInstance(menuItem, browseOnly, pageOptionNumber, title, mAccentColor);

            // A size page is skipped when a size page with the same title is already listed; with
            // the free-item flag the title is the free prefix plus the item name, so a second size
            // page for an item of that name is not added.
            boolean shouldAddOption = true;
            if ((mFragments != null) && (mFragments.size() != 0)) {
                shouldAddOption = true;
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                        if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                            shouldAddOption = false;
                        }
                    }
                }
            }
            if (shouldAddOption)
                mFragments.add(mf);
        }


        // 2. OPTIONS of item
        List<MenuItemOption> menuItemOptions = menuItem.getOptions();
        if (menuItemOptions != null && menuItemOptions.size() > 0) {
            mHasOptions = true;
            int index = 0;
            for (MenuItemOption option : menuItemOptions) {

                String title = "";
                if (option.getName() != null) {
                    title = option.getName();
                }
                if (mFreeItem) {
                    title = getString(R.string.part_free) + " " + menuItem.getName();
                }

                MenuItemOptionsFragment mf = MenuItemOptionsFragment.newInstance(option, menuItem, orderItem, browseOnly, displaySizeOptions, title, mAccentColor);
                // An option page is skipped when an existing option page has the same title, or
                // when size options are being displayed and an existing option page already
                // reports isSizeOptions; the fragment is created either way but added only when
                // kept.
                boolean shouldAddOption = true;
                if ((mFragments != null) && (mFragments.size() != 0)) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                            if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                                shouldAddOption = false;
                            }
                            if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && displaySizeOptions) {
                                shouldAddOption = false;
                            }
                        }
                    }
                }

                if (shouldAddOption) {
                    // When the restaurant wants price options first for this menu id and menuType
                    // is 12, kept option pages go in at positions 1, 2 and so on instead of at the
                    // end. For example, a list holding a size page and a special-instructions
                    // page, given two new options, becomes size, option one, option two, special
                    // instructions.
                    if ((getRestaurant().getDisplayPriceOptionsFirst(menuId)) && (menuType == 12)) {
                        index++;
                        mFragments.add(index, mf);
                    } else {
                        mFragments.add(mf);
                    }
                }

            }

        }

        // 4. SPECIAL INSTRUCTIONS
        if (menuItem.isCustomizable() && !browseOnly) {
            mHasSpecialInstruction = true;
            String title = getString(R.string.title_menu_item_options_special);
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + menuItem.getName();
            }
            // Edits made on this page come back through onTextChanged, which writes them into
            // mOrderItem.
            TextAreaFragment mf = TextAreaFragment.newInstance(orderItem.getSpecialInstructions(), restaurant.getSpecialInstructionsLength(), title);
            mFragments.add(mf);
        }

        // 5. MEMBERSHIP CODE
        if (mBaseActivity != null) {
            // The membership page needs a base activity, a call that is neither browse-only nor
            // display-size-options, restaurant support for membership payments for this dialog's
            // menu type, and either codes not being ignored for mRestaurant or the order item
            // already carrying a code.
            if (!displaySizeOptions && !browseOnly && mBaseActivity.getOrderManager().supportsMembershipPayments(restaurant, getMenuType())
                    && (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) || !TextUtils.isEmpty(orderItem.getMembershipCode()))) {
                String title = getString(R.string.title_menu_item_options_membership);
                if (mFreeItem) {
                    title = getString(R.string.part_free) + " " + menuItem.getName();
                }
                mMembershipFragment = MembershipFragment.newInstance(mRestaurant, orderItem, title);
                mFragments.add(mMembershipFragment);
            }
        }


        // Page to open for the requested page type
        if ((pageType != null) && (!displaySizeOptions)) {
            // This adds onto the existing mPageNum rather than resetting it, and counts no
            // price-option pages; for an Option request on an item with sizes and mOptionNum 2,
            // mPageNum grows by 3.
            switch (pageType) {
                case Option:
                    if (mHasSize) {
                        mPageNum = mPageNum + 1;
                    }
                    mPageNum = mPageNum + mOptionNum;
                    break;
                case SpecialInstruction:

                    if (mHasSize) {
                        mPageNum = mPageNum + 1;
                    }
                    if (mHasOptions) {
                        mPageNum = mPageNum + menuItemOptions.size();
                    }
                    break;
                case MembershipCode:
                    if (mHasSpecialInstruction) {
                        mPageNum = mPageNum + 1;
                    }
                    if (mHasSize) {
                        mPageNum = mPageNum + 1;
                    }
                    if (mHasOptions) {
                        mPageNum = mPageNum + menuItemOptions.size();
                    }
                    break;
                default:
                    break;
            }
        }

        // Each call moves one page forward: the counter is raised, the adapter is given the list
        // again, and the pager is moved to the new counter value after the list is set.
        mCurrentPageNum++;
        mPagerAdapter.setFragments(mFragments);


        // Hide page indicator if there is just one page (and therefore no indication)
        if (mPagerAdapter.getCount() <= 1) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setVisibility(View.VISIBLE);
        }

        // The host is told about the size choice only when the order item's current price has no
        // options; getPrice() must return a price here.
        if (mOrderItem.getPrice().getOptions().size() == 0)
            mListener.onSelectItemSize(mOrderItem);

        mPager.setCurrentItem(mCurrentPageNum);

        mCancelBtn.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.GONE);
        mDoneBtnFull.setVisibility(View.GONE);
        if (mFragments != null) {


            // Button rules after adding: Cancel only on the first of several pages, Done on the
            // last of several, Next elsewhere, and a full-width Done alone when the list has a
            // single page. With three pages and mCurrentPageNum 2, Next is hidden and Done shown.
            if ((mCurrentPageNum == 0) && (mFragments.size() > 1))
                mCancelBtn.setVisibility(View.VISIBLE);
            else
                mCancelBtn.setVisibility(View.GONE);


            if ((mCurrentPageNum >= 0) && (mFragments.size() > 1)) {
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
     * Forwards fresh data to the current page only when the order item belongs to this menu item,
     * its chosen option count differs from the item's option count, and the current page is an
     * option page. Any exception is swallowed, so a failing update has no further effect.
     */
    public void update(MenuItem menuItem, OrderMenuItem orderMenuItem) {
        try {
            if (orderMenuItem.getMenuItemId()==menuItem.getId()
                    && orderMenuItem.getAllOptions().size() != menuItem.getOptions().size()
                    && mFragments.get(mPager.getCurrentItem()) instanceof MenuItemOptionsFragment)
            {
                ((MenuItemOptionsFragment)mFragments.get(mPager.getCurrentItem())).update(menuItem,orderMenuItem);
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Must run before onCreateView: the membership page is only considered when a base activity is
     * set, and view creation also uses it for the indicator radius and for finishing when an item
     * is missing.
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
     * Home finishes the host without setting a result here; the confirm action runs the same
     * validation as the Done button.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mBaseActivity.finish();
            return true;
        } else if (id == R.id.options_confirm) {
            confirm(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // creating the fullscreen dialog
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Window features have to be requested before the dialog receives its content, so the
        // title bar is removed here; the transparent drawable replaces the default window
        // background.
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        // A non-cancelable dialog is not closed by back presses or outside touches, so it ends
        // only through its buttons or the host finishing.
        dialog.setCancelable(false);

        return dialog;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments, builds the page list, then binds the views, pager, adapter and
        // indicator and decides the starting page and button states. If the order item or menu
        // item is missing, it returns the bare layout with no pages after validateMenuItem has
        // asked to close everything.
        View root = inflater.inflate(R.layout.activity_menu_item_options, container, false);
        // The list is recreated on every view creation, so pages from an earlier view are not
        // carried over.
        mFragments = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            mRestaurant = args.getParcelable(EXTRA_RESTAURANT);
            mMenuType = args.getInt(EXTRA_MENU_TYPE, 0);
            mOrderItem = args.getParcelable("orderItem");
            mMenuItem = args.getParcelable(EXTRA_MENU_ITEM);
            mAccentColor = args.getInt(EXTRA_ACCENT_COLOR);
        }

        validateMenuItem();
        if (mOrderItem == null || mMenuItem == null) {
            return root;
        }

        // Reaching this line means args was present, since both required items come from it.
        int flags = args.getInt(EXTRA_FLAGS, 0);

        // Example: flags 12 sets FLAG_SIZE_OPTIONS and FLAG_DISPLAY_SIZE_OPTIONS, so isSizeOptions
        // and displaySizeOptions are true while browse-only, updating and free-item stay false.
        boolean browseOnly = (flags & FLAG_BROWSE_ONLY) == FLAG_BROWSE_ONLY;
        mUpdating = (flags & FLAG_UPDATING) == FLAG_UPDATING;
        boolean isSizeOptions = (flags & FLAG_SIZE_OPTIONS) == FLAG_SIZE_OPTIONS;
        boolean displaySizeOptions = (flags & FLAG_DISPLAY_SIZE_OPTIONS) == FLAG_DISPLAY_SIZE_OPTIONS;
        mFreeItem = (flags & FLAG_FREE_ITEM) == FLAG_FREE_ITEM;

        // The key exists only when newInstance got a non-negative page type; its value is the
        // PageType ordinal, so 3 gives MembershipCode.
        mPageType = args.containsKey(EXTRA_PAGE_TYPE) ? PageType.values()[args.getInt(EXTRA_PAGE_TYPE, -1)] : null;
        mOptionNum = args.getInt(EXTRA_OPTION_NUMBER, 0);
        Log.e(TAG, "onCreateView: mPageType=" + mPageType + "  mOptionNum = " + mOptionNum);
        // Provisional: mCurrentPageNum is replaced from the pager once the pages are bound.
        mCurrentPageNum = mOptionNum;


        // Only an editable open with no requested page jumps to the first unsatisfied mandatory
        // page after binding.
        boolean gotoMandatory = !browseOnly && mPageType == null;

        // 1. SIZE of item
        if (mMenuItem.getPrices().size() > 1) {
            // The size page goes first; the chosen price's options follow it as size-option pages,
            // and their count is kept for the page-index arithmetic.
            addMenuSize(browseOnly, displaySizeOptions);

            // The order item is checked again before its price is read; if it is gone, the host is
            // finished and the bare layout returned.
            validateMenuItem();
            if (mOrderItem == null) {
                getActivity().finish();
                return root;
            }

            Price price = mOrderItem.getPrice();
            if (price != null && price.getOptions().size() > 0) {
                mPriceSizeOptionSize = price.getOptions().size();
                addMenuOptions(browseOnly, true, price.getOptions());
            }
        }

        // 2. OPTIONS of item
        List<MenuItemOption> menuItemOptions = mMenuItem.getOptions();
        if (menuItemOptions != null && menuItemOptions.size() > 0) {
            validateMenuItem();
            addMenuOptions(browseOnly, isSizeOptions, menuItemOptions);
        }


        // 4. SPECIAL INSTRUCTIONS
        if (mMenuItem.isCustomizable() && !browseOnly) {
            addMenuSpecialInstructions();
        }

        // 5. MEMBERSHIP CODE
        if ((mBaseActivity != null) && (!isSizeOptions
                && !browseOnly
                && mBaseActivity.getOrderManager().supportsMembershipPayments(mRestaurant, getMenuType())
                && (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) || !TextUtils.isEmpty(
                mOrderItem.getMembershipCode())))) {
            addMenuMembership();
        }


        // Page to open for the requested page type
        if ((mPageType != null) && (!displaySizeOptions))
            calculateNumberOfPage(menuItemOptions);
        else if (displaySizeOptions)
            mPageNum = 1;


        mPager = (ViewPager) root.findViewById(R.id.pager);
        ((ImageView) root.findViewById(R.id.dlg_btn_close)).setOnClickListener(this);
        mCancelBtn = (TextView) root.findViewById(R.id.cancel_btn);
        mNextBtn = (RelativeLayout) root.findViewById(R.id.next_button);
        // SRC_IN keeps the shape of the button background and paints it in the accent colour from
        // the arguments; the two Done buttons are tinted the same way.
        mNextBtn.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mPrevBtn = (RelativeLayout) root.findViewById(R.id.prev_button);
        mDoneBtn = (TextView) root.findViewById(R.id.done_btn);
        mDoneBtn.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mDoneBtnFull = (TextView) root.findViewById(R.id.done_btn_full);
        mDoneBtnFull.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mNextBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        mDoneBtnFull.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);

        // Force Scroller Speed
        FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(getActivity());
        fixedSpeedScroller.applyTo(mPager);

        // The adapter receives the same list object, so its page count follows mFragments;
        // addFragment hands it the list again after adding pages.
        mPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);

        mPageIndicator = (CirclePageIndicator) root.findViewById(R.id.pageIndicator);
        mPageIndicator.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
        mPageIndicator.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));
        mPageIndicator.setViewPager(mPager);
        // The dp conversion uses mBaseActivity, one more reason setBaseActivity has to come first.
        mPageIndicator.setRadius(Utils.dpToPx(mBaseActivity, 5));
        // This follows setAdapter because a pager can only move to a page its adapter provides.
        mPager.setCurrentItem(mPageNum);

        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hides the soft keyboard whenever a page scrolls, so a keyboard opened on a text
                // page does not stay up while paging.
                InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
            }

            @Override
            public void onPageSelected(int position) {
                // Button states per selected page: Previous on every page but the first, Cancel
                // only on the first, Done only on the last, Next on the rest. With four pages,
                // position 0 shows Cancel and Next, and position 3 shows Previous and Done.
                mCurrentPageNum = position;
                if (mCurrentPageNum < mFragments.size()) {
                    mPrevBtn.setVisibility(View.VISIBLE);
                    mCancelBtn.setVisibility(View.GONE);
                }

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

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Hide page indicator if there is just one page (and therefore no indication)
        if (mPagerAdapter.getCount() <= 1) {
            mPageIndicator.setVisibility(View.GONE);
        }


        if (gotoMandatory)
            gotoMandatoryOption(false); // force navigation to mandatory option without showing error
        // The jump above may have moved the pager, so the current index is read back before the
        // button states are set.
        mCurrentPageNum = mPager.getCurrentItem();

        // Unlike the page-change listener, this initial setup shows Cancel on any page of a
        // multi-page list, and a single-page list gets only the full-width Done.
        if (mFragments != null) {
            if ((mCurrentPageNum >= 0) && (mFragments.size() > 1)) {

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
                mCancelBtn.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
            }
        }

        return root;
    }

    /**
     * Dismisses the dialog and finishes the host when the order item or menu item is missing; this
     * does not stop the caller, so callers still check and return themselves.
     */
    protected void validateMenuItem() {
        if (mOrderItem == null || mMenuItem == null) {
            dismiss();
            mBaseActivity.finish();
        }
    }

    /**
     * Counts the pages in front of the requested page type, from 0: the size page and its
     * price-option pages, then the item's option pages, then the special-instructions page. With
     * sizes, a price carrying 2 options and an Option request with mOptionNum 1, the result is 1 +
     * 2 + 1 = 4. A MembershipCode request for an item with sizes, no price options, 3 item options
     * and special instructions gives 1 + 1 + 3 = 5.
     */
    private void calculateNumberOfPage(List<MenuItemOption> menuItemOptions) {
        mPageNum = 0;
        switch (mPageType) {
            case Size:
                break;
            case Option:
                if (mHasSize) {
                    mPageNum = mPageNum + 1;
                    mPageNum = mPageNum + mPriceSizeOptionSize;
                }

                mPageNum = mPageNum + mOptionNum;

                break;
            case SpecialInstruction:

                if (mHasSize) {
                    mPageNum = mPageNum + 1;
                    mPageNum = mPageNum + mPriceSizeOptionSize;
                }
                if (mHasOptions && menuItemOptions != null) {
                    mPageNum = mPageNum + menuItemOptions.size();
                }
                break;
            case MembershipCode:
                if (mHasSpecialInstruction) {
                    mPageNum = mPageNum + 1;
                }
                if (mHasSize) {
                    mPageNum = mPageNum + 1;
                    mPageNum = mPageNum + mPriceSizeOptionSize;
                }
                if (mHasOptions && menuItemOptions != null) {
                    mPageNum = mPageNum + menuItemOptions.size();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the page in mMembershipFragment so the entered number can be read when confirming and
     * other checks can tell the page exists.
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
     * The page starts with the order item's current instructions and the restaurant's length
     * limit; each edit comes back through onTextChanged.
     */
    private void addMenuSpecialInstructions() {
        mHasSpecialInstruction = true;
        String title = getString(R.string.title_menu_item_options_special);
        if (mFreeItem) {
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        }
        TextAreaFragment mf = TextAreaFragment.newInstance(mOrderItem.getSpecialInstructions(), mRestaurant.getSpecialInstructionsLength(), title);
        mFragments.add(mf);
    }

    /**
     * Adds one page per option and marks options as present even if every page ends up skipped. A
     * page is skipped when an existing option page has the same title, or when this batch is size
     * options and an existing option page already reports isSizeOptions. With the free-item flag
     * every title equals the free prefix plus the item name, so after the first option page no
     * further option page is added.
     */
    private void addMenuOptions(boolean browseOnly, boolean isSizeOptions, List<MenuItemOption> menuItemOptions) {
        mHasOptions = true;
        for (MenuItemOption option : menuItemOptions) {


            String title = option.getName() != null ? option.getName() : "";
            if (mFreeItem) {
                title = getString(R.string.part_free) + " " + mMenuItem.getName();
            }

            MenuItemOptionsFragment mf = MenuItemOptionsFragment.newInstance(option, mMenuItem, mOrderItem, browseOnly, isSizeOptions, title, mAccentColor);
            boolean shouldAddOption = true;
            if ((mFragments != null) && (mFragments.size() != 0)) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                        if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                            shouldAddOption = false;
                        }
                        if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && isSizeOptions) {
                            shouldAddOption = false;
                        }
                    }
                }
            }

            if (shouldAddOption) {
                mFragments.add(mf);
            }

        }
    }

    private void addMenuSize(boolean browseOnly, boolean displaySizeOptions) {
        mHasSize = true;
        String title = getString(R.string.title_menu_item_options_size);
        if (mFreeItem) {
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        }
        // A preselected position, mOptionNum, is passed only in display-size-options mode;
        // otherwise null is passed.
        MenuItemSizeFragment mf = MenuItemSizeFragment.newInstance(mMenuItem, browseOnly, displaySizeOptions ? mOptionNum : null, title, mAccentColor);

        // A size page whose title is already used by another size page is not added.
        boolean shouldAddOption = true;
        if ((mFragments != null) && (mFragments.size() != 0)) {
            shouldAddOption = true;
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                    if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                        shouldAddOption = false;
                    }
                }
            }
        }
        if (shouldAddOption)
            mFragments.add(mf);
    }

    // ON DONE CLICK:
    public void confirm(boolean silent) {

        // Validates and advances on Next or Done. When something mandatory is missing, it defers
        // to gotoMandatoryOption. Otherwise option pages are checked in list order, and the first
        // problem moves the pager or sets an error title and stops; when all pass, the pager jumps
        // to the last page, or, if already there, the result is sent through
        // proceedToConfirmation. silent skips the no-thanks handling and the unsatisfied-mandatory
        // check for pages that already have choices.
        mCurrentPageNum = mPager.getCurrentItem();

        if (isAllMandatorySet()) {
            // The current page must reach the minimum quantity of its option
            if (isSelectionLowerMinQuantity()) {
                showErrorMinQuantity(((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).getMenuItemOption());
                return;
            }

            // Pages other than option pages are not checked here.
            for (int i = 0; i < mFragments.size(); i++) {
                if (!(mFragments.get(i) instanceof MenuItemOptionsFragment)) {
                    continue;
                }
                MenuItemOptionsFragment optionsFragment = (MenuItemOptionsFragment) mFragments.get(i);
                if (!optionsFragment.hasChosenItems()) {
                    // Enters this condition if there is no at least 1 OrderMenuItem added to this option
                    if (mCurrentPageNum != i) {
                        if (mCurrentPageNum > i) {
                            if (mMenuItem.getOptions() != null && i < mMenuItem.getOptions().size()) {
                                mPager.setCurrentItem(i, true);
                            }

                        }
                        mCurrentPageNum = i;
                        mPager.setCurrentItem(i, true);
                        return;
                    } else {
                        if (mCurrentPageNum > i) {
                            if (mMenuItem.getOptions() != null && mCurrentPageNum < mMenuItem.getOptions().size()) {
                                mPager.setCurrentItem(i, true);
                                return;
                            }
                        } else {
                            // The option of the current page is checked
                            for (MenuItemOption itemOption : mMenuItem.getOptions()) {
                                // This loop body runs at most once, since it ends with a return,
                                // and is skipped when the menu item lists no options. An option
                                // with a minimum and no visible no-thanks control gets the minimum
                                // error; otherwise a visible no-thanks control is triggered unless
                                // silent; failing that, the title asks for a selection and the
                                // view shakes.
                                MenuItemOption option = optionsFragment.getMenuItemOption();
                                if (option.getMinQuantity() != 0
                                        && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment)
                                        && !((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    showErrorMinQuantity(option);
                                } else {
                                    if (!silent) {
                                        if (mFragments != null && mCurrentPageNum < mFragments.size()
                                                && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment)
                                                && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                            ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                            return;
                                        }
                                    }
                                    // The count argument is 1 and the plural suffix comes from the
                                    // option's minimum; a minimum of 3 formats with 1 and s.
                                    String title = String.format(
                                            getResources().getString(R.string.you_have_to_select)
                                            , 1
                                            , option.getMinQuantity() > 1 ? "s" : "");
                                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(title);
                                    Animation animationShake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                    getView().startAnimation(animationShake);
                                }
                                return;
                            }

                            // Reached only when the menu item lists no options: a visible
                            // no-thanks control on the current page is triggered when not silent;
                            // otherwise the loop moves on to the next page.
                            if (mMenuItem.getOptions().size() == 0 && !silent) {
                                if (mFragments != null && mCurrentPageNum < mFragments.size()
                                        && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment)
                                        && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                    return;
                                }
                            }
                        }
                    }
                } else { // !Options.isEmpty

                    if (mMenuItem.getOptions() != null) {
                        MenuItemOption tempOption = optionsFragment.getMenuItemOption();
                        // A page with choices whose option is still not mandatory-satisfied, when
                        // not silent, always stops confirm. A visible no-thanks control on the
                        // current page is triggered; otherwise, for an option with a minimum, the
                        // pager moves to that page and the minimum error is shown.
                        if (
                                (tempOption != null) &
                                        (!getOrderItem().isMandatorySatisfied(tempOption))
                                        && !silent
                        ) {
                            if (tempOption.getMinQuantity() != 0) {
                                if (mFragments != null && mCurrentPageNum < mFragments.size()
                                        && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment)
                                        && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                    return;
                                }
                                mPager.setCurrentItem(i, true);
                                this.showErrorMinQuantity(tempOption);
                            } else {
                                if (mFragments != null && mCurrentPageNum < mFragments.size()
                                        && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment)
                                        && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNoThanksVisible()) {
                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).noThanksCallback(true);
                                    return;
                                }
                            }
                            return;
                        } else { // Mandatory OK. Must check Multiple Rules
                            // Start - Multiple Change
                            if (tempOption != null
                                    && (mOrderItem.getAllOptions() != null)
                                    && (!mOrderItem.getAllOptions().isEmpty())
                                    && (tempOption.getItems() != null)
                            ) {

                                // Sums the quantities of the order item's chosen entries whose
                                // menu item id matches any item of this option; intersects records
                                // whether any matched, and without a match neither limit applies.
                                // With minimum 2, maximum 3 and an order quantity of 2, totals
                                // from 4 to 6 pass, a total of 3 shows the minimum error and 7 the
                                // maximum error.
                                int qtyTempOption = 0;
                                boolean intersects = false;
                                for (int k = 0; k < tempOption.getItems().size(); k++) {
                                    for (OrderMenuItem item : mOrderItem.getAllOptions()) {
                                        if (item.getMenuItemId() == tempOption.getItems().get(k).getId()) {
                                            qtyTempOption = qtyTempOption + item.getOrderItemQuantity();
                                            intersects = true;
                                        }
                                    }
                                }

                                if ((qtyTempOption < tempOption.getMinQuantity() * mOrderItem.getOrderItemQuantity())
                                        && intersects) {
                                    // MIN MENU ITEM QTY WHEN NOT ENOUGH - Show error message
                                    mPager.setCurrentItem(i, true);

                                    this.showErrorMinQuantity(tempOption);
                                    return;
                                }

                                if ((qtyTempOption > tempOption.getMaxQuantity() * mOrderItem.getOrderItemQuantity())
                                        && intersects) {
                                    mPager.setCurrentItem(i, true);

                                    // The at-most message carries the option's maximum with the
                                    // plural suffix when it exceeds 1; a maximum of 3 formats with
                                    // 3 and s.
                                    String title = String.format(
                                            getResources().getString(R.string.you_have_to_select_most)
                                            , tempOption.getMaxQuantity()
                                            , tempOption.getMaxQuantity() > 1 ? "s" : "");
                                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(title);
                                    Animation animationShake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                    getView().startAnimation(animationShake);
                                    return;


                                }
                            }
                        }

                    }
                }
                // END - Multiple Change
            }

            // Move to the last page, or confirm when already there
            if (mCurrentPageNum < mFragments.size() - 1) {
                mPager.setCurrentItem(mFragments.size() - 1);
            } else {
                proceedToConfirmation();
            }

        } else {
            // With a requested page type the user is moved without an error title; a plain open
            // shows the size or options error.
            if (mPageType != null) {
                gotoMandatoryOption(false); // go to the mandatory option without showing error

            } else {
                gotoMandatoryOption(true);
            }
        }
    }

    /**
     * Check if the current page is a MenuItemOptionsFragment with nothing chosen although its MenuItemOption requires a minimum quantity.
     *
     * @return true if nothing is chosen on the current option page while a minimum quantity is required
     */
    protected boolean isSelectionLowerMinQuantity() {

        // mCurrentPageNum has to be a valid index into mFragments; confirm reads it from the pager
        // before calling this.
        Fragment tempFragment = mFragments.get(mCurrentPageNum);
        return mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment
                && !((MenuItemOptionsFragment) tempFragment).hasChosenItems()
                && ((MenuItemOptionsFragment) tempFragment).getMenuItemOption().getMinQuantity() > 0;
    }

    /**
     * Set the current page title to the "select min quantity" error message and shake it.
     */
    protected void showErrorMinQuantity(@NonNull MenuItemOption menuItemOption) {
        // The message gets the minimum and a plural suffix: a minimum of 3 formats with 3 and s, a
        // minimum of 1 with 1 and an empty suffix. The title goes on the page at mCurrentPageNum,
        // and the whole dialog view shakes.
        String title = String.format(getResources().getString(R.string.you_have_to_select),
                menuItemOption.getMinQuantity(), menuItemOption.getMinQuantity() > 1 ? "s" : "");
        ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(title);
        Animation animationShake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
        getView().startAnimation(animationShake);
    }


    private void proceedToConfirmation() {
        // A new item opened without a requested page takes the order-wide code stored for the
        // restaurant when the field was left empty and the restaurant uses one code for the entire
        // order; an empty result leaves any existing code on the item untouched.
        if (mMembershipFragment != null) {
            String number = mMembershipFragment.getMNum();
            if (!mUpdating && mPageType == null && TextUtils.isEmpty(number)
                    && mBaseActivity.getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                number = mBaseActivity.getOrderManager().getMembershipCode(mRestaurant);
            }
            if (!TextUtils.isEmpty(number)) {
                mOrderItem.setMembershipCode(number);
            }
        }

        // The item is both cached and returned as the orderItem extra with RESULT_OK; finishing
        // the host also ends this dialog.
        Intent intent = new Intent();
        intent.putExtra("orderItem", (Parcelable) mOrderItem);
        mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
        mBaseActivity.setResult(Activity.RESULT_OK, intent);

        mBaseActivity.finish();
    }

    /**
     * When a new item is added with a membership page, and the restaurant neither ignores membership codes
     * nor uses one code for the entire order while a code is stored, the membership number must be filled in.
     * A size must also be chosen if the item has sizes.
     *
     * @return true if everything mandatory is set
     */
    private boolean isAllMandatorySet() {
        if (!mUpdating
                && (mPageType == null)
                && (mMembershipFragment != null)) {
            OrderServiceManager orderManager = mBaseActivity.getOrderManager();
            if (!orderManager.isMembershipCodeIgnored(mRestaurant)
                    && !orderManager.isMembershipCodeForEntireOrder(mRestaurant)
                    && !TextUtils.isEmpty(orderManager.getMembershipCode(mRestaurant))) {

                // Only a new item with no requested page and a membership page can fail here, and
                // only when the restaurant wants per-item codes and already has a code stored.
                if (TextUtils.isEmpty(mMembershipFragment.getMNum())) {
                    return false;
                }
            }
        }

        return !(mHasSize && (getOrderItem().getPrice() == null));
    }

    /**
     * Moves the pager to the first page still missing a required choice: the size page when sizes
     * exist and no price is set, otherwise the first item option the order item does not satisfy.
     * An error title and shake appear only when showError is set, and for options only when the
     * pager is already past that option's page. When everything is satisfied, a new item opened
     * without a page type that has a membership page goes to the last page.
     */
    private void gotoMandatoryOption(boolean showError) {

        if (mHasSize && ((getOrderItem() != null) && (getOrderItem().getPrice() == null))) {
            if (showError) {
                ((BaseFragment) mFragments.get(0)).setTitle(getString(R.string.msg_you_have_to_select_size));
                Animation animationShake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                getView().startAnimation(animationShake);
            }
            mPager.setCurrentItem(0, true);
            return;
        }

        // The page index is derived as one page per item option, directly after the size page and
        // the chosen price's option pages if there are any. For example, with sizes and no price
        // options, the third option maps to page 3.
        int option = 0;
        if (mHasSize) {
            option++;
            option = option + mPriceSizeOptionSize;
        }
        // A null option list counts as empty, leaving only the size check and the membership jump.
        for (MenuItemOption tempOption : mMenuItem.getOptions() != null ? mMenuItem.getOptions() : new ArrayList<MenuItemOption>()) {

            if (!getOrderItem().isMandatorySatisfied(tempOption)) {
                if (showError && (mPager.getCurrentItem() > option)) {
                    String title = getString(R.string.msg_you_have_to_select_options);
                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(title);
                    Animation animationShake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                    getView().startAnimation(animationShake);
                }
                mPager.setCurrentItem(option, true);

                return;
            }
            option++;
        }

        if (!mUpdating && (mPageType == null) && (mMembershipFragment != null)) {
            mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
        }
    }


    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    /**
     * Replaces the item that confirm checks and proceedToConfirmation returns.
     */
    @Override
    public void setOrderItem(OrderMenuItem orderItem) {
        mOrderItem = orderItem;
    }



    @Override
    public void onTextChanged(TextAreaFragment fragment, String changedText) {
        // Each change is written straight into the order item, so the text is already stored when
        // confirm sends the item back and no separate save step is needed.
        mOrderItem.setSpecialInstructions(changedText);
    }


    /**
     * Removes the first option page that reports isSizeOptions, and nothing when none is found.
     */
    public void removeSizeOptions() {
        int position = -1;
        if ((mFragments != null) && (mFragments.size() != 0)) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                    if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions()) {
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position != -1)
            mFragments.remove(position);
    }
}
