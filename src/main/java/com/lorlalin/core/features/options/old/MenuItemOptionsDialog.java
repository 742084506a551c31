/*
 * Builds a paged dialog where the user picks size, option groups, special instructions and a
 * membership code for one order item, then returns the edited item to the host activity.
 * onActivityCreated reads flags and the start page type from the arguments, and the item, menu
 * item and restaurant from the host. It appends page fragments in a fixed order (size, price
 * options, menu options, special instructions, membership) to one list that a ViewPager shows.
 * Next and Done go through confirm, which checks mandatory, minimum and maximum rules and either
 * moves the pager to the page at fault or finishes the host with the item. addFragment, update and
 * the click handlers all rely on the list, pager and buttons that onActivityCreated and
 * onCreateView set up first.
 */
package com.lorlalin.core.features.options.old;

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
import java.util.Iterator;
import java.util.List;

/**
 * The host must extend BaseActivity and implement MenuOptionsDataHolder, both checked in
 * onActivityCreated, and its context must implement MenuItemOptionsInteraction, checked in
 * onAttach.
 */
public class MenuItemOptionsDialog extends DialogFragment implements OrderHolder, TextAreaFragment.Callback, View.OnClickListener {

    /**
     * Bit flags combined with OR into EXTRA_FLAGS; onActivityCreated tests each by its mask, so a
     * value of 0x0005 means browse-only plus size options.
     */
    public static final int FLAG_NONE = 0x0000;
    public static final int FLAG_BROWSE_ONLY = 0x0001;
    public static final int FLAG_UPDATING = 0x0002;
    public static final int FLAG_SIZE_OPTIONS = 0x0004;
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 0x0008;
    public static final int FLAG_FREE_ITEM = 0x0010;

    /**
     * Argument keys; newInstance writes the menu type, flags, option number, accent color and,
     * when not negative, the page type.
     */
    public static final String EXTRA_MENU_ITEM = "menuItem";
    public static final String EXTRA_OPTION_NUMBER = "optionNumber";
    public static final String EXTRA_RESTAURANT = "restaurant";
    public static final String EXTRA_FLAGS = "FLAGS";
    public static final String EXTRA_MENU_TYPE = "menuType";
    public static final String EXTRA_PAGE_TYPE = "pageType";

    /**
     * Written by newInstance and read in onCreateView to tint the buttons, and passed on to every
     * page fragment.
     */
    private static final String EXTRA_ACCENT_COLOR = "accentColor";
    private static final String EXTRA_PREVIOUS_ACTIVITY = "extra_previous_activity";
    /**
     * The item being edited; pages read it, and it is what goes back in the result intent and the
     * cache.
     */
    private OrderMenuItem mOrderItem;
    /**
     * Each of these three is set to true when the matching kind of page is added, and is then used
     * to count page indexes in calculateNumberOfPage and gotoMandatoryOption.
     */
    private boolean mHasSize;
    private boolean mHasOptions;
    private boolean mHasSpecialInstruction;
    private static final String TAG = MenuItemOptionsDialog.class.getSimpleName();


    private Restaurant mRestaurant;
    private int mPreviousRequestCode;
    /**
     * Copied from confirm's argument just before proceedToConfirmation, which reads it to clear
     * the item's non-mandatory check.
     */
    private boolean isNoThanksChecked;
    private int mMenuType;
    /**
     * True when FLAG_UPDATING is set; when false and no page type was given, the membership rules
     * in isAllMandatorySet and proceedToConfirmation apply.
     */
    private boolean mUpdating;

    private MenuItem mMenuItem;
    /**
     * Non-null only when a membership page was added, so both confirmation checks skip membership
     * handling otherwise.
     */
    private MembershipFragment mMembershipFragment;

    private int mFlags;
    /**
     * Pages in pager order; an index into this list equals a pager position, and the same list is
     * handed to the adapter.
     */
    private List<Fragment> mFragments;
    private MenuItemOptionsInteraction mListener;
    /**
     * Null when the arguments carry no page type, which means the dialog was opened for a new
     * selection rather than to a given page.
     */
    private PageType mPageType;
    /**
     * Start page index, worked out from mPageType or set to 1 when size options are displayed.
     */
    private int mPageNum;
    private int mOptionNum;
    private boolean mFreeItem;
    /**
     * Tracks the pager position; onPageSelected, confirm and onActivityCreated keep it in step,
     * and error titles are set on the page at this index.
     */
    private int mCurrentPageNum = 0;
    private ViewPager mPager;
    private TextView mCancelBtn;
    private CirclePageIndicator mPageIndicator;
    private CustomPagerAdapter mPagerAdapter;
    private BaseActivity mBaseActivity;
    private RelativeLayout mNextBtn;
    private TextView mDoneBtn, mDoneBtnFull;
    private RelativeLayout mPrevBtn;
    private int mAccentColor;
    /**
     * Count of option pages taken from the chosen price; they sit right after the size page, so
     * page index sums add it.
     */
    private int mPriceSizeOptionSize;


    /**
     * A negative pageType leaves the key out, so onActivityCreated reads null instead of indexing
     * PageType.values() with -1.
     */
    public static MenuItemOptionsDialog newInstance(int menuType, int flags, int pageType, int optionNumber, int accentColor) {


        MenuItemOptionsDialog dialog = new MenuItemOptionsDialog();

        Bundle args = new Bundle();

        args.putInt(EXTRA_MENU_TYPE, menuType);
        args.putInt(EXTRA_FLAGS, flags);
        args.putInt(EXTRA_OPTION_NUMBER, optionNumber);
        args.putInt(EXTRA_ACCENT_COLOR, accentColor);

        if (pageType >= 0)
            args.putInt(EXTRA_PAGE_TYPE, pageType);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Fails at once, naming the context, when the host cannot receive size-selection callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (MenuItemOptionsInteraction) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement MenuItemOptionsInteraction");
        }
    }

    /**
     * Sizes the window on every resume, once the dialog window exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Width is the display width less 20 dp; height is 80 percent of the display height, so a
        // display 2000 px tall gives a height of 1600 px.
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), 20.0F);
        double d = Utils.getDisplayHeight(getActivity());
        int height = (int) (d * 0.8);

        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Next and both Done buttons all go through confirm(false); back stops at page 0; cancel and
     * close end the host activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_button || id == R.id.done_btn || id == R.id.done_btn_full) {
            confirm(false);
        } else if (id == R.id.prev_button) {
            if (mPager.getCurrentItem() != 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } else if (id == R.id.cancel_btn || id == R.id.dlg_btn_close) {
            dismiss();
            // The cancel result carries the page the user was on under "num" and the menu item,
            // with a result code that differs from the RESULT_OK used by proceedToConfirmation;
            // the order item is cached before the host finishes.
            Intent data = new Intent();
            mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
            data.putExtra("num", mCurrentPageNum);
            data.putExtra(EXTRA_MENU_ITEM, (Parcelable) mMenuItem);
            mBaseActivity.setResult(10242, data);
            mBaseActivity.finish();
        }
    }

    /**
     * Appends the pages of another menu item to the live pager, repeating the build steps of
     * onActivityCreated with values passed in. It needs mFragments, mPagerAdapter and the button
     * views, so it may only run after onActivityCreated, then moves the pager one page past
     * mCurrentPageNum.
     */
    public void addFragment(int menuType, Restaurant restaurant, int flags, MenuItem menuItem, PageEnum.PageType pageType, Integer optionNumber, OrderMenuItem orderItem, boolean browseOnly, boolean hasSize, boolean displaySizeOptions) {
        /*
         * Size
         */
        if (menuItem.getPrices().size() > 1) {
            mHasSize = true;
            String title = getString(R.string.title_menu_item_options_size);
            if (mFreeItem)
                title = getString(R.string.part_free) + " " + menuItem.getName();
            MenuItemSizeFragment fragment = MenuItemSizeFragment.newInstance(menuItem, browseOnly, optionNumber, title, mAccentColor);
            // A size page is skipped when an existing size page has the same title.
            boolean add = true;
            if (mFragments != null && mFragments.size() != 0) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                        if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                            add = false;
                        }
                    }
                }
            }
            if (add)
                mFragments.add(fragment);
        }

        // A null or empty option list adds no option pages and leaves mHasOptions as it was.
        List<MenuItemOption> options = menuItem.getOptions();

        if (options != null && options.size() > 0) {
            mHasOptions = true;
            int j = 0;
            for (MenuItemOption option : options) {
                String title = (option.getName() != null) ? option.getName() : "";
                if (mFreeItem)
                    title = getString(R.string.part_free) + " " + menuItem.getName();

                MenuItemOptionsFragment fragment = MenuItemOptionsFragment.newInstance(option, menuItem, orderItem, browseOnly, displaySizeOptions, title, mAccentColor);
                // An option page is skipped when any existing option page has the same title, or
                // when this call displays size options and any existing option page reports
                // isSizeOptions.
                boolean add = false;
                if (mFragments == null || mFragments.size() == 0) {
                    add = true;
                } else {
                    add = true;
                    for (int i = 0; i < mFragments.size(); i++) {
                        if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                            if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                                add = false;
                            }
                            if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && displaySizeOptions) {
                                add = false;
                            }
                        }
                    }
                }

                if (add) {
                    // With price options shown first and menu type 12, pages go in at index 1, 2,
                    // 3 and so on, right after page 0; j is raised before each insert, so with
                    // pages A, B a first new page lands between them.
                    if (getRestaurant().getDisplayPriceOptionsFirst(flags) && menuType == 12) {
                        j++;
                        mFragments.add(j, fragment);
                    } else {
                        mFragments.add(fragment);
                    }
                }
            }
        }

        // Special instructions are offered only for customizable items and never in browse-only
        // mode.
        if (menuItem.isCustomizable() && !browseOnly) {
            mHasSpecialInstruction = true;
            String newTitle = getString(R.string.title_menu_item_options_special);
            if (mFreeItem)
                newTitle = getString(R.string.part_free) + " " + menuItem.getName();

            TextAreaFragment fragment = TextAreaFragment. newInstance(orderItem.getSpecialInstructions(), restaurant.getSpecialInstructionsLength(), newTitle);
            mFragments.add(fragment);
        }

        // A membership page needs membership payments supported for this menu type and either
        // codes not ignored or a code already on the item; it is never added when browsing or
        // displaying size options.
        if (mBaseActivity != null && !displaySizeOptions && !browseOnly && mBaseActivity.getOrderManager().supportsMembershipPayments(restaurant, getMenuType()) && (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) || !TextUtils.isEmpty(orderItem.getMembershipCode()))) {
            String title = getString(R.string.title_menu_item_options_membership);
            if (mFreeItem)
                title = getString(R.string.part_free) + " " + menuItem.getName();
            mMembershipFragment = MembershipFragment.newInstance(mRestaurant, orderItem, title);
            mFragments.add(mMembershipFragment);
        }

        // mPageNum is not reset here, so the offsets for this item add to the value left by
        // earlier setup.
        if (pageType != null && !displaySizeOptions) {
            switch (pageType) {
                case Option:
                    if (mHasSize)
                        mPageNum++;
                    mPageNum = mPageNum + mOptionNum;
                    break;
                case SpecialInstruction:
                    if (mHasSize)
                        mPageNum++;

                    if (mHasOptions)
                        mPageNum = mPageNum + options.size();

                    break;
                case MembershipCode:
                    if (mHasSpecialInstruction)
                        mPageNum++;

                    if (mHasSize)
                        mPageNum++;

                    if (mHasOptions)
                        mPageNum = mPageNum + options.size();

                    break;
                default:
                    break;
            }
        }


        // The pager moves to the page after the one last tracked.
        mCurrentPageNum++;

        // The adapter gets the list again so it sees the pages just appended; the dots only show
        // with two or more pages.
        mPagerAdapter.setFragments(mFragments);
        if (mPagerAdapter.getCount() <= 1)
            mPageIndicator.setVisibility(View.GONE);
        else
            mPageIndicator.setVisibility(View.VISIBLE);

        // When the chosen price carries no options, the host is told through onSelectItemSize.
        if (mOrderItem.getPrice().getOptions().size() == 0)
            mListener.onSelectItemSize(mOrderItem);
        mPager.setCurrentItem(mCurrentPageNum);

        // All three buttons are hidden first and then shown by page count: a single page gets only
        // the full-width Done, while several pages get Next, or Done on the last page.
        mCancelBtn.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.GONE);
        mDoneBtnFull.setVisibility(View.GONE);
        if (mFragments != null) {
            if (mCurrentPageNum == 0 && mFragments.size() > 1)
                mCancelBtn.setVisibility(View.VISIBLE);
            else
                mCancelBtn.setVisibility(View.GONE);

            if (mCurrentPageNum >= 0 && mFragments.size() > 1) {
                if (mCurrentPageNum == (mFragments.size() - 1)) {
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
     * Refreshes the current page only when the order item belongs to this menu item and its chosen
     * option count differs from the menu item's option count, and only when that page is an option
     * page.
     */
    public void update(MenuItem menuItem, OrderMenuItem orderItem, int menuType) {
        try {
            // Any exception here is caught and dropped, so a failed refresh leaves the page as it
            // was.
            if (orderItem.getMenuItemId() == menuItem.getId() && !(orderItem.getAllOptions().size() == menuItem.getOptions().size())) {
                if (mFragments.get(mPager.getCurrentItem()) instanceof MenuItemOptionsFragment)
                    ((MenuItemOptionsFragment) mFragments.get(mPager.getCurrentItem())).update(menuItem, orderItem);
            }
        } catch (Exception e) {
        }


    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public int getMenuType() {
        return mMenuType;
    }



    /**
     * Home finishes the host with no result set here, while the confirm menu item acts like Next.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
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

    /**
     * No title bar, a transparent background so the layout draws its own frame, and not
     * cancelable, so back and outside touches do not dismiss it; the no-title feature must be
     * requested before any content is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The accent color is read here, before onActivityCreated, because the button tints need it
     * and the page fragments later receive it.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menu_item_options, container, false);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.dlg_btn_close);
        closeBtn.setOnClickListener(this);
        Bundle extras = getArguments();
        mAccentColor = extras.getInt(EXTRA_ACCENT_COLOR);
        mCancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        mNextBtn = (RelativeLayout) view.findViewById(R.id.next_button);
        // SRC_IN keeps the shape of each button background and fills it with the accent color.
        mNextBtn.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mPrevBtn = (RelativeLayout) view.findViewById(R.id.prev_button);
        mDoneBtn = (TextView) view.findViewById(R.id.done_btn);
        mDoneBtn.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mDoneBtnFull = (TextView) view.findViewById(R.id.done_btn_full);
        mDoneBtnFull.getBackground().setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        mNextBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        mDoneBtnFull.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);
        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);

        return view;
    }

    /**
     * Most setup happens here rather than in onCreateView because it needs the host activity as
     * data holder and the views already found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checked before the casts below so a wrong host fails with a clear message.
        validateActivity();
        MenuOptionsDataHolder holder = (MenuOptionsDataHolder) getActivity();
        mBaseActivity = (BaseActivity) getActivity();
        // A fresh list on each call, so pages from an earlier setup are not kept.
        mFragments = new ArrayList<>();

        Bundle args = getArguments();

        mMenuType = args.getInt(EXTRA_MENU_TYPE, 0);
        BaseActivity activity = mBaseActivity;
        mFlags = args.getInt(EXTRA_FLAGS, 0);
        // The page type travels as an ordinal, so it must be within the range of PageType.
        mPageType = args.containsKey(EXTRA_PAGE_TYPE) ? PageType.values()[args.getInt(EXTRA_PAGE_TYPE, -1)] : null;
        mOptionNum = args.getInt(EXTRA_OPTION_NUMBER, 0);

        mRestaurant = holder.getRestaurant();

        mOrderItem = holder.getOrderMenuItem();
        mMenuItem = holder.getMenuItem();


        // validateMenuItem only dismisses and finishes; the return below is what stops the rest of
        // setup.
        validateMenuItem();
        if (mOrderItem == null || mMenuItem == null)
            return;

        boolean browseOnly = ((mFlags & FLAG_BROWSE_ONLY) == FLAG_BROWSE_ONLY);
        mUpdating = ((mFlags & FLAG_UPDATING) == FLAG_UPDATING);
        boolean size_option = ((mFlags & FLAG_SIZE_OPTIONS) == FLAG_SIZE_OPTIONS);
        boolean display_size_option = ((mFlags & FLAG_DISPLAY_SIZE_OPTIONS) == FLAG_DISPLAY_SIZE_OPTIONS);
        mFreeItem = ((mFlags & FLAG_FREE_ITEM) == FLAG_FREE_ITEM);
        Log.e(TAG, "onCreateView: mPageType=" + mPageType + "  mOptionNum = " + mOptionNum);

        // The current page starts at the option number from the arguments.
        mCurrentPageNum = mOptionNum;

        // A new, editable selection opened without a page type later jumps silently to the first
        // unsatisfied mandatory page.
        boolean clearMandatoryFlag = !browseOnly && mPageType == null;

        // More than one price means a size page first, then the chosen price's options as
        // size-option pages right after it.
        if (mMenuItem.getPrices().size() > 1) {

            addMenuSize(browseOnly, display_size_option);

            // The order item is checked again after the size page is built, and the host finishes
            // when it is gone.
            validateMenuItem();
            if (mOrderItem == null) {
                getActivity().finish();
                return;
            }
            // A null price, meaning no size chosen yet, adds no price option pages.
            Price price = mOrderItem.getPrice();

            if (price != null) {
                if (price.getOptions().size() > 0) {
                    mPriceSizeOptionSize = price.getOptions().size();
                    List<MenuItemOption> options = price.getOptions();

                    addMenuOptions(browseOnly, true, options);
                }
            }
        }

        // Menu-level option pages follow the size pages, built with the size-option flag from the
        // arguments.
        List<MenuItemOption> options = mMenuItem.getOptions();
        if (options != null && options.size() > 0) {
            validateMenuItem();
            addMenuOptions(browseOnly, size_option, options);
        }

        if (mMenuItem.isCustomizable() && !browseOnly) {
            addMenuSpecialInstructions();

        }

        // Same membership condition as in addFragment, but it tests the size-option flag rather
        // than the display flag.
        if (mBaseActivity != null && !size_option && !browseOnly && mBaseActivity.getOrderManager().supportsMembershipPayments(mRestaurant, getMenuType()) && (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant) || !TextUtils.isEmpty(mOrderItem.getMembershipCode()))) {
            addMenuMembership();
        }

        // With size options displayed the start page is 1, the first page after the size page.
        if (mPageType != null && !display_size_option)
            calculateNumberOfPage(options);
        else if (display_size_option)
            mPageNum = 1;

        new FixedSpeedScroller(getActivity()).applyTo(mPager);

        // The adapter shares mFragments, so later list changes need only a notify or setFragments.
        mPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), mFragments);

        mPager.setAdapter(mPagerAdapter);

        mPageIndicator.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
        mPageIndicator.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));

        mPageIndicator.setViewPager(mPager);
        mPageIndicator.setRadius(Utils.dpToPx(mBaseActivity, 5.0F));
        // Button visibility for this first page is set at the end of this method, not by the
        // listener attached below.
        mPager.setCurrentItem(mPageNum);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Hides the keyboard as soon as a swipe starts, so a keyboard opened on the text
                // page does not stay over other pages.
                if (mBaseActivity != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) mBaseActivity.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            mPager.getWindowToken(), 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, page 0 shows Cancel and Next, page 1 shows Back and Next, and
                // page 2 shows Back and Done.
                mCurrentPageNum = position;
                if (mCurrentPageNum < mFragments.size()) {
                    mPrevBtn.setVisibility(View.VISIBLE);
                    mCancelBtn.setVisibility(View.GONE);
                }
                if (mCurrentPageNum == (mFragments.size() - 1)) {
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
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The dots are hidden when only one page exists.
        if (mPagerAdapter.getCount() <= 1)
            mPageIndicator.setVisibility(View.GONE);

        // The jump shows no error message, because nothing has been confirmed yet.
        if (clearMandatoryFlag)
            gotoMandatoryOption(false);
        // Read again because gotoMandatoryOption may have moved the pager.
        mCurrentPageNum = mPager.getCurrentItem();
        if (mFragments != null) {
            // Here Cancel shows whenever there are two or more pages, whatever the start page.
            if (mCurrentPageNum >= 0 && mFragments.size() > 1) {
                mCancelBtn.setVisibility(View.VISIBLE);
                if (mCurrentPageNum == (mFragments.size() - 1)) {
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
     * Throws ClassCastException instead of letting a later cast fail.
     */
    private void validateActivity() {

        if (!(getActivity() instanceof BaseActivity))
            throw new ClassCastException("Activity must extend BaseActivity");

        if (!(getActivity() instanceof MenuOptionsDataHolder))
            throw new ClassCastException("Activity must implement MenuOptionsDataHolder interface");
    }

    /**
     * Does not throw; each caller must check the fields again and stop.
     */
    protected void validateMenuItem() {
        if (mOrderItem == null || mMenuItem == null) {
            dismiss();
            mBaseActivity.finish();
        }
    }

    /**
     * Counts the pages built before the requested page type. With a size page, two price options,
     * three menu options and a special instruction page, MembershipCode gives 1, then 1+1+2 = 4,
     * then 4+3 = 7.
     */
    private void calculateNumberOfPage(List<MenuItemOption> options) {
        mPageNum = 0;
        switch (mPageType) {
            case Size:
                break;
            // Option gives 1 + mPriceSizeOptionSize + mOptionNum when there is a size page, so
            // option 1 with two price options lands on page 4.
            case Option:
                if (mHasSize) {
                    mPageNum++;
                    mPageNum = mPageNum + mPriceSizeOptionSize;
                }
                mPageNum = mPageNum + mOptionNum;
                break;
            case SpecialInstruction:
                if (mHasSize)
                    mPageNum = mPageNum + 1 + mPriceSizeOptionSize;

                if (mHasOptions && options != null)
                    mPageNum = mPageNum + options.size();

                break;
            case MembershipCode:
                if (mHasSpecialInstruction)
                    mPageNum++;

                if (mHasSize)
                    mPageNum = mPageNum + 1 + mPriceSizeOptionSize;

                if (mHasOptions && options != null)
                    mPageNum = mPageNum + options.size();

                break;

        }
    }


    /**
     * Always added last; the field keeps the page so the membership code can be read at
     * confirmation.
     */
    private void addMenuMembership() {

        String title = getString(R.string.title_menu_item_options_membership);
        if (mFreeItem)
            title = getString(R.string.part_free) + " " + mMenuItem.getName();
        mMembershipFragment = MembershipFragment.newInstance(mRestaurant, mOrderItem, title);
        mFragments.add(mMembershipFragment);
    }

    /**
     * Text typed here comes back through onTextChanged.
     */
    private void addMenuSpecialInstructions() {

        mHasSpecialInstruction = true;
        String newTitle = getString(R.string.title_menu_item_options_special);
        if (mFreeItem)
            newTitle = getString(R.string.part_free) + " " + mMenuItem.getName();

        TextAreaFragment fragment = TextAreaFragment.newInstance(mOrderItem.getSpecialInstructions(), mRestaurant.getSpecialInstructionsLength(), newTitle);

        mFragments.add(fragment);

    }

    /**
     * One page per option, titled by option name, or by the free prefix plus item name for free
     * items; mHasOptions is set even when every page is skipped.
     */
    private void addMenuOptions(boolean browseOnly, boolean size_option, List<MenuItemOption> options) {
        mHasOptions = true;
        for (MenuItemOption option : options) {
            String title = option.getName();
            if (mFreeItem)
                title = getString(R.string.part_free) + " " + mMenuItem.getName();

            MenuItemOptionsFragment fragment = MenuItemOptionsFragment.newInstance(option, mMenuItem, mOrderItem, browseOnly, size_option, title, mAccentColor);
            boolean add = false;
            if (mFragments == null || mFragments.size() == 0) {
                add = true;
            } else {
                add = true;
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                        if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(title)) {
                            add = false;
                        }
                        // Same skip rule as in addFragment: a same title, or any existing
                        // size-option page while adding size options.
                        if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions() && size_option) {
                            add = false;
                        }

                    }
                }
            }
            if (add)
                mFragments.add(fragment);
        }
    }

    /**
     * The option number preselects a size only when size options are displayed; otherwise null is
     * passed.
     */
    private void addMenuSize(boolean browseOnly, boolean display_size_option) {
        mHasSize = true;
        String title = getString(R.string.title_menu_item_options_size);
        if (mFreeItem)
            title = getString(R.string.part_free) + " " + mMenuItem.getName();

        MenuItemSizeFragment fragment = MenuItemSizeFragment.newInstance(mMenuItem, browseOnly, display_size_option ? Integer.valueOf(mOptionNum) : null, title, mAccentColor);
        boolean add = true;
        if (mFragments != null && mFragments.size() != 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                    if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(title)) {
                        add = false;
                    }
                }
            }
        }
        if (add)
            mFragments.add(fragment);
    }

    /**
     * First syncs the current page, then checks size and membership, then the current page's
     * minimum, then scans each option page in order. The first problem found moves the pager and
     * returns; with no problem it jumps to the last page, or finishes when already there.
     */
    public void confirm(boolean isNoThanksChecked) {
        mCurrentPageNum = mPager.getCurrentItem();
        // When size or membership is missing, the error message is shown only if no page type was
        // given.
        if (isAllMandatorySet()) {
            // Safe cast: this is true only when the current page is an option page.
            if (isSelectionLowerMinQuantity()) {
                MenuItemOption item = ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).getMenuItemOption();
                showErrorMinQuantity(item);
                return;
            }
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof MenuItemOptionsFragment) {
                    if (!((MenuItemOptionsFragment) fragment).hasChosenItems()) {
                        // Any option page other than the current one that has nothing chosen stops
                        // the confirm and becomes the current page.
                        if (mCurrentPageNum != i) {
                            if (mCurrentPageNum > i) {
                                if (mMenuItem.getOptions() != null && i < mMenuItem.getOptions().size()) {
                                    MenuItemOption item = mMenuItem.getOptions().get(i);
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
                                // The current page's option is read here, and the branch always
                                // returns after it.
                                Iterator<MenuItemOption> itr = mMenuItem.getOptions().iterator();
                                // Whether this block runs depends only on the menu item having at
                                // least one option; the iterator is not read further.
                                if (itr.hasNext()) {
                                    MenuItemOption item = ((MenuItemOptionsFragment) fragment).getMenuItemOption();
                                    // A nonzero minimum with no "no thanks" choice shown gives the
                                    // minimum error; otherwise an unchecked "no thanks" is offered
                                    // first, and only then a shake with a select message.
                                    if (item.getMinQuantity() != 0 && mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment && !((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                        showErrorMinQuantity(item);
                                    } else {
                                        if (!isNoThanksChecked) {
                                            if (mFragments != null && mCurrentPageNum < mFragments.size() && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                                ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                return;
                                            }
                                        }
                                        // The count in this message is fixed at 1, and the plural
                                        // suffix follows the option's minimum.
                                        String message = String.format(getResources().getString(R.string.you_have_to_select), 1, ((item.getMinQuantity()) > 1) ? "s" : "");
                                        ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(message);
                                        Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                        getView().startAnimation(shake);
                                    }
                                    return;
                                }

                                // With no menu options at all, an unchecked "no thanks" on the
                                // current page is still offered.
                                if (mMenuItem.getOptions().size() == 0 && !isNoThanksChecked) {
                                    if (mFragments != null && mCurrentPageNum < mFragments.size() && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                        ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                        return;
                                    }
                                }
                            }
                        }


                    } else {
                        // This page has chosen items, so the checks are whether its option is
                        // mandatory-satisfied and whether the totals fit the limits.
                        if (mMenuItem.getOptions() != null) {
                            if (fragment instanceof MenuItemOptionsFragment) {
                                MenuItemOption item = ((MenuItemOptionsFragment) fragment).getMenuItemOption();
                                // Unsatisfied and not yet declined: a visible "no thanks" is
                                // offered first. A nonzero minimum then jumps to the page with an
                                // error, and a zero minimum returns without moving.
                                if (item != null && !getOrderItem().isMandatorySatisfied(item)) {
                                    if (!isNoThanksChecked) {
                                        if (item.getMinQuantity() != 0) {
                                            if (!isNoThanksChecked) {
                                                if (mFragments != null && mCurrentPageNum < mFragments.size() && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                    return;
                                                }
                                            }

                                            mPager.setCurrentItem(i, true);
                                            showErrorMinQuantity(item);

                                            return;
                                        } else {
                                            if (!isNoThanksChecked) {
                                                if (mFragments != null && mCurrentPageNum < mFragments.size() && (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) && ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                                    ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                    return;
                                                }
                                            }
                                            return;
                                        }
                                    }
                                }
                                // The limits scale with the item quantity; with a minimum of 2, a
                                // maximum of 3 and two of the item ordered, 4 to 6 selections pass
                                // and 7 shows the maximum message.
                                if (item != null && mOrderItem.getAllOptions() != null && !mOrderItem.getAllOptions().isEmpty()) {
                                    if (item.getItems() != null) {
                                        // Sums the quantities of cart options whose menu item id
                                        // matches any item of this option; with no match,
                                        // checkNonMandatory stays false and neither limit is
                                        // checked.
                                        int totalItemsSelected = 0;
                                        boolean checkNonMandatory = false;
                                        for (int l = 0; l < item.getItems().size(); l++) {
                                            MenuItem menuItem = item.getItems().get(l);

                                            List<OrderMenuItem> itemsFromCart = mOrderItem.getAllOptions();
                                            if (itemsFromCart != null) {
                                                for (OrderMenuItem orderItem : itemsFromCart) {
                                                    if (orderItem.getMenuItemId() == menuItem.getId()) {
                                                        totalItemsSelected = totalItemsSelected + orderItem.getOrderItemQuantity();
                                                        checkNonMandatory = true;
                                                    }
                                                }
                                            }

                                        }


                                        if (totalItemsSelected < (item.getMinQuantity() * mOrderItem.getOrderItemQuantity()) && checkNonMandatory) {
                                            mPager.setCurrentItem(i, true);
                                            showErrorMinQuantity(item);

                                            return;
                                        } else if (totalItemsSelected > (item.getMaxQuantity() * mOrderItem.getOrderItemQuantity()) && checkNonMandatory) {
                                            mPager.setCurrentItem(i, true);
                                            String message = String.format(getResources().getString(R.string.you_have_to_select_most), item.getMaxQuantity(), item.getMaxQuantity() > 1 ? "s" : "");
                                            ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(message);
                                            Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                            getView().startAnimation(shake);

                                            return;
                                        }
                                    }
                                }

                            }

                        }

                    }
                }
            }
            // From an earlier page, Next jumps straight to the last page instead of finishing;
            // only a confirm on the last page returns the item.
            if (mCurrentPageNum < (mFragments.size() - 1))
                mPager.setCurrentItem(mFragments.size() - 1);
            else {
                this.isNoThanksChecked = isNoThanksChecked;
                proceedToConfirmation();
            }


        } else {
            // The error message shows only when no page type was given.
            if (mPageType != null)
                gotoMandatoryOption(false);
            else
                gotoMandatoryOption(true);
        }
    }

    /**
     * True only for an option page with nothing chosen and a minimum above zero.
     */
    protected boolean isSelectionLowerMinQuantity() {
        Fragment fragment = mFragments.get(mCurrentPageNum);
        if (mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) {

            if (!((MenuItemOptionsFragment) fragment).hasChosenItems() && ((MenuItemOptionsFragment) fragment).getMenuItemOption().getMinQuantity() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A minimum of 3 formats the message with 3 and "s"; the title goes on the current page and
     * the whole dialog view shakes.
     */
    protected void showErrorMinQuantity(MenuItemOption item) {

        String message = String.format(getResources().getString(R.string.you_have_to_select), item.getMinQuantity(), (item.getMinQuantity()) > 1 ? "s" : "");
        ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(message);
        Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
        getView().startAnimation(shake);
    }

    /**
     * Writes the membership code, returns the item with RESULT_OK, caches it and finishes the
     * host.
     */
    private void proceedToConfirmation() {
        if (mMembershipFragment != null) {
            String mNum = mMembershipFragment.getMNum();
            // For a new item opened without a page type, an empty field falls back to the
            // order-wide code when codes apply to the entire order.
            if (!mUpdating && mPageType == null && TextUtils.isEmpty(mNum) && mBaseActivity.getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                mNum = mBaseActivity.getOrderManager().getMembershipCode(mRestaurant);
            }
            // Set only when non-empty, so an empty field keeps any code already on the item.
            if (!TextUtils.isEmpty(mNum))
                mOrderItem.setMembershipCode(mNum);
        }
        Intent data = new Intent();
        data.putExtra("orderItem", (Parcelable) mOrderItem);
        // "No thanks" clears the item's non-mandatory check before it is cached and returned.
        if (isNoThanksChecked) {
            mOrderItem.setCheckNonMandatoryOptions(false);
        }
        mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
        mBaseActivity.setResult(Activity.RESULT_OK, data);
        mBaseActivity.finish();


    }

    private boolean isAllMandatorySet() {
        boolean isAllSet = true;

        // For a new item opened without a start page, when membership codes are per item (not
        // ignored and not order-wide) and an order-level code exists, the membership field must be
        // filled. An empty field returns false at once; otherwise the size check still runs.
        if (!mUpdating && mPageType == null && mMembershipFragment != null) {
            OrderServiceManager orderManager = mBaseActivity.getOrderManager();
            if (!orderManager.isMembershipCodeIgnored(mRestaurant) && !orderManager.isMembershipCodeForEntireOrder(mRestaurant) && !TextUtils.isEmpty(orderManager.getMembershipCode(mRestaurant))) {
                if (TextUtils.isEmpty(mMembershipFragment.getMNum()))
                    return false;
            }
        }

        // Once a size page exists, a missing price means no size chosen, which counts as unset.
        if (mHasSize && (getOrderItem().getPrice() == null)) {
            isAllSet = false;
        }
        return isAllSet;
    }

    /**
     * Size comes first: a missing price always sends the pager to page 0. Option pages are then
     * counted after the size page and its price option pages when a size page exists, and from 0
     * otherwise.
     */
    private void gotoMandatoryOption(boolean showErrorMessage) {
        String message;
        if (mHasSize && (getOrderItem() != null && getOrderItem().getPrice() == null)) {
            if (showErrorMessage) {
                message = getString(R.string.msg_you_have_to_select_size);
                ((BaseFragment) mFragments.get(0)).setTitle(message);
                Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                getView().startAnimation(shake);
            }
            mPager.setCurrentItem(0, true);
            return;
        }

        int i = 0;
        if (mHasSize)
            i = i + 1 + mPriceSizeOptionSize;

        List<MenuItemOption> options = mMenuItem.getOptions() != null ? mMenuItem.getOptions() : new ArrayList<MenuItemOption>();

        // i goes up by one per menu option, matching the order the pages were appended. The
        // message appears only when asked for and the pager is already past the unsatisfied page.
        for (MenuItemOption option : options) {
            if (!getOrderItem().isMandatorySatisfied(option)) {
                if (showErrorMessage) {
                    if (mPager.getCurrentItem() > i) {
                        message = getString(R.string.msg_you_have_to_select_options);
                        ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(message);
                        Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                        getView().startAnimation(shake);
                    }
                }
                mPager.setCurrentItem(i, true);
                return;
            }
            i++;
        }


        // With every option satisfied, a new item opened without a page type goes to the last page
        // when a membership page exists.
        if (!mUpdating && mPageType == null && mMembershipFragment != null) {
            mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
        }
    }

    /**
     * These let an OrderHolder caller read or replace the item that confirm and
     * proceedToConfirmation later use.
     */
    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem orderItem) {
        mOrderItem = orderItem;
    }

    /**
     * Every text change is written straight into the order item, so no separate save step is
     * needed before confirming.
     */
    @Override
    public void onTextChanged(TextAreaFragment fragment, String text) {
        mOrderItem.setSpecialInstructions(text);
    }

    /**
     * Drops pages added as size options, removing through the iterator while looping, and notifies
     * the adapter only when something was removed.
     */
    public void removeSizeOptions() {
        if (mFragments != null && !mFragments.isEmpty()) {
            boolean removed = false;
            Iterator<Fragment> it = mFragments.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment instanceof MenuItemOptionsFragment) {
                    if (((MenuItemOptionsFragment) fragment).isAddedAsSizeOptions()) {
                        it.remove();
                        removed = true;
                    }
                }
            }
            if (removed)
                mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The host context implements this; addFragment calls it when the chosen price has no options.
     */
    public interface MenuItemOptionsInteraction {
        void onSelectItemSize(OrderMenuItem orderItem);
    }

    /**
     * Stored and passed as an ordinal through newInstance and onActivityCreated, so the order of
     * these constants fixes what each int means.
     */
    public enum PageType {
        Size,
        Option,
        SpecialInstruction,
        MembershipCode
    }

}
