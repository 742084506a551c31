/*
 * Hosts a non-cancelable MenuItemOptionsDialog that edits one order item's options, and serves as
 * the OrderHolder whose order item the dialog's fragments read and replace. onCreate reads the
 * restaurant, menu type, order item, menu item, flags, option number, request code and page type
 * from the intent. The order item falls back to the cache manager's stored item, and the activity
 * finishes when neither source has one; otherwise showDialog builds the dialog from these fields.
 * addFragment, removeSizeOptions and confirm forward to the dialog and do nothing while it is
 * null. Child results either refresh the dialog or merge the returned options into the held item
 * and confirm. Choosing a size under REQUEST_CODE_EDIT_OPTION sends the item back as RESULT_OK and
 * finishes.
 */
package com.lorlalin.core.features.options.newer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.utils.Utils;

public class MenuItemOptionsNewerActivity extends BaseActivity implements
        OrderHolder,
        TextAreaFragment.Callback,
        MenuItemOptionsFragment.MenuItemOptionsFragmentListener,
        MenuItemOptionsDialog.MenuItemOptionsInteraction {

    private static final String TAG = "MenuItemOptionsNewerActivity";

    /**
     * Default for the "FLAGS" extra when the caller passes none.
     */
    public static final int FLAG_NONE = 0;

    private Restaurant mRestaurant;
    private int mMenuType;
    private OrderMenuItem mOrderItem;
    private MenuItem mMenuItem;
    private int mFlags;
    private int mOptionNum;
    private int mRequestCode;
    private int mExtraPageType;

    /**
     * Set only in showDialog, which onCreate skips when there is no order item, hence the null
     * checks in the forwarders.
     */
    private MenuItemOptionsDialog optionsDialog;


    public void addFragment(int page, Restaurant mRestaurant, int mMenuType, MenuItem mMenuItem,
                            PageEnum.PageType pageType, Integer optionInt, OrderMenuItem mOrderItem,
                            boolean mIsBrowseOnly, boolean showBack, boolean sizeOptions) {

        if (optionsDialog != null) {
            optionsDialog.addFragment(page, mRestaurant, mMenuType, mMenuItem,
                    pageType, optionInt, mOrderItem, mIsBrowseOnly, showBack, sizeOptions);
        }
    }

    public void removeSizeOptions(OrderMenuItem selectedOrderItem) {

        if (optionsDialog != null) {
            optionsDialog.removeSizeOptions();
            // Runs only while the dialog exists, so the dialog's size pages and the held item's
            // options are changed together.
            mOrderItem.removeOptionById(selectedOrderItem);
        }
    }

    @Override
    public void shakeDialog() {

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.dialog_shake);
        // The dialog's view is null before it is created and after it is destroyed, and the shake
        // is skipped then.
        View v = getOptionsDialog().getView();

        if (v != null) {
            v.startAnimation(shake);
        }
    }

    @Override
    public Restaurant provideRestaurant() {
        return getRestaurant();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );
        Intent intent = getIntent();
        mRestaurant = intent.getParcelableExtra("restaurant");
        mMenuType = intent.getIntExtra("menuType", MENU_TYPE_NONE);

        mOrderItem = intent.getParcelableExtra("orderItem");
        if (mOrderItem == null) {
            // Callers may hand the order item over through the cache manager instead of the
            // intent.
            mOrderItem = getCacheManager().getExtraOrderMenuItem();
        }

        if (mOrderItem == null) {
            // With no order item there is nothing to edit, so the activity closes before
            // showDialog runs.
            finish();
            return;
        }

        mMenuItem = intent.getParcelableExtra("menuItem");
        mFlags = intent.getIntExtra("FLAGS", FLAG_NONE);
        mOptionNum = intent.getIntExtra("optionNumber", 0);

        // Read from the "RESTAURANT_ID" extra with default 9; onSelectItemSize compares it with
        // REQUEST_CODE_EDIT_OPTION.
        mRequestCode = intent.getIntExtra("RESTAURANT_ID", 9);
        mExtraPageType = getIntent().getIntExtra("pageType", -1);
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
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // The toolbar confirm passes forceCheckOptions as false to the dialog.
        if (itemId == R.id.options_confirm) {
            confirm(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void confirm(boolean forceCheckOptions) {
        if (optionsDialog != null) {
            optionsDialog.confirm(forceCheckOptions);
        }
    }


    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem orderMenuItem) {
        mOrderItem = orderMenuItem;
    }


    @Override
    public void onTextChanged(TextAreaFragment fragment, String text) {
        // Text typed into a TextAreaFragment is written straight onto the held order item as
        // special instructions.
        mOrderItem.setSpecialInstructions(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }


    public MenuItemOptionsDialog getOptionsDialog() {
        return optionsDialog;
    }


    void showDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Any earlier dialog under the tag "dialog" is removed in the same transaction that shows
        // the new one. Adding that transaction to the back stack lets back reverse it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The restaurant's accent colour is passed to the dialog, which can colour its pages with
        // it.
        int color = Utils.getAccentColor(this, mRestaurant);
        // Create and show the dialog.
        optionsDialog = MenuItemOptionsDialog.newInstance(
                mRestaurant,
                mMenuType,
                mOrderItem,
                mMenuItem,
                mFlags,
                mExtraPageType,
                mOptionNum,
                color);
        // Gives the dialog this activity, which it calls back for confirm, addFragment and the
        // held order item.
        optionsDialog.setBaseActivity(this);

        // Back presses and outside taps do not dismiss it, so leaving goes through home, a confirm
        // or a returned size.
        optionsDialog.setCancelable(false);
        optionsDialog.show(ft, "dialog");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results without data change nothing. Code 10242 with data refreshes the dialog with the
        // returned menu item and order item. Any other code with data merges the returned item,
        // then confirms.
        if (data == null && resultCode == 10242) {

        } else if (data == null) {

        } else if (resultCode == 10242) {

            OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
            if (orderItem == null) {
                orderItem = getCacheManager().getExtraOrderMenuItem();
            }
            int num = data.getIntExtra("num", 0);
            MenuItem item = data.getParcelableExtra("menuItem");
            if (optionsDialog != null)
                optionsDialog.update(item, orderItem);
        } else {
            OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
            if (orderItem == null) {
                orderItem = getCacheManager().getExtraOrderMenuItem();
            }
            if (orderItem != null) {
                boolean flag = false;
                if (mOrderItem.getAllOptions() != null)
                    for (int i = 0; i < mOrderItem.getAllOptions().size(); i++) {
                        // If the held item has options for menu items 5 and 7 and the returned
                        // item's menu item id is 7, option 7 takes the returned options. For id 9
                        // the whole held item is replaced.
                        if (mOrderItem.getAllOptions().get(i).getMenuItemId() == orderItem.getMenuItemId()) {
                            flag = true;
                            mOrderItem.getAllOptions().get(i).setOptions(orderItem.getAllOptions());
                            break;
                        }
                    }
                if (!flag) {
                    mOrderItem = orderItem;
                }
            }

            if (optionsDialog != null) {

                optionsDialog.confirm(false);
            }
        }
    }



    @Override
    public void onSelectItemSize(OrderMenuItem selectedOrderItem) {
        // A chosen size is returned only when the activity was started with
        // REQUEST_CODE_EDIT_OPTION; otherwise the dialog carries on.
        if (mRequestCode == REQUEST_CODE_EDIT_OPTION) {
            returnToMainDetailActivity(selectedOrderItem);
        }
    }

    protected void returnToMainDetailActivity(OrderMenuItem selectedOrderItem) {
        Intent resultIntent = new Intent();

        // Return the selected size for the selected item
        resultIntent.putExtra("orderItem", (Parcelable) selectedOrderItem);
        // Also stored in the cache manager, matching the cache fallbacks used when reading
        // "orderItem", so the receiver can read it from either place.
        getCacheManager().storeExtraOrderMenuItem(selectedOrderItem);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public String getTrackableName() {
        return "MenuItemOptions";
    }

}
