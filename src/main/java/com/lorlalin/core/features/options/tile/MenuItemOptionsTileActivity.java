/*
 * Hosts the menu item options flow in a MenuItemOptionsDialog that cannot be cancelled, and keeps
 * the working OrderMenuItem that fragments read and replace through OrderHolder. onCreate reads
 * its inputs from the launching intent, takes the order item from the cache manager when the extra
 * is missing, and finishes if there is still none. It then shows the dialog and, in kiosk mode,
 * builds a countdown overlay. addFragment, confirm and removeSizeOptions are passed on to the
 * dialog and do nothing while it is null. Results from launched screens either refresh the dialog
 * or merge the returned item into mOrderItem before confirming.
 */
package com.lorlalin.core.features.options.tile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Extras;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.features.view.CountDownView;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.TextAreaFragment;
import com.lorlalin.core.utils.Utils;

/**
 * Menu item options screen.
 */
public class MenuItemOptionsTileActivity extends BaseActivity implements OrderHolder, TextAreaFragment.Callback, MenuItemOptionsFragment.MenuItemOptionsFragmentListener,
        MenuItemOptionsDialog.MenuItemOptionsInteraction, CountDownView.CountDownListener {

	public static final int FLAG_NONE = 0;
	public static final int FLAG_BROWSE_ONLY = 1;

	public static final int FLAG_HIDE_ITEM_DETAILS = 32;
	public static final int FLAG_FULL_ITEM = 64;
    private static final String TAG = "MenuItemOptionsTileActivity";


	private OrderMenuItem mOrderItem;
	private DetailViewModel mViewModel;
	private Restaurant mRestaurant;
	private MenuItem mMenuItem;

	private int mMenuType;
	private int mFlags;
	private int mOptionNum;
    /**
     * Taken from the "RESTAURANT_ID" extra (default 9). onSelectItemSize compares it with
     * REQUEST_CODE_EDIT_OPTION.
     */
    private int mRequestCode;
	private int mExtraPageType;

	private CountDownView mCountDownView;
	private ViewGroup mDecorView;
    private WindowManager mWindowManager;
	private MenuItemOptionsDialog optionsDialog;

	public void addFragment(int fragId, Restaurant restaurant, int menuType, MenuItem menuItem, PageEnum.PageType pageType, Integer navOptionNum, OrderMenuItem orderItem, boolean isBrowseOnly,
			boolean addToHistory, boolean showAnim) {


		if(optionsDialog != null) {
			optionsDialog.addFragment(fragId,restaurant,menuType,menuItem,pageType,navOptionNum,orderItem,isBrowseOnly,addToHistory,showAnim);
		}
	}

	/**
	 * Clears the dialog's size options and removes the option by id from mOrderItem, but only when
	 * the dialog exists.
	 */
	public void removeSizeOptions(OrderMenuItem option) {
		if(optionsDialog != null) {
			optionsDialog.removeSizeOptions();
			mOrderItem.removeOptionById(option);
		}
	}

	@Override
	public void shakeDialog() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.dialog_shake);
		// The dialog's view is null until it has been created, and in that case no shake plays.
		View view=getOptionsDialog().getView();
		if (view != null) {
			view.startAnimation(shake);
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
		// The restaurant goes to the view model at once. The order item goes only after the cache
		// fallback, so the view model is never given a null item.
		mViewModel = obtainViewModel();
		mViewModel.setRestaurant(mRestaurant);
		if(mOrderItem == null) {

			mOrderItem = getCacheManager().getExtraOrderMenuItem();
		}

		// Finishing and returning here keeps the dialog from being built without an order item.
		if ( mOrderItem == null )
		{
			finish();
			return;
		}
		mViewModel.setOrderItem(mOrderItem);

		mMenuItem = intent.getParcelableExtra("menuItem");


		mFlags = intent.getIntExtra("FLAGS", FLAG_NONE);
		mOptionNum = intent.getIntExtra("optionNumber", 0);
		mRequestCode = intent.getIntExtra("RESTAURANT_ID", 9);
		mExtraPageType =getIntent().getIntExtra("pageType",-1);


		showDialog();
		setupTimer();


	}

	/**
	 * The overlay exists only in kiosk mode. Tapping it restarts the countdown. It is added to the
	 * window in onStart and removed in onStop, so it is attached only while the activity is
	 * started.
	 */
	private void setupTimer() {
		if (mKioskMode) {
			mCountDownView = new CountDownView(this);
			mCountDownView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
			mCountDownView.setListener(this);
			mCountDownView.setBackgroundColor(getResources().getColor(R.color.countdown_color));
			mCountDownView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCountDownView.start();
				}
			});
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// The countdown only exists in kiosk mode
		if (mCountDownView != null) {
			// Any touch on the activity restarts the countdown. The null check covers non-kiosk
			// mode.
			mCountDownView.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mKioskMode) {
			mWindowManager = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
			// Adds the countdown view as a separate window of type TYPE_PHONE, anchored top-left
			// and given outside-touch events.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams
				.FLAG_WATCH_OUTSIDE_TOUCH);
			wmParams.gravity = Gravity.TOP | Gravity.START;
			mWindowManager.addView( mCountDownView, wmParams );
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mKioskMode) {
			mWindowManager.removeView( mCountDownView );
		}

	}

	public DetailViewModel obtainViewModel() {
		ViewModelFactory factory = ViewModelFactory.Companion.getInstance(getApplication());

		return ViewModelProviders.of(this, factory).get(DetailViewModel.class);
	}

	public Restaurant getRestaurant() {
		return mRestaurant;
	}

	public int getMenuType() {
		return mMenuType;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		} else if (itemId == R.id.options_confirm) {
			confirm(false);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void confirm(boolean forceAdd)
	{
		if(optionsDialog != null) {
			optionsDialog.confirm(forceAdd);
		}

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
	 * Unlike setOrderItem, this keeps the current quantity on the new item and also pushes the
	 * item to the view model.
	 */
	public void setOrderItemWiQuantityPersist(OrderMenuItem orderItem) {
		orderItem.setOrderItemQuantityNew(mOrderItem.getOrderItemQuantity());
		mViewModel.setOrderItem(orderItem);
		mOrderItem = orderItem;
	}

	@Override
	public void onTextChanged(TextAreaFragment fragment, String text) {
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

		// Any earlier "dialog" fragment is removed in the same transaction, so only one options
		// dialog is shown at a time.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		int accentColor = Utils.getAccentColor(this, mRestaurant);

		optionsDialog = MenuItemOptionsDialog.newInstance(mRestaurant, mMenuType, mOrderItem, mMenuItem, mFlags, mExtraPageType, mOptionNum, accentColor);
		optionsDialog.setBaseActivity(this);
		optionsDialog.setCancelable(false);
		optionsDialog.show(ft, "dialog");
	}
	@Override
	protected void onResume() {
		super.onResume();

		Intent resultIntent = new Intent();

		if (resultIntent.hasExtra("orderItem")) {
			mOrderItem = resultIntent.getParcelableExtra("orderItem");
			if(mOrderItem == null) {
				mOrderItem = getCacheManager().getExtraOrderMenuItem();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 10242 carries a variant menu item and an order item, which refresh the dialog
		// without confirming.
		if (data == null && resultCode == 10242) {
			return;
		}

		if (data == null) {
			return;
		}
		if(resultCode == 10242) {
			OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
			if(orderItem == null) {
				orderItem = getCacheManager().getExtraOrderMenuItem();
			}
			data.getIntExtra("num",0);
			MenuItem variantItem = data.getParcelableExtra("menuItem");
			if(optionsDialog != null)
				optionsDialog.update(variantItem , orderItem );
			return;
		}

		OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
		if(orderItem == null) {
			orderItem = getCacheManager().getExtraOrderMenuItem();
		}
		if (orderItem != null) {
			// If an option of mOrderItem has the returned item's menu item id, only that option's
			// options are replaced. Otherwise the returned item becomes mOrderItem. The quantity
			// is captured first and set again afterwards, so with quantity 3 the item still has 3
			// after either path.
			boolean found=false;
			if(mOrderItem.getAllOptions()!=null)
			for(int i=0;i<mOrderItem.getAllOptions().size();i++)
			{
				if(mOrderItem.getAllOptions().get(i).getMenuItemId()==orderItem.getMenuItemId())
				{
					mOrderItem.getAllOptions().get(i).setOptions(orderItem.getAllOptions());
					found=true;
					break;
				}
			}
			int quantity = mOrderItem.getOrderItemQuantity();
			if(!found)
			setOrderItemWiQuantityPersist(orderItem);
			mOrderItem.setOrderItemQuantity(quantity);
		}
		if(optionsDialog != null) {
			optionsDialog.confirm(false);
		}
	}

	@Override
	public void onSelectItemSize(OrderMenuItem item) {
		// Only a screen opened with the edit-option request code returns as soon as a size is
		// picked.
		if(mRequestCode == REQUEST_CODE_EDIT_OPTION) {
			returnToMainDetailActivity( item );
		}
	}

	protected void returnToMainDetailActivity( OrderMenuItem item ) {
		// The item goes both into the result intent and into the cache manager, which the readers
		// of "orderItem" use when the extra is null.
		Intent i = new Intent();
		i.putExtra("orderItem", (Parcelable) item);
		getCacheManager().storeExtraOrderMenuItem(item);
		setResult(RESULT_OK, i);
		this.finish();
	}

    /**
     * Time is up. Exit the option screen.
     */
    @Override
    public void onTimeEnd() {
	    setResult(Extras.RESULT_NAVIGATE_TO_FIRST_SCREEN, new Intent());
	    finish();
    }

	@Override
	public String getTrackableName() {
		return "MenuItemOptions";
	}
}
