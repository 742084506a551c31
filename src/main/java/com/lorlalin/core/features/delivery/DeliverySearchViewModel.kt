/*
 * Runs a delivery-address search screen. Typed text, a map tap, a postal code, a saved customer
 * address or the device location all feed one mutable Address in fullAddress, and the address,
 * postal and marker LiveData are derived from it. Typed text goes to Places autocomplete, and a
 * chosen prediction is resolved by place id, by searching again on its name, or by its stored
 * coordinates. validateAddress checks the address and then fetches restaurants. These either fill
 * restaurants or are sent once through returnRestaurantListCommand, depending on
 * returnRestaurantList, which stays false until loadCustomerAddresses sets it. Every use case
 * reports through either, and failures land in failure.
 */
package com.lorlalin.core.features.delivery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.features.SingleLiveEvent

class DeliverySearchViewModel(
        private val addressesByString: GetAddressesByString,
        private val getPlaceAddress: GetPlaceAddressById,
        private val getAddressesByCoordinates: GetAddressesByCoordinates,
        private val getCurrentLocation: GetCurrentLocation,
        private val getCustomer: GetCustomer,
        private val getRestaurants: GetRestaurants,
        private val getAddressByPostalCode: GetAddressByPostalCode,
        private val validateDeliveryData: ValidateDeliveryData,
        filterCountry: String
) : ViewModel() {

    /**
     * Set by loadCustomerAddresses; while true, saved customer addresses are not fetched.
     */
    private var addUnitAndBuzzCode = false
    var lastSearchAddress: Address? = null
    private var returnRestaurantList: Boolean = false
    /**
     * One Address object is changed in place inside also and then reassigned, so observers of the
     * derived LiveData are notified; init seeds it with an empty Address.
     */
    private val fullAddress = MutableLiveData<Address>()
    var address: LiveData<String> = Transformations.map(fullAddress) { it?.addressLine1 ?: "" }
    var postal: LiveData<String> = Transformations.map(fullAddress) { it?.postalCode ?: "" }
    /**
     * Unlike the two maps above there is no null check, so this relies on fullAddress always
     * holding a value.
     */
    var marker: LiveData<LatLng> = Transformations.map(fullAddress) { LatLng(it.latitude, it.longitude) }
    var addresses = MutableLiveData<List<Prediction>>()
    var restaurants = MutableLiveData<List<Restaurant>>()
    var showResult = MutableLiveData<Boolean>()
    var failure = MutableLiveData<Failure>()
    val hideKeyboardCommand = SingleLiveEvent<Boolean>()
    var returnRestaurantListCommand = SingleLiveEvent<ResultQuery>()
    var unit = ""
    var buzzCode = ""
    var filterBySelectedBrands : Boolean = true
    /**
     * The builder is reused for every search; each caller sets the query and then calls build.
     */
    private var autocompleteFilter: FindAutocompletePredictionsRequest.Builder

    init {
        fullAddress.value = Address()
        // An empty filterCountry becomes null, which leaves the country filter unset.
        autocompleteFilter = FindAutocompletePredictionsRequest.builder()
                .setTypeFilter(TypeFilter.ADDRESS)
                .setLocationBias(RectangularBounds.newInstance(latLngBounds))
                .setCountry(if (filterCountry.isNotEmpty()) filterCountry else null)
    }

    fun loadAddresses(query: String) {
        // The typed text is written into the address line before any results arrive, so the
        // address LiveData shows the query right away.
        fullAddress.value = fullAddress.value?.also { it.addressLine1 = query }
        autocompleteFilter.setQuery(query)
        addressesByString(SearchQuery(autocompleteFilter.build())) {
            it.either(::handleFailure,
                    ::handlePredictionList)
        }
    }

    private fun handlePredictionList(results: List<AutocompletePrediction>) {
        addresses.value = results.map {
            // A missing place id becomes an empty string, which itemSelected reads as "not a
            // Places result"; missing full text becomes a single space.
            Prediction(it.placeId ?: "", filterToSecondComa(it.getFullText(null)?.toString() ?: " "))
        }
    }

    // Keeps only the text before the second comma.
    private fun filterToSecondComa(s: String) : String {
        // For "12 Main St, Springfield, IL" the split gives three parts, and the result is "12
        // Main St, Springfield" with the original space kept; text with no comma is returned
        // unchanged.
        val list = s.split(",")
        if(list.size >= 2) {
            return list[0] + "," + list[1]
        }
        return s
    }

    private fun handleFailure(failure: Failure) {
        this.failure.value = failure
    }

    /**
     * Takes one of three paths: resolve by place id, search again by name when the coordinates are
     * the emptyCoordinate instance, or apply the stored coordinates directly.
     */
    fun itemSelected(item: Prediction) {
        fullAddress.value = fullAddress.value?.also {
            it.addressLine1 = item.name
            it.postalCode = item.postalCode
        }
        // An empty list clears the shown suggestions.
        addresses.value = emptyList()
        if (item.placeId.isNotEmpty()) {
            requestPlaceAddress(item.placeId)
        } else {
            // This is an identity check, so only the exact emptyCoordinate object counts as empty,
            // not an equal LatLng.
            if (item.coordinates === Prediction.emptyCoordinate) {
                autocompleteFilter.setQuery(item.name)
                // The name is searched again, and handleCustomerAddress resolves only the first
                // result's place id.
                addressesByString(SearchQuery(autocompleteFilter.build())) {
                    it.either(::handleFailure, ::handleCustomerAddress)
                }
            }
            // Postal code and coordinates are applied at once; a later place lookup with
            // replaceName true swaps in a whole new Address.
            fullAddress.value = fullAddress.value?.also {
                if (item.postalCode.isNotEmpty())
                    it.postalCode = item.postalCode
                if (item.coordinates !== Prediction.emptyCoordinate) {
                    it.latitude = item.coordinates.latitude
                    it.longitude = item.coordinates.longitude
                }
            }
        }
        hideKeyboardCommand.value = true
    }

    private fun requestPlaceAddress(placeId: String) {
        getPlaceAddress(placeId) { it.either(::handleFailure, { handleAddress(it, true) }) }
    }

    private fun handleCustomerAddress(list: List<AutocompletePrediction>) {
        val first = list.firstOrNull()
        first?.placeId?.let { requestPlaceAddress(it) }
    }


    /**
     * Moves the coordinates right away so the marker updates before the reverse lookup returns.
     */
    private fun handleItem(coordinates: LatLng, replaceName: Boolean) {
        getAddressesByCoordinates(coordinates) {
            it.either(::handleFailure, { handleAddress(it, replaceName) })
        }
        fullAddress.value = fullAddress.value?.also {
            it.latitude = coordinates.latitude
            it.longitude = coordinates.longitude
        }
    }

    fun onMapClick(coordinates: LatLng) {
        handleItem(coordinates, true)
    }

    /**
     * With replaceName the found Address replaces the current one, its line trimmed to two comma
     * parts; otherwise only city, state, postal code and nonzero coordinates are merged in.
     */
    private fun handleAddress(addressFound: Address, replaceName: Boolean) {
        if (replaceName) {
            addressFound.addressLine1 = filterToSecondComa(addressFound.addressLine1)
            fullAddress.value = addressFound
        } else {
            fullAddress.value = fullAddress.value?.also {
                it.city = addressFound.city
                it.state = addressFound.state
                it.postalCode = addressFound.postalCode
                // A coordinate of 0.0 is treated as missing, so a partial result cannot move the
                // marker to zero.
                if(addressFound.latitude != 0.0 && addressFound.longitude != 0.0) {
                    it.latitude = addressFound.latitude
                    it.longitude = addressFound.longitude
                }
            }
        }
    }

    /**
     * Unit and buzz code are stored here because handleRestaurantList reads them after the async
     * restaurant fetch.
     */
    fun validateAddress(unit: String, buzzCode: String) {
        this.unit = unit
        this.buzzCode = buzzCode
        fullAddress.value?.let {
            validateDeliveryData(it) {
                it.either(::handleFailure, ::searchRestaurants)
            }
        }
    }

    private fun searchRestaurants(lastSearchAddress: Address) {
        this.lastSearchAddress = lastSearchAddress
        // The in-screen result list is shown only when results are not being handed back to the
        // caller.
        if (!returnRestaurantList)
            showResultList()
        getRestaurants(SearchAddressQuery(lastSearchAddress, filterBySelectedBrands)) {
            it.either(::handleFailure,
                    ::handleRestaurantList)
        }
    }

    /**
     * With unit "4", buzzCode "12" and the line "10 King St", the sent line is "4-10 King St,
     * #12". The current Address is changed in place without being reassigned to fullAddress.
     */
    private fun handleRestaurantList(list: List<Restaurant>) {
        if (returnRestaurantList) {
            val value = fullAddress.value ?: Address()
            var address = value.addressLine1 ?: ""
            if (unit.isNotEmpty()) {
                address = unit + "-" + address
            }
            if (buzzCode.isNotEmpty()) {
                address = "$address, #$buzzCode"
            }
            value.addressLine1 = address
            returnRestaurantListCommand.value = ResultQuery(value, list)
        } else
            restaurants.value = list
    }

    /**
     * Fixes the result mode for later validateAddress calls; saved addresses are loaded only when
     * addUnitAndBuzzCode is false.
     */
    fun loadCustomerAddresses(returnRestaurantList: Boolean, addUnitAndBuzzCode: Boolean) {
        this.returnRestaurantList = returnRestaurantList
        this.addUnitAndBuzzCode = addUnitAndBuzzCode
        if (!this.addUnitAndBuzzCode)
            getCustomer(UseCase.None()) {
                it.either(::handleFailure,
                        ::handleCustomer)
            }
    }

    private fun handleCustomer(customer: Customer) {
        val list = customer.deliveryAddresses?.map {
            Prediction(name = it.addressLine1 ?: "",
                    postalCode = it.postalCode ?: "",
                    coordinates = LatLng(it.latitude, it.longitude),
                    country = it.country ?: "",
                    city = it.city ?: "")
        } ?: emptyList()
        // The first saved address fills the form and all saved addresses become suggestions; with
        // none, the current location is reverse-looked-up instead.
        if (list.isNotEmpty()) {
            val prediction = list.first()
            fullAddress.value = fullAddress.value?.also {
                it.addressLine1 = prediction.name
                if (prediction.postalCode.isNotEmpty())
                    it.postalCode = prediction.postalCode
                // Coordinates are copied only when both are nonzero, matching the rule in
                // handleAddress.
                if (prediction.coordinates.longitude != 0.0 && prediction.coordinates.latitude != 0.0) {
                    it.longitude = prediction.coordinates.longitude
                    it.latitude = prediction.coordinates.latitude
                }
            }
            addresses.value = list
        } else {
            getCurrentLocation(UseCase.None()) {
                it.either(::handleFailure,
                        { handleItem(it, true) })
            }
        }
    }

    fun onClearText() {
        fullAddress.value = fullAddress.value?.also {
            it.addressLine1 = ""
        }
        addresses.value = emptyList()
        hideResultList()
    }

    private fun showResultList() {
        // Writes only on a change so observers do not get repeated true values.
        if (showResult.value == false || showResult.value == null) showResult.value = true
    }

    fun hideResultList() {
        if (showResult.value == true) showResult.value = false
    }

    fun loadPostal(postalCode: String) {
        fullAddress.value = fullAddress.value?.also { it.postalCode = postalCode }
    }

    fun onPostalCodeSubmited(postalCode: String) {

        if(postalCode.isNotEmpty()) {
            // A postal-code lookup runs only when the address line is empty, so an address already
            // entered is not replaced.
            if(address.value.isNullOrEmpty()){
                getAddressByPostalCode(postalCode) { it.either(::handleFailure, { handleAddress(it, true) })  }
            }
        }
    }
}
