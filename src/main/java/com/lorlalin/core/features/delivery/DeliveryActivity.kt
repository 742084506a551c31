/*
 * Hosts a delivery-address search screen that returns its outcome to the activity that started it.
 * On first creation it installs DeliverySearchFragment, set up from the launch extras, and stores
 * the EXTRA_ACTION_AFTER string. Once observeFragment is given a view model, each
 * returnRestaurantListCommand emission is wrapped with that stored action into a ResultOfSearch,
 * set as an OK result, and the activity finishes.
 */
package com.lorlalin.core.features.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Address

class DeliveryActivity : AppCompatActivity() {
    private lateinit var requestAction: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.title_enter_delivery_address)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.mgn_primary))

        // Skipping this on restore keeps the fragment that the fragment manager re-creates,
        // instead of adding a second one.
        if (null == savedInstanceState) {
            // The add-address flag counts as set whenever the key is present, whatever its value,
            // while brand filtering defaults to true when its extra is absent.
            supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        DeliverySearchFragment.forReturnRestaurantList(
                            intent?.extras?.containsKey(EXTRA_ADD_ADDRESS) ?: false,
                            intent?.extras?.getBoolean(EXTRA_FILTER_BY_SELECTED_BRANDS) ?: true
                        )
                    ).commit()
        }

        // A missing action becomes an empty string so it can still be passed back unchanged in the
        // result.
        requestAction = intent.getStringExtra(EXTRA_ACTION_AFTER) ?: ""
    }

    fun observeFragment(viewModel: DeliverySearchViewModel) {
        viewModel.returnRestaurantListCommand.observe(this, Observer { resultQuery ->
            // just will forward these values to the caller
            // The calling Activity will decide what to do after receiving these values
            setResult(RESULT_OK, Intent().apply {
                // Null query fields fall back to an empty Address and an empty list, so the caller
                // always receives a ResultOfSearch.
                putExtra(
                    EXTRA_RESULT_OF_SEARCH, ResultOfSearch(
                        requestAction,
                        resultQuery?.address ?: Address(),
                        resultQuery?.restaurantList ?: arrayListOf()
                    )
                )
            })
            finish()
        })
    }

    companion object {
        const val EXTRA_FILTER_BY_SELECTED_BRANDS = "EXTRA_FILTER_BY_SELECTED_BRANDS"
        const val EXTRA_ADD_ADDRESS = "EXTRA_ADD_ADDRESS"
        const val EXTRA_RESULT_OF_SEARCH = "EXTRA_RESULT_OF_SEARCH"
        const val EXTRA_ACTION_AFTER = "EXTRA_ACTION_AFTER"

        /**
         * Only the add-address flag is set here, so brand filtering defaults to true and the
         * after-action to empty.
         */
        fun callingForAddAddressIntent(context: Context): Intent {
            val intent = Intent(context, DeliveryActivity::class.java)
            intent.putExtra(EXTRA_ADD_ADDRESS, true)
            return intent
        }
    }
}
