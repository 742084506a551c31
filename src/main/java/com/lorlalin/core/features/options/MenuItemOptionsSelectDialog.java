/*
 * Runs a paged dialog that lets the user customise one order line for a menu item: a size page
 * when the item has more than one price, one page per menu option, a special-instructions text
 * page and, where the order manager allows it, a membership-code page. Callers build it with
 * newInstance and must call setBaseActivity before the view is created, because onCreateView and
 * the click handlers use mBaseActivity. onCreateView fills mFragments, works out the first page
 * and wires the buttons. Next and Done go through confirm, which checks mandatory choices page by
 * page and then moves the pager, shows a message with a shake, or calls proceedToConfirmation to
 * return the OrderMenuItem as the host activity's result. The OrderMenuItem is the shared state:
 * OrderHolder's getter and setter expose it, and onTextChanged writes special instructions into
 * it.
 */
package com.lorlalin.core.features.options;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.options.old.MembershipFragment;
import com.lorlalin.core.features.options.old.MenuItemOptionsFragment;
import com.lorlalin.core.features.options.old.MenuItemSizeFragment;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MenuItemOptionsSelectDialog extends DialogFragment implements OrderHolder, TextAreaFragment.Callback, View.OnClickListener {
    /**
     * Bit flags that callers combine with OR into the single flags int. onCreateView tests each
     * bit with a mask, so FLAG_UPDATING | FLAG_SIZE_OPTIONS = 0x6 sets both mUpdating and
     * mSizeOptions and leaves the other three false.
     */
    public static final int FLAG_NONE  = 0;                 //  0b00000000
    public static final int FLAG_BROWSE_ONLY = 0x1;         //  0b00000001
    public static final int FLAG_UPDATING = 0x2;            //  0b00000010
    public static final int FLAG_SIZE_OPTIONS = 0x4;        //  0b00000100
    public static final int FLAG_DISPLAY_SIZE_OPTIONS = 0x8; //  0b00001000
    public static final int FLAG_FREE_ITEM = 0x10;           //  0b00010000

    /**
     * Argument keys for the Bundle that newInstance builds. The order item is stored under the
     * literal "orderItem" rather than a constant, and onCreateView reads it back with the same
     * literal.
     */
    public static final String EXTRA_RESTAURANT = "restaurant";
    public static final String EXTRA_MENU_TYPE = "menuType";
    public static final String EXTRA_MENU_ITEM = "menuItem";

    public static final String EXTRA_FLAGS = "FLAGS";
    public static final String EXTRA_OPTION_NUMBER = "optionNumber";

    public static final String EXTRA_PAGE_TYPE = "pageType";
    private static final String EXTRA_ACCENT_COLOR = "accent_color";




    /**
     * These four are read from the arguments at the start of onCreateView and stay null or zero
     * until then.
     */
    private Restaurant mRestaurant;
    private int mMenuType;
    private OrderMenuItem mOrderItem;
    private MenuItem mMenuItem;

    /**
     * The page the caller asked to open on. It is null when newInstance got a negative page type,
     * and that null also turns on the automatic jump to the first unmet mandatory option.
     */
    private PageType mPageType;


    private int mFlags = FLAG_NONE;

    private boolean mSizeOptions;
    private boolean mUpdating;
    private boolean mDisplaySizeOptions;
    /**
     * Option index from the arguments. With a page type of Option it picks which options page
     * opens; with FLAG_DISPLAY_SIZE_OPTIONS it is passed to the size page instead.
     */
    private int mOptionNum;
    /**
     * Page the pager is set to in onCreateView, derived from mPageType and the page kinds present.
     */
    private int mPageNum;
    private boolean mGotoMandatoryOption;
    private boolean mFreeItem;
    private int mAccentColor;
    /**
     * Index of the page being shown. confirm, the cancel result and getCurrentOptionIndex all read
     * it, so it must be kept in step with the pager.
     */
    private int mCurrentPageNum = 0;

    /**
     * Which page kinds exist. Page index arithmetic relies on them, because the size page, when
     * present, is always index 0 and shifts every later page by one.
     */
    private boolean mHasSize;
    private boolean mHasOptions;
    private boolean mHasSpecialInstruction;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private RelativeLayout mNextBtn;
    private RelativeLayout mPrevBtn;
    private TextView mCancelBtn;
    private TextView mDoneBtn;
    private TextView mDoneBtnFull;
    private CirclePageIndicator mPageIndicator;

    /**
     * Pages in pager order: size, then options in menu order, then special instructions, then
     * membership. The adapter is built over this same list.
     */
    private List<Fragment> mFragments;
    /**
     * Set only when a membership page was added. proceedToConfirmation and isAllMandatorySet read
     * the entered code from it.
     */
    private MembershipFragment mMembershipFragment;

    /**
     * Host activity set through setBaseActivity. It is not part of the arguments, so it must be
     * set again on every new instance.
     */
    private BaseActivity mBaseActivity;

    /**
     * Packs every input into the fragment arguments so onCreateView can read them back. pageType
     * is a PageType ordinal (0 Size, 1 Option, 2 SpecialInstruction, 3 MembershipCode) or negative
     * for none.
     */
    public static MenuItemOptionsSelectDialog newInstance(Restaurant restaurant,
                                                          int menuType,
                                                          OrderMenuItem orderItem,
                                                          MenuItem menuItem,
                                                          int flags,
                                                          int pageType,
                                                          int optionNum,
                                                          int color) {
        MenuItemOptionsSelectDialog f = new MenuItemOptionsSelectDialog();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_RESTAURANT, restaurant);
        args.putInt(EXTRA_MENU_TYPE, menuType);
        args.putParcelable("orderItem", orderItem);
        args.putParcelable(EXTRA_MENU_ITEM, menuItem);
        args.putInt(EXTRA_FLAGS, flags);
        args.putInt(EXTRA_OPTION_NUMBER, optionNum);
        args.putInt(EXTRA_ACCENT_COLOR, color);
        // A negative page type leaves the key out entirely. onCreateView tests containsKey, so -1
        // never reaches PageType.values().
        if (pageType >= 0) {
            args.putInt(EXTRA_PAGE_TYPE, pageType);
        }
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root; the dialog window takes the returned view as its content.
        View v = inflater.inflate(R.layout.activity_menu_item_options, null);

        mFragments = new ArrayList<Fragment>();
        Bundle args = getArguments();
        mRestaurant = args.getParcelable(EXTRA_RESTAURANT);
        mMenuType = args.getInt(EXTRA_MENU_TYPE, 0);
        mOrderItem = args.getParcelable("orderItem");
        mMenuItem = args.getParcelable(EXTRA_MENU_ITEM);

        mAccentColor = args.getInt(EXTRA_ACCENT_COLOR);

        // Without both the order line and the menu item there is nothing to edit, so the dialog
        // and the host activity both close and no view is returned.
        if (mOrderItem == null || mMenuItem == null) {
            dismiss();
            mBaseActivity.finish();
            return null;
        }

        mFlags = args.getInt(EXTRA_FLAGS, FLAG_NONE);
        // Browse-only is kept local: it controls which pages are built and whether the mandatory
        // jump runs, but nothing reads it after onCreateView.
        boolean browseOnly = ((mFlags & FLAG_BROWSE_ONLY) == FLAG_BROWSE_ONLY);
        mUpdating = ((mFlags & FLAG_UPDATING) == FLAG_UPDATING);
        mSizeOptions = ((mFlags & FLAG_SIZE_OPTIONS) == FLAG_SIZE_OPTIONS);
        mDisplaySizeOptions = ((mFlags & FLAG_DISPLAY_SIZE_OPTIONS) == FLAG_DISPLAY_SIZE_OPTIONS);
        mFreeItem = ((mFlags & FLAG_FREE_ITEM) == FLAG_FREE_ITEM);

        // Turns the stored ordinal back into an enum, so callers must pass 0 to 3 here.
        mPageType = args.containsKey(EXTRA_PAGE_TYPE) ? PageType.values()[args.getInt(EXTRA_PAGE_TYPE, -1)] : null;

        mOptionNum = args.getInt(EXTRA_OPTION_NUMBER, 0);
        // This value is replaced by the shown page before the button setup below, and page changes
        // update it afterwards.
        mCurrentPageNum = mOptionNum;

        // The first-unmet-option jump runs only for editable items opened without a target page.
        mGotoMandatoryOption = !browseOnly && mPageType == null;

        // A single price means there is no size to choose, so the size page needs at least two
        // prices.
        if (mMenuItem.getPrices().size() > 1) {	// Size
            mHasSize = true;
            String menuItemTitle = getString(R.string.title_menu_item_options_size);
            if(mFreeItem){
                menuItemTitle = getString(R.string.part_free)+" "+mMenuItem.getName();
            }

            // The ternary yields an Integer, so the size page gets mOptionNum only when
            // FLAG_DISPLAY_SIZE_OPTIONS is set and null otherwise.
            MenuItemSizeFragment menuItemSizeFragment = MenuItemSizeFragment.newInstance(mMenuItem, browseOnly,
                    mDisplaySizeOptions?mOptionNum:null,menuItemTitle, mAccentColor);
            // mFragments was created empty a few lines above and nothing has been added yet, so
            // this title scan finds no match here and the size page is always added.
            boolean addFragment = true;
            if (mFragments  != null && mFragments.size() != 0) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                        if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(menuItemTitle)) {
                            addFragment = false;
                        }
                    }
                }
            }
            if(addFragment) {
                this.mFragments.add(menuItemSizeFragment);
            }
        }

        List<MenuItemOption> menuOptions = mMenuItem.getOptions();

        if (menuOptions != null && menuOptions.size() > 0) {
            mHasOptions = true;
            boolean addFragment;
            // One options page per menu option. An option is skipped when an existing options
            // page's getTitle equals its title. With FLAG_FREE_ITEM every title becomes "free "
            // plus the item name, so all options share one title.
            for (MenuItemOption menuItemOption : menuOptions) {
                String menuOptionTitle = menuItemOption.getName();
                if(mFreeItem){
                    menuOptionTitle = getString(R.string.part_free)+" "+mMenuItem.getName();
                }
                MenuItemOptionsFragment menuItemOptionsFragment = MenuItemOptionsFragment.newInstance(menuItemOption, mMenuItem, mOrderItem, browseOnly, mSizeOptions, menuOptionTitle, Utils.getAccentColor(getContext(), mRestaurant));

                addFragment = true;
                if(mFragments  != null && mFragments.size() != 0) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                            if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(menuOptionTitle)) {
                                addFragment = false;
                            }
                            // In size-options mode, an existing options page that reports
                            // isSizeOptions also keeps this option from getting a page of its own.
                            if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions()) {
                                if(mSizeOptions)
                                addFragment = false;
                            }
                        }
                    }
                }
                if(addFragment) {
                    this.mFragments.add(menuItemOptionsFragment);
                }
            }
        }
        if (mMenuItem.isCustomizable() && !browseOnly) {
            mHasSpecialInstruction = true;

            String specialStr = getString(R.string.title_menu_item_options_special);
            if(mFreeItem){
                specialStr = getString(R.string.part_free)+" "+mMenuItem.getName();
            }
            // Passes 500 to the text page, or 20 when the restaurant's preferences report a POS
            // connection.
            int specialLength = 500;
            if (mRestaurant.getPreferences().getPOSConnectedFlag()) {
                specialLength = 20;
            }
            TextAreaFragment f = TextAreaFragment.newInstance(mOrderItem.getSpecialInstructions(), specialLength, specialStr);

            this.mFragments.add(f);
        }

        // The membership page needs the activity, a normal (not size-options) and editable dialog,
        // and support for membership payments for this menu type. It also needs either a
        // membership code that is not ignored, or a code already present on the order line.
        if (mBaseActivity != null && !mSizeOptions && !browseOnly) {
            if (mBaseActivity.getOrderManager().supportsMembershipPayments(mRestaurant, getMenuType())) {
                if (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant)
                        || !TextUtils.isEmpty(mOrderItem.getMembershipCode())) {
                    String memStr = getString(R.string.title_menu_item_options_membership);
                    if(mFreeItem){
                        memStr = getString(R.string.part_free)+" "+mMenuItem.getName();
                    }
                    mMembershipFragment = MembershipFragment.newInstance(mRestaurant, mOrderItem, memStr);
                    this.mFragments.add(mMembershipFragment);
                }
            }
        }

        // Converts the target page type into a pager index. With a size page, three options,
        // special instructions and membership: Size gives 0, Option with mOptionNum 2 gives 1+2=3,
        // SpecialInstruction gives 1+3=4, and MembershipCode gives 1+1+3=5. It is skipped in
        // display-size mode, which leaves page 0.
        if (mPageType != null && !mDisplaySizeOptions) {
            mPageNum = 0;
            switch (mPageType) {
                case Size:
                    break;
                case Option:
                    if (mHasSize) mPageNum++;
                    mPageNum += mOptionNum;
                    break;
                case SpecialInstruction:
                    break;
                case MembershipCode:
                    if (mHasSpecialInstruction) mPageNum++;
                    break;
            }

            // Pages after the size and option pages skip past all of them
            if (mPageType == PageType.SpecialInstruction || mPageType == PageType.MembershipCode) {
                if (mHasSize) mPageNum++;
                if (mHasOptions) mPageNum += menuOptions.size();
            }
        }

        mPager = (ViewPager) v.findViewById(R.id.pager);
        ((ImageView) v.findViewById(R.id.dlg_btn_close)).setOnClickListener(this);
        mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
            mNextBtn = (RelativeLayout) v.findViewById(R.id.next_button);
            // SRC_IN replaces the background drawable's colours with the brand colour and keeps
            // its shape; the same tint goes on both Done buttons below.
            mNextBtn.getBackground().setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mBaseActivity), PorterDuff.Mode.SRC_IN));
            mPrevBtn = (RelativeLayout) v.findViewById(R.id.prev_button);
            mDoneBtn = (TextView) v.findViewById(R.id.done_btn);
            mDoneBtn.getBackground().setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mBaseActivity), PorterDuff.Mode.SRC_IN));
            mDoneBtnFull = (TextView) v.findViewById(R.id.done_btn_full);
            mDoneBtnFull.getBackground().setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mBaseActivity), PorterDuff.Mode.SRC_IN));

            mNextBtn.setOnClickListener(this);
            mCancelBtn.setOnClickListener(this);
            mDoneBtn.setOnClickListener(this);
            mDoneBtnFull.setOnClickListener(this);
            mCancelBtn.setOnClickListener(this);
            mPrevBtn.setOnClickListener(this);


        // The scroller is attached before the adapter is set, so every page change, including the
        // programmatic setCurrentItem calls, uses it.
        FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity());
        scroller.applyTo(mPager);

        // The adapter shares the mFragments list, so addFragment can append to it and then notify
        // the adapter.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);

        mPageIndicator = (CirclePageIndicator) v.findViewById(R.id.pageIndicator);

        mPageIndicator.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
        mPageIndicator.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));
        mPageIndicator.setViewPager(mPager);

        mPageIndicator.setRadius(Utils.dpToPx(mBaseActivity,5));
        // Moves to the target page computed above; gotoMandatoryOption may move the pager again
        // further down.
        mPager.setCurrentItem(mPageNum);

        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hides the soft keyboard as soon as any swipe starts, so a keyboard opened on the
                // special-instructions page does not stay over other pages.
                InputMethodManager inputMethodManager=(InputMethodManager)mBaseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
            }

            @Override
            public void onPageSelected(int position) {
                // Button rules: the first page shows Cancel in place of Prev, and the last page
                // shows Done in place of Next. With four pages, page 0 shows Cancel and Next,
                // pages 1 and 2 show Prev and Next, and page 3 shows Prev and Done.
                mCurrentPageNum = position;
                if(mCurrentPageNum < mFragments.size()){
                    mPrevBtn.setVisibility(View.VISIBLE);
                    mCancelBtn.setVisibility(View.GONE);
                }
                if (mCurrentPageNum == (mFragments.size()-1)) {
                    mNextBtn.setVisibility(View.GONE);
                    mDoneBtn.setVisibility(View.VISIBLE);
                }else{
                    mNextBtn.setVisibility(View.VISIBLE);
                    mDoneBtn.setVisibility(View.GONE);
                }
                if(mCurrentPageNum == 0){
                    mPrevBtn.setVisibility(View.GONE);
                    mCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A single page needs no dot indicator.
        if (mPagerAdapter.getCount()<= 1) {
            mPageIndicator.setVisibility(View.GONE);
        }
        // Silent jump (no message) to the size page or the first unsatisfied mandatory option.
        if (mGotoMandatoryOption) {
            gotoMandatoryOption(false);
        }

        // Reads back the page actually shown after the jumps above. The initial buttons come next:
        // with several pages Cancel is shown on any page, and with exactly one page only the
        // full-width Done button is shown. An empty page list changes nothing.
        mCurrentPageNum = mPager.getCurrentItem();
        if (mFragments != null) {
            if (mCurrentPageNum  >= 0 && mFragments.size() > 1) {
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
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizes the window once it is showing: full width minus 20dp and 80% of the height. At
        // density 3 on a 1080x2340 screen this gives 1080-60=1020 by 1872 pixels.
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), 20);

        double v = Utils.getDisplayHeight(getActivity()) * 0.8;
        int height = (int)v;
        getDialog().getWindow().setLayout(width, height);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next and both Done buttons all go to confirm, which decides whether to move to another
        // page or finish.
        if (id == R.id.next_button || id == R.id.done_btn || id == R.id.done_btn_full) {
            confirm(false);
        } else if (id == R.id.prev_button) {
            if (mPager.getCurrentItem() != 0)
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        } else if (id == R.id.cancel_btn || id == R.id.dlg_btn_close) {
            dismiss();
            Intent intent  = new Intent();
            mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
            intent.putExtra("num",mCurrentPageNum);
            intent.putExtra(EXTRA_MENU_ITEM,(Parcelable) mMenuItem);
            mBaseActivity.setResult(10242,intent);
            mBaseActivity.finish();
        }

    }

    /**
     * Appends pages for another menu item to the pager already built, using the same rules as
     * onCreateView, then advances one page. It needs onCreateView to have run first because it
     * uses mPagerAdapter, mPager and the indicator. Titles and membership use the dialog's
     * mFreeItem and mRestaurant, while the other checks use the parameters.
     */
    public void addFragment(int menuType,final Restaurant restaurant, int flags,MenuItem menuItem, PageEnum.PageType mPageType, Integer optionNum, OrderMenuItem orderMenuItem, boolean browseOnly, boolean updating, boolean sizeOptions) {
        // Here the title scan can match, because mFragments may already hold a size page with the
        // same title; in that case no second size page is added.
        if (menuItem.getPrices().size() > 1) {	// Size
            mHasSize = true;
            String menuItemTitle = getString(R.string.title_menu_item_options_size);
            if(mFreeItem){
                menuItemTitle = getString(R.string.part_free)+" "+menuItem.getName();
            }

            // Unlike onCreateView, optionNum is passed to the size page as given, with no
            // display-size check.
            MenuItemSizeFragment menuItemSizeFragment = MenuItemSizeFragment.newInstance(menuItem, browseOnly, optionNum,menuItemTitle, mAccentColor);
            boolean addFragment = true;
            if (mFragments  != null && mFragments.size() != 0) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) instanceof MenuItemSizeFragment) {
                        if (((MenuItemSizeFragment) mFragments.get(i)).getTitle().equals(menuItemTitle)) {
                            addFragment = false;
                        }
                    }
                }
            }
            if(addFragment) {
                this.mFragments.add(menuItemSizeFragment);
            }
        }

        List<MenuItemOption> menuOptions = menuItem.getOptions();

        if (menuOptions != null && menuOptions.size() > 0) {
            mHasOptions = true;
            boolean addFragment;
            for (MenuItemOption menuItemOption : menuOptions) {
                String menuOptionTitle = menuItemOption.getName();
                if(mFreeItem){
                    menuOptionTitle = getString(R.string.part_free)+" "+menuItem.getName();
                }
                MenuItemOptionsFragment menuItemOptionsFragment = MenuItemOptionsFragment.newInstance(menuItemOption, menuItem, orderMenuItem, browseOnly, sizeOptions, menuOptionTitle, Utils.getAccentColor(getContext(), mRestaurant));

                addFragment = true;
                if(mFragments  != null && mFragments.size() != 0) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                            if (((MenuItemOptionsFragment) mFragments.get(i)).getTitle().equals(menuOptionTitle)) {
                                addFragment = false;
                            }
                            if (((MenuItemOptionsFragment) mFragments.get(i)).isSizeOptions()) {
                                if(sizeOptions)
                                addFragment = false;
                            }
                        }
                    }
                }
                if(addFragment) {
                    this.mFragments.add(menuItemOptionsFragment);
                }
            }
        }
        if (menuItem.isCustomizable() && !browseOnly) {
            mHasSpecialInstruction = true;

            String specialStr = getString(R.string.title_menu_item_options_special);
            if(mFreeItem){
                specialStr = getString(R.string.part_free)+" "+menuItem.getName();
            }
            int specialLength = 500;
            if (restaurant.getPreferences().getPOSConnectedFlag()) {
                specialLength = 20;
            }
            TextAreaFragment f = TextAreaFragment.newInstance(orderMenuItem.getSpecialInstructions(), specialLength, specialStr);

            this.mFragments.add(f);
        }

        if (mBaseActivity != null && !sizeOptions && !browseOnly) {
            if (mBaseActivity.getOrderManager().supportsMembershipPayments(restaurant, getMenuType())) {
                if (!mBaseActivity.getOrderManager().isMembershipCodeIgnored(mRestaurant)
                        || !TextUtils.isEmpty(orderMenuItem.getMembershipCode())) {
                    String memStr = getString(R.string.title_menu_item_options_membership);
                    if(mFreeItem){
                        memStr = getString(R.string.part_free)+" "+menuItem.getName();
                    }
                    mMembershipFragment = MembershipFragment.newInstance(mRestaurant, orderMenuItem, memStr);
                    this.mFragments.add(mMembershipFragment);
                }
            }
        }

        // The parameter mPageType hides the field. mPageNum is added to its existing value, is not
        // reset, and has no Size case. The result is not applied to the pager, which moves from
        // mCurrentPageNum instead.
        if (mPageType != null && !sizeOptions) {
            switch (mPageType) {
                case Option:
                    if (mHasSize) mPageNum++;
                    mPageNum += mOptionNum;
                    break;
                case SpecialInstruction:
                    break;
                case MembershipCode:
                    if (mHasSpecialInstruction) mPageNum++;
                    break;
            }

            // Pages after the size and option pages skip past all of them
            if (mPageType == PageEnum.PageType.SpecialInstruction || mPageType == PageEnum.PageType.MembershipCode) {
                if (mHasSize) mPageNum++;
                if (mHasOptions) mPageNum += menuOptions.size();
            }
        }

        // Moves one page past the current one, which is the first appended page when the user was
        // on the last page.
        mCurrentPageNum++;
        // The adapter gets the list again and then notifyDataSetChanged, so the new pages exist
        // before setCurrentItem targets one of them.
        mPagerAdapter.setFragments(mFragments);
        mPagerAdapter.notifyDataSetChanged();

        if (mPagerAdapter.getCount()<= 1) {
            mPageIndicator.setVisibility(View.GONE);
        }else{
            mPageIndicator.setVisibility(View.VISIBLE);
        }

        mPager.setCurrentItem(mCurrentPageNum);
        // All buttons are reset first, then re-shown by the same rules as at the end of
        // onCreateView, except that Cancel appears only on page 0.
        mCancelBtn.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.GONE);;
        mDoneBtnFull.setVisibility(View.GONE);
        if (mFragments != null) {
            if (mCurrentPageNum  == 0 && mFragments.size() > 1) {
                mCancelBtn.setVisibility(View.VISIBLE);
            }else{
                mCancelBtn.setVisibility(View.GONE);
            }
            if (mCurrentPageNum  >= 0 && mFragments.size() > 1) {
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
     * Forwards fresh menu data to the current page when it is an options page and the order line
     * belongs to this menu item. Nothing is forwarded when the order line already holds as many
     * options as the menu defines. Any exception from these lookups is caught and the update is
     * dropped.
     */
    public void update(MenuItem menuItem, final OrderMenuItem orderMenuItem,int position ){
        try {
            if (orderMenuItem.getMenuItemId() == menuItem.getId()) {
                if (orderMenuItem.getAllOptions().size() == menuItem.getOptions().size()) return;
                if (mFragments.get(mPager.getCurrentItem()) instanceof MenuItemOptionsFragment) {
                    ((MenuItemOptionsFragment) mFragments.get(mPager.getCurrentItem())).update(menuItem, orderMenuItem);
                }
            }
        }catch (Exception e){

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Must be called before the dialog is shown, because onCreateView and the handlers read
     * mBaseActivity.
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }


    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public int getMenuType() {
        return mMenuType;
    }

    /**
     * The home action finishes the host activity without a result; the confirm action runs the
     * same checks as the Next and Done buttons.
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

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested here because requestFeature must come before the window
        // gets its content. The transparent background lets the layout's own shape show.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

            // Not cancelable, so back presses and outside touches do not close it; only the close
            // and cancel buttons do.
            dialog.setCancelable(false);
            return dialog;
    }


    /**
     * Ordinal order matters, because newInstance stores the page type as an int and onCreateView
     * indexes values() with it.
     */
    public enum PageType {Size,Option,SpecialInstruction,MembershipCode}

    /**
     * Validates before moving on. If isAllMandatorySet passes, each options page is scanned in
     * order: the first page with no choices either becomes the current page or, if it already is,
     * gets a message and shake or its no-thanks callback. Pages that have choices check the
     * current page's option against its min and max. If every check passes, the dialog goes to the
     * last page or, when already there, finishes. showMsg=true skips the no-thanks shortcuts.
     */
    public void confirm(boolean showMsg){
        // Captured before the page-0 move below, so the checks that follow use the page the user
        // was on.
        mCurrentPageNum = mPager.getCurrentItem();
        if(!mHasSize){
            mPager.setCurrentItem(0, true);
        }
        if(isAllMandatorySet()) {
            for (int i = 0; i < mFragments.size(); i++) {

                if (mFragments.get(i) instanceof MenuItemOptionsFragment) {
                    if (!((MenuItemOptionsFragment) mFragments.get(i)).hasChosenItems()) {
                        // The empty options page is not the one on screen, so the pager is moved
                        // to it and the user sees it before anything else is checked.
                        if (mCurrentPageNum != i) {
                            if (mCurrentPageNum > i) {
                                    if (mMenuItem.getOptions() != null && i < mMenuItem.getOptions().size()) {
                                        MenuItemOption option = mMenuItem.getOptions().get(i);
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
                                boolean isNothanksVisible = false;
                                // Only the option of the current page is checked
                                int optionIndex = getCurrentOptionIndex();
                                // An index past the end of the options list falls back to the
                                // first option. A page with no options leaves the loop empty, and
                                // the scan continues.
                                if (optionIndex >= mMenuItem.getOptions().size()) optionIndex = 0;
                                for (MenuItemOption menuOption : mMenuItem.getOptions().subList(optionIndex, mMenuItem.getOptions().size())) {
                                    if (menuOption.getMinQuantity()!= 0
                                            && mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment
                                            && !((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible()) {
                                        // you_have_to_select takes the count and a plural suffix,
                                        // so a minimum of 2 reads with "s" and a minimum of 1
                                        // without.
                                        String str = String.format(getResources().getString(R.string.you_have_to_select), menuOption.getMinQuantity(), menuOption.getMinQuantity() > 1 ? "s" : "");
                                        ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
                                        Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                        getView().startAnimation(shake);
                                        return;
                                    }

                                    if(!showMsg){
                                        if (mFragments != null && mCurrentPageNum < mFragments.size() && mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) {
                                            isNothanksVisible = ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible();

                                            if (isNothanksVisible) {
                                                ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                return;
                                            }
                                        }
                                    }

                                    // Reached for an option with no minimum when no-thanks is not
                                    // taken; the message then asks for at least one selection.
                                    String str = String.format(getResources().getString(R.string.you_have_to_select), 1, menuOption.getMinQuantity() > 1 ? "s" : "");
                                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
                                    Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                    getView().startAnimation(shake);
                                    return;
                                }
                            }
                        }
                    } else {


                        // On an options page that already has choices, the current page's option
                        // index, which leaves out the size page, selects the menu item's option.
                        if (mMenuItem.getOptions() != null && getCurrentOptionIndex() >= 0 && mMenuItem.getOptions().size() > getCurrentOptionIndex()) {
                            // The option is looked up by the current page's index, not by the loop
                            // index i.
                            MenuItemOption option = mMenuItem.getOptions().get(getCurrentOptionIndex());

                            // An unsatisfied option always ends confirm here. With a minimum, the
                            // no-thanks callback is used if visible, otherwise the message and
                            // shake. Without a minimum, only the no-thanks callback can run. With
                            // showMsg true this branch is skipped, and the quantity checks below
                            // run instead.
                            if (!getOrderItem().isMandatorySatisfied(option)&& !showMsg) {
                                if (option.getMinQuantity() != 0) {
                                    boolean isNothanksVisible = false;
                                    if (!showMsg) {
                                        if (mFragments != null && mCurrentPageNum < mFragments.size() && mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) {
                                            isNothanksVisible = ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible();

                                            if (isNothanksVisible) {
                                                ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                return;
                                            }
                                        }
                                    }
                                    String str = String.format(getResources().getString(R.string.you_have_to_select), option.getMinQuantity(), option.getMinQuantity() > 1 ? "s" : "");
                                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
                                    Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                    getView().startAnimation(shake);
                                } else {
                                    if (!showMsg) {
                                        boolean isNothanksVisible = false;
                                        if (mFragments != null && mCurrentPageNum < mFragments.size() && mFragments.get(mCurrentPageNum) instanceof MenuItemOptionsFragment) {
                                            isNothanksVisible = ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).isNothanksVisible();

                                            if (isNothanksVisible) {
                                                ((MenuItemOptionsFragment) mFragments.get(mCurrentPageNum)).nothankscallback(true);
                                                return;
                                            }
                                        }
                                    }
                                }
                                return;
                            } else {
                                // Adds up the quantities of all order options that match any item
                                // of this option. With items A and B ordered once each, minCount
                                // is 2; a minimum of 3 shows the "select 3" message and a maximum
                                // of 1 shows the "at most 1" message. Nothing is shown when none
                                // of the option's items was ordered.
                                if (mOrderItem.getAllOptions() != null && !mOrderItem.getAllOptions().isEmpty()) {
                                    if (option.getItems() != null) {
                                        int minCount = 0;
                                        boolean optionSelected = false;
                                        for (int item = 0; item < option.getItems().size(); item++) {
                                            MenuItem menuItem = option.getItems().get(item);
                                            int quantity = 0;
                                            if (mOrderItem.getAllOptions() != null)
                                                for (OrderMenuItem orderOption : mOrderItem.getAllOptions()) {
                                                    if (orderOption.getMenuItemId() == menuItem.getId()) {
                                                        quantity = orderOption.getOrderItemQuantity();
                                                        optionSelected = true;
                                                        minCount += quantity;
                                                    }
                                                }
                                        }
                                        if (minCount < option.getMinQuantity()) {
                                            if (optionSelected) {
                                                String str = String.format(getResources().getString(R.string.you_have_to_select), option.getMinQuantity(), option.getMinQuantity() > 1 ? "s" : "");
                                                ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
                                                Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                                                getView().startAnimation(shake);
                                                return;
                                            }
                                        } else {
                                            if ((minCount > option.getMaxQuantity())) {
                                                if (optionSelected) {
                                                    String str = String.format(getResources().getString(R.string.you_have_to_select_most), option.getMaxQuantity(), option.getMaxQuantity() > 1 ? "s" : "");
                                                    ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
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
                }
            }
                // Once every check passes, a first Done from an earlier page jumps straight to the
                // last page, and a Done on the last page returns the result. With four pages,
                // confirming on page 1 moves to page 3.
                if (mCurrentPageNum < mFragments.size() - 1) {
                    mPager.setCurrentItem(mFragments.size() - 1);
                } else {
                    proceedToConfirmation();
                }
        }else{
            // When the size or membership check fails, the pager jumps with an alert, except that
            // a dialog opened on a target page does this only while updating.
            if (mPageType != null) {
                if (mUpdating) {
                    gotoMandatoryOption(true);
                }
            }else {
                gotoMandatoryOption(true);
            }
        }
    }

    /**
     * Resolves the membership code and returns the order line. For a new item opened without a
     * target page, an empty field falls back to the manager's code when that code applies to the
     * entire order. Only a non-empty code is written, so an empty one leaves the item's existing
     * code. The line is cached and returned with RESULT_OK under "orderItem", and the activity
     * finishes.
     */
    private void proceedToConfirmation() {
        if (mMembershipFragment != null) {
            String memCode = mMembershipFragment.getMNum();
            if (!mUpdating && mPageType == null) {
                if (TextUtils.isEmpty(memCode) && mBaseActivity.getOrderManager().isMembershipCodeForEntireOrder(mRestaurant)) {
                    memCode = mBaseActivity.getOrderManager().getMembershipCode(mRestaurant);
                }
            }

            if (!TextUtils.isEmpty(memCode)) {
                mOrderItem.setMembershipCode(memCode);
            }
        }

        Intent intent  = new Intent();
        intent.putExtra("orderItem",(Parcelable) mOrderItem);
        mBaseActivity.getCacheManager().storeExtraOrderMenuItem(mOrderItem);
        mBaseActivity.setResult(Activity.RESULT_OK,intent);
        mBaseActivity.finish();
    }

    /**
     * This is the rule for membership pages. It applies only to a new item opened without a target
     * page, when the code is not ignored, not order-wide, and the manager already holds a code.
     * When it applies, an empty field fails at once; a filled one still goes on to the size check
     * below.
     */
    private boolean isAllMandatorySet() {
        if (!mUpdating && mPageType == null && mMembershipFragment != null) {
            OrderServiceManager orderManager = mBaseActivity.getOrderManager();

            if (!orderManager.isMembershipCodeIgnored(mRestaurant)) {
                if (!orderManager.isMembershipCodeForEntireOrder(mRestaurant)) {
                    if (!TextUtils.isEmpty(orderManager.getMembershipCode(mRestaurant))) {
                        if (TextUtils.isEmpty(mMembershipFragment.getMNum())) {
                            return false;
                        }
                    }
                }
            }
        }

        // A size page with no price set on the order line means no size has been chosen.
        if (mHasSize && getOrderItem().getPrice() == null) {
            return false;
        }

        return true;
    }

    /**
     * Moves the pager to the first thing still missing. A missing size goes to page 0. Otherwise
     * the options are walked in order, counting pages from 1 when a size page exists, and the
     * first unsatisfied option's page is shown. With a size page and options 0 and 1 where option
     * 1 is unsatisfied, it goes to page 2. The message appears only with showAlert and when the
     * user is already past that page.
     */
    private void gotoMandatoryOption(boolean showAlert) {
        if (mHasSize && getOrderItem() != null && getOrderItem().getPrice() == null) {
            if (showAlert) {
                ((BaseFragment) mFragments.get(0)).setTitle(getString(R.string.msg_you_have_to_select_size));
                Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                getView().startAnimation(shake);
            }
            mPager.setCurrentItem(0, true);
        } else {
            int pageNum = mHasSize ? 1 : 0;
            List<MenuItemOption> menuOptions = mMenuItem.getOptions() != null ? mMenuItem.getOptions() : new ArrayList<MenuItemOption>();

            for (MenuItemOption menuOption : menuOptions) {
                OrderMenuItem orderItem = getOrderItem();

                if (orderItem.isMandatorySatisfied(menuOption)) {
                    pageNum++;
                } else {
                    if (showAlert) {
                        if (mPager.getCurrentItem() > pageNum) {
                            String str = getString(R.string.msg_you_have_to_select_options);
                            ((BaseFragment) mFragments.get(mCurrentPageNum)).setTitle(str);
                            Animation shake = AnimationUtils.loadAnimation(mBaseActivity, R.anim.dialog_shake);
                            getView().startAnimation(shake);
                        }
                    }
                    mPager.setCurrentItem(pageNum, true);
                    return;
                }
            }
            // With every option satisfied, a new item opened without a target page skips ahead to
            // the membership page, which is last.
            if (!mUpdating && mPageType == null) {
                if (mMembershipFragment != null) {
                    mPager.setCurrentItem(mPagerAdapter.getCount() - 1, true);
                }
            }
        }
    }

    /**
     * Maps the current page to an index into the menu item's options by removing the size page.
     * With a size page, page 3 maps to option 2 and the size page itself gives -1, which the
     * bounds checks in confirm filter out. This assumes one page per option.
     */
    private int getCurrentOptionIndex() {
        return mHasSize ? mCurrentPageNum - 1 : mCurrentPageNum;
    }

    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem orderItem) {
        mOrderItem = orderItem;
    }

    /**
     * Every edit goes straight into the order line, so confirm has nothing to read back from the
     * text page.
     */
    @Override
    public void onTextChanged(TextAreaFragment fragment, String text) {
        mOrderItem.setSpecialInstructions(text);
    }



}
