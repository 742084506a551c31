/*
 * Wraps another CustomerDataSource and passes every overridden call straight to it, except that
 * login also changes the customer it returns. login maps the wrapped repository's LiveData. On
 * each SUCCESS emission, it parses the embedded JSON text with Gson and copies that object's
 * restaurant entries onto the result. It then sets a fixed device external id and posts the
 * customer to the service manager before observers see the resource. The serviceManager given to
 * the constructor is used only for that post. getCustomerServiceManager returns the wrapped
 * repository's manager, which may be a different object.
 */
package com.lorlalin.core.features.data.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.lorlalin.core.core.api.model.CardOffers
import com.lorlalin.core.core.api.model.CompanyBrand
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.OfferBehaviour
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.managers.CustomerServiceManager
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status

/**
 * Both constructor parameters are public vals, so callers can reach the wrapped repository and the
 * manager directly. Apart from those two and the JSON text, the class holds no state.
 */
class MockCustomerDataSourceRemote(
        val serviceManager: CustomerServiceManager,
        val repository: CustomerDataSource) : CustomerDataSource {

    /**
     * limit and offset pass through untouched, so their meaning and any checks on them belong to
     * the wrapped repository. The callback is handed over as is, so it fires from wherever the
     * repository calls it.
     */
    override fun getOffersAndRewards(programId: Int, customerId: Int, limit: Int, offset: Int, callback: LoadDataCallback<List<OfferBehaviour>>) {
        return repository.getOffersAndRewards(programId, customerId, limit, offset, callback)
    }

    /**
     * No lookup happens here. An unknown or negative restaurant id gets whatever treatment the
     * repository gives it.
     */
    override fun getCardOffersByRestaurantId(restaurantId: Int, callback: LoadDataCallback<CardOffers>) {
        return repository.getCardOffersByRestaurantId(restaurantId, callback)
    }

    /**
     * The brand object is forwarded by reference, and the repository alone decides which card
     * offers are loaded.
     */
    override fun getCardOffers(brand: CompanyBrand, callback: LoadDataCallback<CardOffers>) {
        return repository.getCardOffers(brand, callback)
    }

    /**
     * A null result passes straight through to the caller, so callers must still handle a customer
     * with no default payment type.
     */
    override fun getCustomerDefaultPaymentType(): Restaurant.PaymentType? {
        return repository.getCustomerDefaultPaymentType()
    }

    /**
     * This method returns whatever the repository returns and makes no copy. Anything that
     * observes or sets this LiveData therefore works on the repository's instance.
     */
    override fun getCustomerObservable(): MutableLiveData<Customer?> {
        return repository.getCustomerObservable()
    }

    /**
     * A null payment type is forwarded as well, with no check in this class.
     */
    override fun setCustomerDefaultPaymentType(paymentType: Restaurant.PaymentType?) {
        repository.setCustomerDefaultPaymentType(paymentType)
    }

    /**
     * The manager returned here comes from the repository, not from the serviceManager field used
     * in login. Code that needs the one receiving posted customers should use that field.
     */
    override fun getCustomerServiceManager(): CustomerServiceManager {
        return repository.getCustomerServiceManager()
    }

    /**
     * The returned value reflects the restaurant entries and device id written in login only if
     * the repository hands out the same object that login modified.
     */
    override fun getCustomer(): Customer? {
        return repository.getCustomer()
    }

    /**
     * JSON text that login parses into a Customer on each successful emission. Only the restaurant
     * entries taken from that parsed object are kept, and the rest of the parsed data is
     * discarded.
     */
    val response = "{\n    \"AboutMesssage\": \"We are a classic cheeseburger joint. We grind a custom blend of ultra premium beef multiple times daily on the premises. Our beef is always fresh. We cook our cheeseburgers on a flat top griddle not on a charcoal broiler. We believe in purity, simplicity and over a hundred years of grilling and grinding techniques.\",\n    \"Address\": {\n        \"AddressLine1\": \"100 Sample St.\",\n        \"AddressLine2\": \"\",\n        \"City\": \"Sampletown\",\n        \"Country\": \"CA\",\n        \"Id\": 7525,\n        \"PhoneExt\": \"\",\n        \"PhoneNum\": \"5550100000\",\n        \"PostalCode\": \"A1A 1A1\",\n        \"Province\": \"ON\"\n    },\n    \"AllergyFacts\": [],\n    \"AvailabilitySchedules\": [\n        {\n            \"DaysOfWeek\": [\n                \"Friday\",\n                \"Monday\",\n                \"Thursday\",\n                \"Tuesday\",\n                \"Wednesday\"\n            ],\n            \"EndTime\": \"PT21H30M\",\n            \"Id\": 9661,\n            \"StartTime\": \"PT11H30M\"\n        },\n        {\n            \"DaysOfWeek\": [\n                \"Saturday\"\n            ],\n            \"EndTime\": \"PT22H\",\n            \"Id\": 9662,\n            \"StartTime\": \"PT12H\"\n        },\n        {\n            \"DaysOfWeek\": [\n                \"Sunday\"\n            ],\n            \"EndTime\": \"PT20H\",\n            \"Id\": 9663,\n            \"StartTime\": \"PT12H\"\n        }\n    ],\n    \"ClientApps\": [\n        {\n            \"Label\": \"sampleapp\",\n            \"Name\": \"sampleapp\"\n        }\n    ],\n    \"CompanyBrand\": {\n        \"HasRewardsFlag\": true,\n        \"HideClientAppProgramFlag\": false,\n        \"Id\": 4165,\n        \"ImageLink\": \"\",\n        \"IsEnabled\": true,\n        \"MobileOrderingFlag\": true,\n        \"Name\": \"The Sample Grill\"\n    },\n    \"CurrencyCode\": \"CAD\",\n    \"DeliveryAddresses\": [\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"L6C\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M3B\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M3M\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"L3Z\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M3K\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"L4V\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M6B\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M6L\"\n        },\n        {\n            \"DeliveryCharge\": 8,\n            \"PostalCode\": \"M6A\"\n        }\n    ],\n    \"DeliveryPoints\": [],\n    \"DigitalAssets\": [\n        {\n            \"Id\": 4519,\n            \"ImageLink\": \"15b0d064118e4a9aad04596ae97c9536.jpg\",\n            \"ImageUrl\": \"https://democontent.example/restaurants/15b0d064118e4a9aad04596ae97c9536.jpg\",\n            \"Seq\": 1\n        },\n        {\n            \"Id\": 4520,\n            \"ImageLink\": \"8cfad3386ce84e778a5ef0053b0f69df.jpg\",\n            \"ImageUrl\": \"https://democontent.example/restaurants/8cfad3386ce84e778a5ef0053b0f69df.jpg\",\n            \"Seq\": 2\n        },\n        {\n            \"Id\": 4521,\n            \"ImageLink\": \"807a5f580a97470189cdc3473040dfbf.jpg\",\n            \"ImageUrl\": \"https://democontent.example/restaurants/807a5f580a97470189cdc3473040dfbf.jpg\",\n            \"Seq\": 3\n        }\n    ],\n    \"Discounts\": [],\n    \"EffectiveDatetime\": \"/Date(1463621401133+0000)/\",\n    \"FacebookURL\": \"\",\n    \"FoursquareVenueId\": \"\",\n    \"GeoCoordinate\": {\n        \"Id\": 1099,\n        \"Latitude\": 43.71546,\n        \"Longitude\": -79.721698\n    },\n    \"Holidays\": [],\n    \"Id\": 4125,\n    \"LastUpdatedDatetime\": \"/Date(1463621401150+0000)/\",\n    \"Name\": \"THE SAMPLE GRILL MAIN STREET\",\n    \"NewsText\": \"\",\n    \"Preferences\": {\n        \"DisplayPairings\": true,\n        \"Id\": 4132,\n        \"TakeOut\": true\n    },\n    \"PrepCoefficients\": [],\n    \"Promos\": [],\n    \"RestaurantCurrentEvents\": [],\n    \"RestaurantSettings\": [\n        {\n            \"SettingName\": \"FoodTax\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"13\"\n        },\n        {\n            \"SettingName\": \"PickUpTimeIncrement\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"20\"\n        },\n        {\n            \"SettingName\": \"TakeOutOrdersTipsAllowed\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"1\"\n        },\n        {\n            \"SettingName\": \"PickUpTip1\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"10\"\n        },\n        {\n            \"SettingName\": \"PickUpTip2\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"10\"\n        },\n        {\n            \"SettingName\": \"PickUpTip3\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"10\"\n        },\n        {\n            \"SettingName\": \"PaymentType1\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"CreditCard\"\n        },\n        {\n            \"SettingName\": \"DisplayPickUpTimer\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"0\"\n        },\n        {\n            \"SettingName\": \"PromptUpsell\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"1\"\n        },\n        {\n            \"SettingName\": \"RestaurantFeedback\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"Email\"\n        },\n        {\n            \"SettingName\": \"SendSurvey\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"1\"\n        },\n        {\n            \"SettingName\": \"DisplayDeliveryTimer\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"0\"\n        },\n        {\n            \"SettingName\": \"DeliveryOrdersTipsAllowed\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"1\"\n        },\n        {\n            \"SettingName\": \"DeliveryTimeIncrement\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"60\"\n        },\n        {\n            \"SettingName\": \"DeliveryTip1\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"15\"\n        },\n        {\n            \"SettingName\": \"DeliveryTip2\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"15\"\n        },\n        {\n            \"SettingName\": \"DeliveryTip3\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"15\"\n        },\n        {\n            \"OrderType\": \"DeliveryOrder\",\n            \"SettingName\": \"MinOrderAmount\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"20\"\n        },\n        {\n            \"SettingName\": \"PaymentMethod1\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"CreditCard\"\n        },\n        {\n            \"SettingName\": \"InstagramAnnotation\",\n            \"SettingType\": \"Mobile\",\n            \"SettingValue\": \"#samplegrill\"\n        },\n        {\n            \"SettingName\": \"OrderConfirmationRequired\",\n            \"SettingType\": \"OrderFlow\",\n            \"SettingValue\": \"0\"\n        },\n        {\n            \"SettingName\": \"TimeIntervalForPickupInMins\",\n            \"SettingType\": \"OrderMonitor\",\n            \"SettingValue\": \"25\"\n        },\n        {\n            \"SettingName\": \"TimeDisplayOrdersInMins\",\n            \"SettingType\": \"OrderMonitor\",\n            \"SettingValue\": \"180\"\n        },\n        {\n            \"OrderType\": \"TakeOutOrder\",\n            \"SettingName\": \"CardValidationRequired\",\n            \"SettingType\": \"Payments\",\n            \"SettingValue\": \"0\"\n        }\n    ],\n    \"RestaurantsList\": [\n        {\n            \"Id\": 9230,\n            \"IsPOSConnected\": true,\n            \"Name\": \"THE SAMPLE GRILL NORTH SIDE\"\n        }\n    ],\n    \"Rewards\": [],\n    \"ServiceCharges\": [],\n    \"Specials\": [],\n    \"Timezone\": \"GMT-04:00\",\n    \"TimezoneId\": \"Eastern Standard Time\",\n    \"TwitterHandle\": \"\",\n    \"YelpURL\": \"\"\n}"

    /**
     * Transformations.map runs the lambda on the main thread for each value the repository's
     * LiveData emits, and only while the returned LiveData has an active observer. Without an
     * observer, no parsing or posting happens.
     */
    override fun login(customer: Customer?): LiveData<Resource<Customer>> {
        // On a successful login, replace the restaurant entries with the mock data and post the customer.
        val data = Transformations.map(repository.login(customer)) { resource ->
            if (resource?.status === Status.SUCCESS) {
                // The local customer shadows the login parameter, so from here on the name refers
                // to the newly parsed object. A new Customer is built each time a SUCCESS value
                // arrives.
                val customer = Gson().fromJson(response, Customer::class.java)
                // resource.data may be null even on success. The safe calls then skip both
                // setters, and postCustomer receives null.
                resource.data?.setRestaurantEntries(customer.getRestaurantEntries())
                // The same fixed id is written on every successful login and overwrites any value
                // the repository set.
                resource.data?.setDeviceExternalId("1234555")
                // The post happens inside the mapping lambda, so the service manager gets the
                // updated customer before observers of the returned LiveData receive the resource.
                serviceManager.postCustomer(resource.data)
            }
            // Every resource is passed on as the same object. Resources with any status other than
            // SUCCESS reach observers without changes.
            resource
        }
        return data
    }
}
