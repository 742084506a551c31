/*
 * Search screen that pairs a Google map with a horizontal strip of restaurant cards. The device
 * location arrives through onDataLoaded and the brand list through the view model's brands
 * LiveData; each one re-sends both, along with the fixed radius, to setSearchCriteria. Search text
 * goes to setFilter on every keystroke. Once the map is ready, each successful filtered result
 * clears and redraws the markers and replaces the card list. A restaurant's array index, its
 * marker tag and its card position are the same number, and mCurrentPosition tracks the selected
 * index for both the map and the cards.
 */
package com.lorlalin.core.features.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.GeoLocationCoordinate;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.datasource.CompassDataWrapper;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.databinding.ActivitySearchBinding;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.data.BrandsRepository;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.search.adapter.SearchAdapter;
import com.lorlalin.core.old.activities.BrandsNewActivity;
import com.lorlalin.core.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements OnMapReadyCallback, SearchAdapter.OnCardClickListener,
    GoogleMap.OnMarkerClickListener, LoadDataCallback<Location> {
  private ActivitySearchBinding mBinding;
  private GoogleMap mMap;
  /**
   * Reset to null before each redraw; the first restaurant with usable coordinates fills it in and
   * becomes the initial selection.
   */
  private LatLng mNearestRestaurantLocation;
  /**
   * Passed unchanged as the radius in every setSearchCriteria call.
   */
  private int mRadius = 20000;
  private SearchAdapter mAdapter;

  @NonNull
  public static SearchViewModel obtainViewModel(FragmentActivity activity) {
    // Use a Factory to inject dependencies into the ViewModel
    ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication(),
        TacitApp.getInstance(activity));

    // Scoped to this activity, so the same view model survives configuration changes.
    return ViewModelProviders.of(activity, factory).get(SearchViewModel.class);
  }

  /**
   * Selected index into mDataRestaurants and mMarkers; -1 means nothing is selected yet.
   */
  private int mCurrentPosition = -1;
  private LocationRepository mLocationSource;
  private BrandsRepository mBrandsSource;
  private Restaurant[] mDataRestaurants;
  /**
   * Parallel to mDataRestaurants; slots stay null for restaurants that got no marker.
   */
  private Marker[] mMarkers;

  /**
   * Null until the first location arrives, and again after onDataNotAvailable; it is passed to the
   * search criteria as it stands.
   */
  private Location mLocation;

  @Override
  protected void onResume() {
    super.onResume();
    // Location updates are requested only while the activity is resumed and are stopped again in
    // onPause.
    mLocationSource.enableRetrieveLocationData();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mLocationSource.disableRetrieveLocationData();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search);
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    // onMapReady runs later and attaches the restaurant observer only then, so no results are
    // drawn before a map exists.
    mapFragment.getMapAsync(this);

    mLocationSource = Injection.INSTANCE.provideLocationDataSource(TacitApp.getInstance(this));
    // A location can be delivered before mViewModel is assigned below, which is why onDataLoaded
    // checks it for null.
    mLocationSource.getLocationData(this);
    mBrandsSource = Injection.INSTANCE.provideBrandsRepository(this);

    ImageView filterIv = findViewById(R.id.filter_iv);
    if (!getResources().getBoolean(R.bool.show_filter_on_search_activity)) {
      filterIv.setVisibility(View.GONE);
    }
    mViewModel = obtainViewModel(this);
    mViewModel.setQuery("");
    mBinding.setViewModel(mViewModel);
    mBinding.searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The whole current text, not the change, becomes the filter each time.
        mViewModel.setFilter(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    mAdapter = new SearchAdapter(this);
    mRecyclerView = findViewById(R.id.search_cards_rv);

    mLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the selection is updated only after a scroll
        // settles.
        if(newState == 0) {
          // The flag is set by onMarkerClick, which has already selected the item, so the idle
          // event from that scroll is consumed once and ignored.
          if (mAutomaticScroll) {
            mAutomaticScroll = false;
            return;
          }
          int firstItemIndex = mLayoutManager.findFirstVisibleItemPosition();
          int lastItemIndex = mLayoutManager.findLastVisibleItemPosition();
          // Selects the middle visible card: first 3 and last 5 give 4. With no visible items both
          // are -1, and (-1 + -1) / 2 = -1, which onItemCover ignores.
          onItemCover((firstItemIndex + lastItemIndex) / 2);
        }

      }
    });
    mViewModel.getBrands().observe(this, new Observer<Resource<List<CompanyBrand>>>() {
      @Override
      public void onChanged(@Nullable Resource<List<CompanyBrand>> resource) {
        if (resource == null) {
          return;
        }
        if (resource.status == Status.SUCCESS) {
          mBrands = resource.data;
          // mLocation may still be null here if no location has arrived yet.
          mViewModel.setSearchCriteria(mLocation, mBrands, mRadius);
        } else if (resource.status != Status.LOADING) {
          showErrorMessage();
        }

      }
    });
  }

  private SearchViewModel mViewModel;
  private List<CompanyBrand> mBrands;
  private boolean mAutomaticScroll;

  /**
   * Sets up the map once available and starts showing the filtered restaurants as markers.
   */
  @SuppressLint("MissingPermission")
  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    mMap.setMyLocationEnabled(true);
    mMap.setOnMarkerClickListener(this);
    mViewModel.getFilteredRestaurants().observe(this, new Observer<Resource<Restaurant[]>>() {
      @Override
      public void onChanged(@Nullable Resource<Restaurant[]> resource) {
        if (resource == null) {
          return;
        }
        // Stored even for loading or error results, so onItemCover and onCardClick always index
        // the latest array.
        mDataRestaurants = resource.data;
        if (resource.status == Status.SUCCESS && mDataRestaurants != null) {
          // Removes all old markers; clearing the nearest location makes showMarkers select the
          // first located restaurant again.
          mMap.clear();
          mNearestRestaurantLocation = null;
          showMarkers(mDataRestaurants);
          // Same order as the markers, so an adapter position equals the array index and the
          // marker tag.
          mAdapter.replace(Arrays.asList(mDataRestaurants));
        } else if (resource.status != Status.LOADING) {
          showErrorMessage();
        }
        // The binding receives every resource, including loading and error states.
        mBinding.setSearchResource(resource);

      }
    });
  }

  private void showErrorMessage() {
    Utils.showErrorAlert(this, Utils.formatWithAppName(this,
        getString(R.string.label_service_error)), "");
  }

  private CenterLayoutManager mLayoutManager;
  private RecyclerView mRecyclerView;

  private void showMarkers(Restaurant[] restaurants) {
    // Sized to the full result so that marker indexes match restaurant indexes even when some
    // restaurants are skipped.
    mMarkers = new Marker[restaurants.length];
    for (int i = 0; i < restaurants.length; i++) {
      Restaurant restaurant = restaurants[i];
      GeoLocationCoordinate location = restaurant.getGeoCoordinate();
      // A latitude or longitude of exactly 0 counts as missing, and such restaurants get no
      // marker.
      if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
        continue;
      }
      LatLng restaurantLatLng = new LatLng(location.getLatitude(), location.getLongitude());
      Marker marker = mMap.addMarker(
          new MarkerOptions().position(restaurantLatLng)
              .title(restaurant.getName())
              .snippet(restaurant.getAddress()
                  .getAddressLine1())
              .icon(getDefaultMarker(i + 1, color(restaurant))));
      // The index is read back in onMarkerClick to scroll to the matching card.
      marker.setTag(i);
      mMarkers[i] = marker;
      // The first placed marker gets the selected icon, and the camera jumps to it at zoom 16
      // without animation.
      if (mNearestRestaurantLocation == null) {
        mCurrentPosition = i;
        mMarkers[i].setIcon(getSelectedMarker(i + 1));
        mNearestRestaurantLocation = restaurantLatLng;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mNearestRestaurantLocation, 16));
      }
    }
  }

  @NonNull
  private Integer color(Restaurant restaurant) {
    // Uses the brand's accent colour, falling back to holo_red_dark when it does not resolve.
    return MarkerStyle.getColor(this, restaurant.getCompanyBrand()
        .getAccentColor(), android.R.color.holo_red_dark);
  }

  @NonNull
  private BitmapDescriptor getDefaultMarker(int i, int color) {
    PulseMarkerView markerView = new PulseMarkerView(this, i, color);
    return BitmapDescriptorFactory.fromBitmap(loadBitmapFromView(markerView));
  }

  @NonNull
  private BitmapDescriptor getSelectedMarker(int i) {
    // The selected marker always uses the app accent colour, whatever the restaurant's brand.
    int color = ContextCompat.getColor(this, R.color.mgn_accent);
    PulseMarkerView markerView = new PulseMarkerView(this, i, color);
    return BitmapDescriptorFactory.fromBitmap(loadBitmapFromView(markerView));
  }

  public void onItemCover(int selectedItemIndex) {
    // Repeated indexes and -1, meaning no visible item, leave the selection unchanged.
    if (mCurrentPosition == selectedItemIndex || selectedItemIndex == -1) {
      return;
    }
    if (mDataRestaurants != null && mDataRestaurants.length > selectedItemIndex) {
      Restaurant restaurant = mDataRestaurants[selectedItemIndex];
      // Must run before mCurrentPosition is overwritten, because changeSelectedMarkerColor reads
      // it to restore the previous marker's icon.
      changeSelectedMarkerColor(selectedItemIndex, color(restaurant));
      moveTo(restaurant);
    }
    mCurrentPosition = selectedItemIndex;
  }

  private void moveTo(Restaurant restaurant) {
    GeoLocationCoordinate coordinate = restaurant.getGeoCoordinate();
    // Without coordinates the camera stays where it is.
    if (coordinate == null) {
      return;
    }
    LatLng location = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 16);
    mMap.animateCamera(cameraUpdate);
  }

  @Override
  public void onCardClick(Restaurant restaurant) {
    if (mDataRestaurants != null) {
      for (int i = 0; i < mDataRestaurants.length; i++) {
        // Every index whose id matches is passed to restaurantAction.
        if (mDataRestaurants[i].getId() == restaurant.getId()) {
          restaurantAction(i, restaurant);
        }
      }
    }
  }

  private void restaurantAction(int i, Restaurant restaurant) {
    // Tapping the already selected card opens its details; tapping any other card only selects it
    // and moves the camera.
    if (i == mCurrentPosition) {
      ActivityNav.showRestaurantDetails(this, restaurant, null, false);
    } else {
      changeSelectedMarkerColor(i, color(restaurant));
      moveTo(restaurant);
      mCurrentPosition = i;
    }
  }

  private void changeSelectedMarkerColor(int i, int color) {
    if (mMarkers != null && mMarkers.length >= mCurrentPosition + 1) {
      // No marker is selected yet when mCurrentPosition is -1
      Marker marker = mCurrentPosition >= 0 ? mMarkers[mCurrentPosition] : null;
      // The previously selected marker gets its numbered brand-coloured icon back; null slots for
      // restaurants without markers are skipped.
      if (marker != null) {
        marker.setIcon(getDefaultMarker(mCurrentPosition + 1, color(mDataRestaurants[mCurrentPosition])));
      }
      marker = mMarkers[i];
      if (marker != null) {
        marker.setIcon(getSelectedMarker(i + 1));
      }
    }
  }

  public Bitmap loadBitmapFromView(PulseMarkerView v) {
    // The bitmap is twice getSize() on each side, so a size of 40 gives 80x80; ARGB_8888 keeps
    // transparency around the drawn shape.
    Bitmap b = Bitmap.createBitmap(((int) v.getSize()) * 2, ((int) v.getSize()) * 2,
        Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    // The view is laid out at its current bounds and then drawn onto the bitmap's canvas.
    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    v.draw(c);
    return b;
  }

  public void clearClicked(View view) {
    dismissKeyboard(view.getWindowToken());
    // Clearing the text triggers onTextChanged, which resets the filter to "".
    mBinding.searchEt.setText("");
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    Integer position = (Integer) marker.getTag();
    if (position != null) {
      // Set before scrolling so that the idle event from this programmatic scroll does not
      // override the selection made below.
      mAutomaticScroll = true;
      mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position);
      onItemCover(position);
    }
    // Returning false keeps the map's default marker-click behaviour.
    return false;
  }

  private void dismissKeyboard(IBinder userToken) {
    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null) {
      inputManager.hideSoftInputFromWindow(userToken, 0);
    }
  }

  @Override
  public void onDataLoaded(Location data) {
    mLocation = data;
    if (mViewModel != null) {
      // Re-runs the search with the new location and whatever brand list is currently held.
      mViewModel.setSearchCriteria(mLocation, mBrands, mRadius);
    }
  }

  @Override
  public void onDataNotAvailable(String err) {
    // Only forgets the location; no new search is started.
    mLocation = null;
  }

  public void onBackPressed(View view) {
    finish();
  }

  public void onFilterClicked(View view) {
    Intent intent = new Intent(this, BrandsNewActivity.class);
    // Hands the current brand list to the brand picker under "selected_campuses"; the result comes
    // back under the same key.
    intent.putExtra("selected_campuses", new CompassDataWrapper(mBrands));
    startActivityForResult(intent, BrandsNewActivity.REQUEST_CODE_CHANGED_BRANDS);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);

    // On a confirmed brand change the new list is saved, the criteria are re-sent, and the current
    // search text is applied again as the query.
    if (requestCode == BrandsNewActivity.REQUEST_CODE_CHANGED_BRANDS && resultCode == RESULT_OK) {
      mBrands = data.getParcelableArrayListExtra("selected_campuses");
      mBrandsSource.saveSelectedBrands(mBrands);
      mViewModel.setSearchCriteria(mLocation, mBrands, mRadius);
      mViewModel.setQuery(mBinding.searchEt.getText().toString());
    }
  }
}
