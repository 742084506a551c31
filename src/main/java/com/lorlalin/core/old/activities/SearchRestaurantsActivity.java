/*
 * Searches restaurants by text and lists them grouped by company brand in an expandable list. A
 * search starts when the keyboard's search action is pressed. The data source reports results to a
 * handler that is attached only between onResume and onPause, and the handler regroups the results
 * and builds a new adapter. The last submitted criteria and results are stored in the SearchData
 * singleton on pause, cancel and state saving. onCreate reads them back, so a new instance can
 * show the earlier list without searching again.
 */
package com.lorlalin.core.old.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.SearchData;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.SearchRestaurantsDataSource;
import com.lorlalin.core.old.adapters.RestaurantExpandableListAdapter;
import com.lorlalin.core.utils.DataSourceHandlerV2;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchRestaurantsActivity extends BaseActivity implements TextWatcher,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * Bundle key for the last submitted criteria, written by onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_SEARCH_CRITERIA = "SEARCH_CRITERIA";

    protected ExpandableListView mRestaurantsListView;
    private EditText mSearch;
    private ProgressBar mProgressBar;
    private ImageView mClear;
    private TextView mCancel;
    private Handler mHandler;
    /**
     * Set only when a search is submitted, restored or read from SearchData, not on each
     * keystroke, so the saved value is the last submitted text rather than the current field
     * contents.
     */
    private String mSearchCriteria;

    private SearchRestaurantsDataSource mDataSource;

    private List<Restaurant> mRestaurants;
    /**
     * True while the shown list came from SearchData; the first text change after that re-shows
     * the list and clears the flag.
     */
    private boolean isFromCache = false;

    /**
     * Reads mSearchCriteria when it runs, not when it is queued. It blanks the list without the
     * empty text, shows the progress bar and starts the search.
     */
    private final Runnable mSearchingRunnable = new Runnable() {
        @Override
        public void run() {
            showEmptyList(true);
            mProgressBar.setVisibility(View.VISIBLE);
            searchRestaurants(mSearchCriteria);
        }
    };


    /**
     * Group headers and their children; formatDataForShow replaces both before each adapter is
     * built.
     */
    private List<Restaurant> mGroupRestaurants = new ArrayList<Restaurant>();
    private HashMap<Restaurant, List<Restaurant>> mChildRestaurants = new HashMap<Restaurant, List<Restaurant>>();

    private DataSourceHandlerV2<Restaurant[]> mDataSourceHandler = new DataSourceHandlerV2<Restaurant[]>(this, false) {
        @Override
        public void onDataUpdated(DataSourceV2<Restaurant[]> source) {
            // The result is kept in mRestaurants so onPause can store it in SearchData; an empty
            // result shows the "no results" text instead of a list.
            mRestaurants = Arrays.asList(source.getData());
            if (mRestaurants.size() > 0) {
                showRestaurants(mRestaurants);
            } else {
                showEmptyList(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        getSupportActionBar().hide();
        setContentView(R.layout.activity_restaurant_list);
        mProgressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
        mSearch = (EditText) findViewById(R.id.search);
        mCancel = (TextView) findViewById(R.id.cancel_search);
        mCancel.setOnClickListener(this);
        mRestaurantsListView = (ExpandableListView) findViewById(R.id.restaurantsListView);
        mClear = (ImageView) findViewById(R.id.clear_close);
        mClear.setOnClickListener(this);
        mRestaurantsListView.setOnChildClickListener(this);
        mRestaurantsListView.setOnGroupClickListener(this);
        mSearch.addTextChangedListener(this);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled and consumed; other actions return false so
                // the default handling runs. The list stays blank with the spinner showing until
                // onDataUpdated replaces them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(mSearch);
                    mSearchCriteria = v.getText().toString();
                    showEmptyList(true);
                    mProgressBar.setVisibility(View.VISIBLE);
                    searchRestaurants(mSearchCriteria);

                    return true;
                }
                return false;
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // After recreation the criteria come from the bundle and refill the field; setText here
        // fires onTextChanged and afterTextChanged.
        if (savedInstanceState != null) {
            mSearchCriteria = savedInstanceState.getString(KEY_SEARCH_CRITERIA);
            if (!TextUtils.isEmpty(mSearchCriteria)) {
                mSearch.setText(mSearchCriteria);
            }
        }
        // The data source is built with the criteria restored from saved state, before SearchData
        // may overwrite them below.
        mDataSource = getDataManager().getSearchRestaurantsDataSource(mSearchCriteria);
        // A non-empty cached list is shown at once, without a search, and flagged so the next text
        // change re-shows it.
        if (SearchData.getInsansce().getSearchRestaurants() != null &&
                !SearchData.getInsansce().getSearchRestaurants().isEmpty()) {
            mRestaurants = SearchData.getInsansce().getSearchRestaurants();
            if (mRestaurants != null && (mRestaurants.size() == 0)) {
                showEmptyList(false);
            } else {
                showRestaurants(mRestaurants);
            }
            isFromCache = true;
        } else {
            // With no cached list, stored criteria still take precedence; non-empty criteria then
            // show the "no results" text because there is nothing to list.
            if (!TextUtils.isEmpty(SearchData.getInsansce().getSearchRestaurantCriteria())) {
                mSearchCriteria = SearchData.getInsansce().getSearchRestaurantCriteria();
            }
            if (!TextUtils.isEmpty(mSearchCriteria)) {
                showEmptyList(false);
            }
        }

        // mSearchCriteria takes the SearchData value when there is one, otherwise keeps any restored one.
        // setText fires onTextChanged, and the selection puts the cursor at the end.
        String storedCriteria = SearchData.getInsansce().getSearchRestaurantCriteria();
        if (!TextUtils.isEmpty(storedCriteria)) {
            mSearchCriteria = storedCriteria;
        }
        if (!TextUtils.isEmpty(mSearchCriteria)) {
            mSearch.setText(mSearchCriteria);
            mSearch.setSelection(mSearch.getText().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so results reach the handler only while the
        // screen is in front.
        mDataSource.addListener(mDataSourceHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty criteria are not written back, so earlier SearchData criteria survive an
        // empty search field.
        if (!TextUtils.isEmpty(mSearchCriteria)) {
            SearchData.getInsansce().setSearchRestaurantCriteria(mSearchCriteria);
        }
        // An empty result is stored too, and onCreate then treats it as having no cache.
        if (mRestaurants != null) {
            SearchData.getInsansce().setSearchRestaurants(mRestaurants);
        }
        mDataSource.removeListener(mDataSourceHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and runnable on this handler so none runs after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty criteria leave both the bundle and SearchData untouched.
        if (!TextUtils.isEmpty(mSearchCriteria)) {
            SearchData.getInsansce().setSearchRestaurantCriteria(mSearchCriteria);
            outState.putString(KEY_SEARCH_CRITERIA, mSearchCriteria);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The cast holds because createAdapter, which subclasses override, returns a
        // RestaurantExpandableListAdapter. Returning false reports the click as not handled.
        Restaurant restaurant = ((RestaurantExpandableListAdapter) mRestaurantsListView.getExpandableListAdapter()).getChild(
                groupPosition, childPosition);
        Utils.hideKeyboard(this, mSearch);
        ActivityNav.showRestaurantDetails(this, restaurant, null, false);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_close) {
            clearOrClose();
        } else if (id == R.id.cancel_search) {
            Utils.hideKeyboard(mSearch);
            // Stores the same state as onPause before leaving, so the next search screen can
            // restore it.
            if (!TextUtils.isEmpty(mSearchCriteria)) {
                SearchData.getInsansce().setSearchRestaurantCriteria(mSearchCriteria);
            }
            if (mRestaurants != null) {
                SearchData.getInsansce().setSearchRestaurants(mRestaurants);
            }
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String text = s.toString();

        // Removes any runnable queued on mHandler, so a pending search does not start.
        mHandler.removeCallbacksAndMessages(null);
        // Example: onCreate shows a cached list and then sets the stored criteria, which lands
        // here, re-shows the list and clears isFromCache. Later edits only toggle the clear icon,
        // which this branch leaves unchanged.
        if (mRestaurants != null && !mRestaurants.isEmpty() && isFromCache) {
            showRestaurants(mRestaurants);
            isFromCache = false;
        } else if (!text.isEmpty()) {
            mClear.setVisibility(View.VISIBLE);
        } else {
            mClear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field blanks the list without the "no results" text; the criteria and stored
        // results stay as they are.
        if (s.toString().isEmpty()) {
            showEmptyList(true);
        }
    }

    private void searchRestaurants(String text) {
        mDataSource.searchRestaurants(text);
    }

    private void showRestaurants(List<Restaurant> restaurants) {
        // Rebuilds the groups and a new adapter on every call, then hides the progress bar.
        formatDataForShow(restaurants);
        mRestaurantsListView.setAdapter(createAdapter(mGroupRestaurants, mChildRestaurants));
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Overridable hook through which every adapter reaches the list, which onChildClick's cast
     * relies on.
     */
    protected RestaurantExpandableListAdapter createAdapter(List<Restaurant> groupRestaurants, HashMap<Restaurant, List<Restaurant>> childRestaurants) {
        return new RestaurantExpandableListAdapter(this, groupRestaurants, childRestaurants);
    }

    private Comparator<Restaurant> COMPARATOR_BY_DISTANCE = new Comparator<Restaurant>() {

        @Override
        public int compare(Restaurant left, Restaurant right) {
            // Distances within 0.1 of each other compare equal. Example: 1.00 vs 1.05 gives 0, 1.0
            // vs 1.2 gives -1, and 2.0 vs 1.5 gives 1.
            if (left.getDistance() - right.getDistance() >= 0.1) {
                return 1;
            } else if (left.getDistance() - right.getDistance() <= -0.1) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Each brand's list arrives sorted by distance, so its first restaurant, the nearest, becomes
     * the group header and the rest become its children; the headers are then sorted by distance.
     * Example: brand X at 2.0 and 0.5 plus brand Y at 1.0 gives group X(0.5) with child X(2.0),
     * then group Y(1.0) with no children.
     */
    private void formatDataForShow(List<Restaurant> restaurants) {
        Map<String, List<Restaurant>> companyBrandMap = groupByCompanyName(restaurants);
        HashMap<Restaurant, List<Restaurant>> childRestaurants = new HashMap<Restaurant, List<Restaurant>>();
        Iterator<Map.Entry<String, List<Restaurant>>> iterator = companyBrandMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Restaurant subRestaurant = null;
            List<Restaurant> parents = companyBrandMap.get(iterator.next().getKey());
            for (int i = 0; i < parents.size(); i++) {
                if (subRestaurant == null) {
                    subRestaurant = parents.get(i);
                    List<Restaurant> list = new ArrayList<Restaurant>();
                    childRestaurants.put(subRestaurant, list);
                } else {
                    childRestaurants.get(subRestaurant).add(parents.get(i));
                }
            }
            // Entries are removed as they are read, so companyBrandMap ends empty and only
            // childRestaurants keeps the result.
            iterator.remove();
        }
        mGroupRestaurants = new ArrayList<Restaurant>(childRestaurants.keySet());
        Collections.sort(mGroupRestaurants, COMPARATOR_BY_DISTANCE);
        mChildRestaurants = childRestaurants;
    }

    private Map<String, List<Restaurant>> groupByCompanyName(List<Restaurant> restaurants) {
        // Maps each brand name to itself. For a name not yet seen, nameMap.get returns null,
        // HashMap.get(null) then returns null, and a new list is created.
        HashMap<String, String> nameMap = new HashMap<String, String>();
        HashMap<String, List<Restaurant>> companyBrandMap = new HashMap<String, List<Restaurant>>();
        for (Restaurant restaurant : restaurants) {
            // Every restaurant needs a company brand with a name; the string form of that name is
            // the grouping key.
            String companyBrandName = restaurant.getCompanyBrand()
                    .getName()
                    .toString();
            List<Restaurant> list = companyBrandMap.get(nameMap.get(companyBrandName));
            if (list == null) {
                list = new ArrayList<Restaurant>();
                companyBrandMap.put(companyBrandName, list);
                nameMap.put(companyBrandName, companyBrandName);
            }
            list.add(restaurant);
            // Sorting after each add keeps every brand list ordered by distance, which
            // formatDataForShow relies on to pick the nearest restaurant as the header.
            Collections.sort(list, COMPARATOR_BY_DISTANCE);
        }
        return companyBrandMap;
    }

    /**
     * Passing true blanks the list while a search is pending or the field is empty; passing false
     * shows the "no results" text as the list's empty view.
     */
    private void showEmptyList(boolean hide) {
        mRestaurantsListView.setAdapter((ExpandableListAdapter) null);
        mProgressBar.setVisibility(View.GONE);
        mRestaurantsListView.setEmptyView(findTextView(android.R.id.empty));
        findTextView(android.R.id.empty).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void clearOrClose() {
        // Setting empty text fires onTextChanged, which hides the clear icon unless a cached list
        // is flagged, and afterTextChanged, which blanks the list.
        mSearch.setText("");
    }

    @Override
    public String getTrackableName() {
        return "RestaurantsSearch";
    }
}
