/*
 * Launch screen that decides where the app starts. onCreate drops duplicate launcher entries into
 * an existing task, initializes the app and customer manager if needed, then starts a thread
 * running AppLauncher. That runnable first runs off the main thread, sleeps one second and reposts
 * itself to the UI thread. There it either opens the landing activity or, for a locked restaurant,
 * loads that restaurant's details and opens them. The alert callback and onPause handle the
 * no-network and early-exit cases.
 */
package com.lorlalin.core.old.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.util.NetworkUtils;
import com.ellaza.asyncrequest.util.UIUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.DataSourceHandlerV2;

public class SplashActivity extends FragmentActivity implements ActivityNav.ActivityStarter, AlertFragment.OnClickListener, Trackable {
	
	private static final String FTAG_NO_NETWORK = "SplashActivity.NO_NETWORK";
	
	/**
	 * The thread is created with the activity and started once in onCreate; onPause interrupts it
	 * when the activity is finishing.
	 */
	private Thread mThread = new Thread(new AppLauncher());
	private TacitApp mTacitApp;
	
	private final class AppLauncher implements Runnable {
		
		private RestaurantDetailDataSource mDataSource;
		
		private final DataSourceHandlerV2<Restaurant> mDataSourceHandler
				= new DataSourceHandlerV2<Restaurant>(SplashActivity.this, false) {
			@Override
			public void onDataUpdated(final DataSourceV2<Restaurant> dataSource) {
				final Restaurant rest = dataSource.getData();
				ActivityNav.showRestaurantDetails(SplashActivity.this,
						rest, null, false);
				SplashActivity.this.finish();
			}

			@Override
			public void onUpdateFinished(final DataSourceV2<Restaurant> dataSource, final boolean dataUpdated) {
				// The listener is removed after each update finishes, so later data source updates
				// don't reach this finished splash.
				mDataSource.removeListener(this);
				super.onUpdateFinished(dataSource, dataUpdated);
			}

			@Override
			public boolean finishOnCancel() {
				return true;
			}

			@Override
			public boolean finishOnError() {
				return true;
			}
		};
		
		@Override
		public void run() {
			// The same runnable serves both phases, and which thread is running it chooses the
			// branch.
			if (UIUtils.isMainThread()) {
				final int restId = mTacitApp.getAppPreferences().getLockedRestaurantId();
				// A locked restaurant id of 0 means none is locked, so the user goes straight to
				// the landing activity.
				if (restId == 0) {
					startActivity(new Intent(SplashActivity.this, mTacitApp.getLandingActivityClass())
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					finish();
				} else {
					mDataSource = mTacitApp.getDataManager().getRestaurantDetailDataSource(restId);
					// The alert is shown only when there is neither a network nor cached data;
					// otherwise the listener is attached and the details screen opens from
					// onDataUpdated.
					if (!NetworkUtils.isNetworkAvailable(SplashActivity.this)
							&& !mDataSource.hasCachedData()) {
						showNoNetworkAlert();
					} else {
						mDataSource.addListener(mDataSourceHandler);
					}
				}
			} else {
				// Off the main thread: wait a moment, then continue on the UI thread
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning here on interrupt, which onPause causes when finishing, skips the
					// UI-thread phase entirely.
					return;
				}
				runOnUiThread(this);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A launcher start (MAIN action with the launcher category or no categories) into a task
		// that already has a root finishes this splash, so the existing task is shown unchanged.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if ((intent.getCategories() == null || intent.hasCategory(Intent.CATEGORY_LAUNCHER))
					&& action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		mTacitApp = TacitApp.getInstance(this);
		if (!mTacitApp.isInitialized()) mTacitApp.initialize();
		
		final CustomerServiceManager customerMgr = mTacitApp.getCustomerManager();
		// Initialization starts only when the customer manager is neither initializing nor
		// initialized, so repeated launches don't start it twice.
		if (!customerMgr.isInitializing() && !customerMgr.isInitialized()) {
			customerMgr.getInitializer().init();
		}
		
		mThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (isFinishing()) mThread.interrupt();
	}

	@Override
	public Intent createIntent(Class<?> cls) {
		return new Intent(this, cls);
	}

	@Override
	public void onClick(AlertFragment dialog, DialogInterface dialogInterface, int whichButton) {
		// The no-network alert just closes the app; any other alert clears the locked restaurant
		// to 0 and falls back to the landing activity.
		if (FTAG_NO_NETWORK.equals(dialog.getTag())) {
			finish();
		} else {
			mTacitApp.getAppPreferences().setLockedRestaurantId(0);
			startActivity(new Intent(this, mTacitApp.getLandingActivityClass())
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
		}
	}
	
	private void showNoNetworkAlert() {
		AlertFragment.newInstance(getString(R.string.label_no_network))
				.setPositiveButtonText(R.string.ok)
				.setDisplayCloseIcon(true)
				.show(this, FTAG_NO_NETWORK);
	}

	@Override
	public String getTrackableName() {
		return "Splash";
	}
}
