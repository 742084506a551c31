/*
 * Hosts the time-slot picker. It reads the restaurant id, an optional preselected slot and an
 * optional availability schedule from the launching intent. It then places a PointFragment in
 * either change or select mode, and returns the chosen slot id as an OK result. The fragment's
 * view model reaches the activity through observeFragment, whose one-shot command carries the
 * chosen id back. The EXTRA_ACTION_AFTER value from the launch intent is copied into the result
 * unchanged.
 */
package com.lorlalin.core.features.points

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.AvailabilitySchedule

class PointActivity: AppCompatActivity() {

    /**
     * Keys for launch-intent extras and result extras; EXTRA_ACTION_AFTER is both read from the
     * launch intent and written back into the result.
     */
    companion object {
        const val EXTRA_RESTAURANT_ID = "EXTRA_RESTAURANT_ID"
        const val EXTRA_SELECTED_TIME_SLOT_ID = "EXTRA_SELECTED_TIME_SLOT_ID"
        const val EXTRA_DELIVERY_POINT_TIMES_SLOT_ID = "EXTRA_DELIVERY_POINT_TIMES_SLOT_ID"
        const val EXTRA_ACTION_AFTER = "EXTRA_ACTION_AFTER"
        const val EXTRA_AVAILABILITY_SCHEDULE = "EXTRA_AVAILABILITY_SCHEDULE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.title_select_time_slot)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.mgn_primary))
        // The fragment is placed only on first creation, because after recreation the fragment
        // manager restores the existing one and replacing it again would discard its state.
        if (savedInstanceState == null) {
            val availabilitySchedule = if (intent.hasExtra(EXTRA_AVAILABILITY_SCHEDULE)) {
                intent.getParcelableArrayListExtra<AvailabilitySchedule>(EXTRA_AVAILABILITY_SCHEDULE)
            } else {
                null
            }
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    if (intent.hasExtra(EXTRA_SELECTED_TIME_SLOT_ID)) {
                        // A preselected slot id switches to change mode, and the !! requires that
                        // extra to be a non-null string whenever it is present; a missing
                        // restaurant id becomes -1 in both modes.
                        PointFragment.forChange(
                            intent.getIntExtra(EXTRA_RESTAURANT_ID, -1),
                            intent.getStringExtra(EXTRA_SELECTED_TIME_SLOT_ID)!!,
                            availabilitySchedule
                        )
                    } else {
                        PointFragment.forSelect(
                            intent.getIntExtra(EXTRA_RESTAURANT_ID, -1),
                            availabilitySchedule
                        )
                    }
                ).commit()
        }
    }

    /**
     * No result is returned unless this is called with the fragment's view model; each emitted id
     * finishes the activity with RESULT_OK.
     */
    fun observeFragment(viewModel: PointViewModel) {
        viewModel.apply {
            returnDeliveryPointTimeSlotIdCommand.observe(
                this@PointActivity,
                Observer { time ->
                    val intent = Intent()
                    intent.putExtra(EXTRA_DELIVERY_POINT_TIMES_SLOT_ID, time)
                    // A missing action extra is returned as an empty string, so the result always
                    // carries the key.
                    intent.putExtra(EXTRA_ACTION_AFTER, this@PointActivity.intent.getStringExtra(EXTRA_ACTION_AFTER) ?: "")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            )
        }
    }
}
