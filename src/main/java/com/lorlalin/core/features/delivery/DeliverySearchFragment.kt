/*
 * Lets the user choose a delivery address by typing an address or postal code, picking a
 * prediction, or tapping the map, and redraws itself from LiveData exposed by
 * DeliverySearchViewModel. onCreate reads the mode flags from the arguments and registers the
 * observers. onCreateView binds either the main or the "Duplicate" unit and postal fields.
 * onViewCreated wires the listeners, requests the map and starts the first address load. Text
 * watchers debounce lookups with a Timer and post the call back to the main thread, while the
 * shared autoInsert flag stops lookups when a render method writes text itself.
 */
package com.lorlalin.core.features.delivery

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.core.R
import com.lorlalin.core.core.app.permission.PermissionType
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.failure
import com.lorlalin.core.core.extension.getAppContext
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.landing.LandingFragment
import com.lorlalin.core.utils.Utils
import java.util.Timer
import java.util.TimerTask

class DeliverySearchFragment : LandingFragment(), OnMapReadyCallback {

    /**
     * Picks which set of unit/postal views onCreateView binds and whether the buzz code field is
     * shown; false unless the arguments set it.
     */
    private var addUnitAndBuzzCode = false
    /**
     * Passed to loadCustomerAddresses on a fresh creation; only forReturnRestaurantList sets it to
     * true.
     */
    private var returnList = false
    /**
     * Defaults to true when there are no arguments; copied onto the view model in onViewCreated
     * before the first load.
     */
    private var filterBySelectedBrands = true

    /**
     * True only while renderAddress or renderPostalCode is writing text, so both watchers'
     * afterTextChanged return early instead of starting a lookup for text the view model supplied.
     */
    private var autoInsert = false
    /**
     * Position that arrived in renderMarker before the map was ready; onMapReady applies it.
     */
    private var markerInQue: LatLng? = null
    /**
     * While true, the next address list is applied after a 500 ms delay; set false after that
     * first delayed apply, or straight away on a restored view.
     */
    private var firstTimeShowList = true
    private var mapFragment: SupportMapFragment? = null
    private var map: GoogleMap? = null
    /**
     * Created in initSearchAddress; renderAddresses writes its collection.
     */
    private lateinit var adapter: WrapperRecyclerBaseAdapter
    lateinit var viewModel: DeliverySearchViewModel
    /**
     * These four fields point at either the main views or the "Duplicate" views, chosen in
     * onCreateView, so later code works on whichever pair is visible.
     */
    lateinit var unit: TextInputEditText
    lateinit var unitTil: TextInputLayout
    lateinit var postalTil: TextInputLayout
    lateinit var postal: TextInputEditText


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            returnList = it.getBoolean(PARAM_RETURN_LIST, false)
            addUnitAndBuzzCode = it.getBoolean(PARAM_ADD_UNIT_AND_BUZZ_CODE, false)
            filterBySelectedBrands = it.getBoolean(PARAM_FILTER_BY_SELECTED_BRANDS, true)
        }
        // The fragment is the ViewModel owner, so the view model is scoped to this fragment rather
        // than shared with the activity.
        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance(getAppContext())).get(DeliverySearchViewModel::class.java)
        observe(this, viewModel.hideKeyboardCommand, ::renderHideKeyboard)
        observe(this, viewModel.address, ::renderAddress)
        observe(this, viewModel.addresses, ::renderAddresses)
        observe(this, viewModel.postal, ::renderPostalCode)
        observe(this, viewModel.marker, ::renderMarker)
        observe(this, viewModel.showResult, ::renderList)
        failure(this, viewModel.failure, ::handleFailure)
        (activity as? DeliveryActivity)?.observeFragment(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.delivery_search_fragment, container, false)
        // For example, with addUnitAndBuzzCode true the duplicate unit and postal fields and the
        // buzz code field become visible, the originals are hidden, and the search button reads
        // title_add; otherwise only the duplicates are hidden.
        if (addUnitAndBuzzCode) {
            unit = view.findViewById(R.id.unitDuplicate)
            unitTil = view.findViewById(R.id.unitTilDuplicate)
            postal = view.findViewById(R.id.postalDuplicate)
            postalTil = view.findViewById(R.id.postalTilDuplicate)
            unitTil.visibility = View.VISIBLE
            postalTil.visibility = View.VISIBLE

            view.findViewById<View>(R.id.unit).visibility = View.GONE
            view.findViewById<View>(R.id.unitTil).visibility = View.GONE
            view.findViewById<View>(R.id.postalTil).visibility = View.GONE
            view.findViewById<View>(R.id.postal).visibility = View.GONE

            view.findViewById<Button>(R.id.searchBtn).setText(R.string.title_add)
            view.findViewById<TextInputLayout>(R.id.buzzCodeTil).visibility = View.VISIBLE
        } else {
            unit = view.findViewById(R.id.unit)
            unitTil = view.findViewById(R.id.unitTil)
            postal = view.findViewById(R.id.postal)
            postalTil = view.findViewById(R.id.postalTil)
            view.findViewById<View>(R.id.unitTilDuplicate).visibility = View.GONE
            view.findViewById<View>(R.id.unitDuplicate).visibility = View.GONE
            view.findViewById<View>(R.id.postalTilDuplicate).visibility = View.GONE
            view.findViewById<View>(R.id.postalDuplicate).visibility = View.GONE
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later, once the map is loaded; until then map stays null and
        // renderMarker queues positions.
        mapFragment?.getMapAsync(this)
        view.findViewById<ImageView>(R.id.clearSearch).setOnClickListener { viewModel.onClearText() }
        view.findViewById<com.lorlalin.core.utils.ui.widgets.Button>(R.id.searchBtn).setOnClickListener {
            // The buzz code text is read when the button is clicked; it is still passed when that
            // field is hidden.
            viewModel.validateAddress(unit.text.toString(), view.findViewById<TextInputEditText>(R.id.buzzCode).text.toString())
        }
        initSearchAddress()
        initPostalCode()

        viewModel.filterBySelectedBrands = filterBySelectedBrands
        // Only a fresh creation triggers loadCustomerAddresses; on a restored view the first list
        // is also shown without the 500 ms delay.
        if (savedInstanceState == null) viewModel.loadCustomerAddresses(returnList, addUnitAndBuzzCode)
        else firstTimeShowList = false
    }

    override fun getPageTitle() = R.string.lbl_delivery

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the child map fragment; commitAllowingStateLoss keeps this from throwing if
        // state was already saved.
        mapFragment?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    private fun initPostalCode() {
        // Local to this method and captured by the watcher, so every edit of the postal field can
        // cancel the lookup still pending.
        var timer: Timer? = null
        postal.setOnClickListener { viewModel.hideResultList() }
        postal.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) viewModel.hideResultList() }
        postal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs before afterTextChanged on every change, even one written by a render
                // method, so only the last edit inside a 600 ms window reaches loadPostal.
                timer?.cancel()
            }

            override fun afterTextChanged(s: Editable?) {
                if (autoInsert || !isVisible) return
                // A postal lookup needs at least 3 characters, so "M5V" starts one while "M5" does
                // not.
                if (s == null || s.isBlank() || s.length < 3) return
                // Debounce the lookup while the user is still typing.
                val t = Timer().also { timer = it }
                t.schedule(object : TimerTask() {
                    override fun run() {
                        // Cancelling the single-use Timer ends its background thread after the one
                        // run; the Handler moves loadPostal onto the main thread.
                        t.cancel()
                        Handler(Looper.getMainLooper()).post { viewModel.loadPostal(s.toString()) }
                    }
                }, 600)
            }
        })
        // Enter or Done submits the postal code at once, skipping both the debounce and the length
        // check; returning true consumes the event.
        postal.setOnEditorActionListener { view, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.onPostalCodeSubmited(view.text.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun initSearchAddress() {

        // Clicking a prediction in the dropdown sends that item to viewModel.itemSelected.
        adapter = WrapperRecyclerBaseAdapter(PredictionAdapter())
        adapter.clickListener = { item -> viewModel.itemSelected(item) }
        var timer: Timer? = null
        requireView().findViewById<AutoCompleteTextView>(R.id.search).setOnClickListener { viewModel.hideResultList() }
        requireView().findViewById<AutoCompleteTextView>(R.id.search).setOnFocusChangeListener { _, hasFocus -> if (hasFocus) viewModel.hideResultList() }
        requireView().findViewById<AutoCompleteTextView>(R.id.search).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                timer?.cancel()
            }

            override fun afterTextChanged(s: Editable?) {
                if (autoInsert || !isVisible) return
                // Address search needs more than 3 characters: "Kin" is ignored, "King" schedules
                // loadAddresses after 600 ms.
                if (s == null || s.isBlank() || s.length <= 3) return
                // Debounce the lookup while the user is still typing.
                val t = Timer().also { timer = it }
                t.schedule(object : TimerTask() {
                    override fun run() {
                        t.cancel()
                        Handler(Looper.getMainLooper()).post { viewModel.loadAddresses(s.toString()) }
                    }
                }, 600)
            }
        })
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        showAllAmerica(map)

        markerInQue?.run {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(this, 16f))
            map.addMarker(MarkerOptions().position(this))
        }
        if (Injection.providePermissionManager().isGranted(getAppContext(), PermissionType.LOCATION)) map.isMyLocationEnabled = true
        map.setOnMapClickListener { lng ->
            lng?.let { viewModel.onMapClick(it) }
        }
        this.map = map
    }

    private fun renderList(showResult: Boolean?) {
        // The tag check means the result fragment is added at most once. While it is shown, the
        // search button is hidden and the keyboard closed.
        if (showResult == true && childFragmentManager.findFragmentByTag(TAG_FRAGMENT_SEARCH_RESULT) == null) {
            val fragment = SearchResultFragment()
            childFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, TAG_FRAGMENT_SEARCH_RESULT)
                    .commitAllowingStateLoss()
            requireView().findViewById<com.lorlalin.core.utils.ui.widgets.Button>(R.id.searchBtn).visibility = View.GONE
            activity?.run { Utils.hideKeyboard(this) }
        } else {
            // A false or null value removes the result fragment if one is present and shows the
            // search button again.
            childFragmentManager.findFragmentByTag(TAG_FRAGMENT_SEARCH_RESULT)?.run {
                this@DeliverySearchFragment.childFragmentManager.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss()
                this@DeliverySearchFragment.requireView().findViewById<com.lorlalin.core.utils.ui.widgets.Button>(R.id.searchBtn).visibility = View.VISIBLE
            }
        }
    }

    private fun renderAddress(address: String?) {
        // Both clear() and append() fire the text watcher, so the flag has to wrap the two calls;
        // the watcher's onTextChanged still cancels any pending lookup.
        autoInsert = true
        requireView().findViewById<AutoCompleteTextView>(R.id.search).run {
            text.clear()
            append(SpannableStringBuilder(address ?: ""))
        }
        autoInsert = false
        // Text coming from the view model also clears an earlier "address empty" error on this
        // field.
        requireView().findViewById<TextInputLayout>(R.id.searchTil).run {
            isErrorEnabled = false
            error = null
        }
    }

    private fun renderHideKeyboard(b: Boolean?) = activity?.run { Utils.hideKeyboard(this) }

    private fun renderMarker(latLng: LatLng?) {
        // A position with a latitude or longitude of exactly 0.0 is treated as no position and
        // ignored.
        if (latLng == null || latLng.latitude == 0.0 || latLng.longitude == 0.0) return
        if (map == null) markerInQue = latLng

        map?.run {
            // clear() removes the earlier marker, so the map shows only the latest position at
            // zoom 16.
            clear()
            moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
            addMarker(MarkerOptions().position(latLng))
        }
    }

    private fun renderPostalCode(postalCode: String?) {
        autoInsert = true
        postal.run {
            text?.clear()
            append(SpannableStringBuilder(postalCode ?: ""))
        }
        autoInsert = false
        postalTil.run {
            isErrorEnabled = false
            error = null
        }
    }

    private fun renderAddresses(list: List<Prediction>?) {
        if (firstTimeShowList) {
            // The no-argument Handler uses the calling thread's looper, so the first list is
            // applied 500 ms later on that same thread.
            Handler().postDelayed({
                firstTimeShowList = false
                adapter.collection = list ?: emptyList()
            }, 500)
        } else {
            adapter.collection = list ?: emptyList()
        }
    }

    private fun handleFailure(failure: Failure?) {
        // Failures of any other type are ignored here.
        when (failure) {
            is DeliveryFailure.AddressNameEmpty -> renderFailure(R.string.failure_address_empty)
            is DeliveryFailure.PostalCodeEmpty -> renderFailure(R.string.failure_postal_code_empty)
            is DeliveryFailure.CoordinatesEmpty -> renderFailure(R.string.failure_coordinates_empty)
        }
    }

    private fun renderFailure(@StringRes message: Int) {
        // Empty address or postal code is shown as an inline error on its field, while missing
        // coordinates are reported in a Snackbar.
        when (message) {
            R.string.failure_address_empty -> requireView().findViewById<TextInputLayout>(R.id.searchTil).run {
                isErrorEnabled = true
                error = getString(R.string.failure_address_empty)
            }
            R.string.failure_postal_code_empty -> postalTil.run {
                isErrorEnabled = true
                error = getString(R.string.failure_postal_code_empty)
            }
            R.string.failure_coordinates_empty -> notify(R.string.failure_coordinates_empty)
        }
    }

    private fun showAllAmerica(map: GoogleMap) {
        // Only the centre of the bounds is used, at zoom level 1.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(NORTH_AMERICA.center, 1f))
    }

    internal fun notify(@StringRes message: Int) {
        // The Snackbar is anchored to the root ConstraintLayout, so requireView() must exist when
        // this is called.
        Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout), message, Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        private const val PARAM_RETURN_LIST = "PARAM_RETURN_LIST"
        private const val PARAM_ADD_UNIT_AND_BUZZ_CODE = "PARAM_ADD_UNIT_AND_BUZZ_CODE"
        private const val PARAM_FILTER_BY_SELECTED_BRANDS = "PARAM_FILTER_BY_SELECTED_BRANDS"
        private const val TAG_FRAGMENT_SEARCH_RESULT = "fragment_search_result"
        /**
         * Southwest and northeast corners of the bounds whose centre showAllAmerica uses.
         */
        private val NORTH_AMERICA = LatLngBounds(LatLng(24.028272, -136.241032), LatLng(55.207002, -41.568463))

        /**
         * Creates the fragment without arguments, so the flags keep their defaults: no return
         * list, no unit and buzz code fields, brand filtering on.
         */
        fun newInstance() = DeliverySearchFragment()

        /**
         * Always sets the return-list flag to true; the caller chooses only the unit/buzz-code
         * mode and brand filtering.
         */
        fun forReturnRestaurantList(showUnitAndBuzzCode: Boolean, filterBySelectedBrands: Boolean): DeliverySearchFragment {
            val fragment = DeliverySearchFragment()
            val args = Bundle()
            args.run {
                putBoolean(PARAM_RETURN_LIST, true)
                putBoolean(PARAM_ADD_UNIT_AND_BUZZ_CODE, showUnitAndBuzzCode)
                putBoolean(PARAM_FILTER_BY_SELECTED_BRANDS, filterBySelectedBrands)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
