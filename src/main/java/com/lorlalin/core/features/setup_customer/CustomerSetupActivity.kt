package com.lorlalin.core.features.setup_customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.core.R

class CustomerSetupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_setup)

        // This runs only on the first onCreate; on recreation the fragment manager restores
        // the existing CustomerSetupFragment. The tag allows lookup with findFragmentByTag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CustomerSetupFragment.getInstance(), "CustomerSetupFragment TAG")
                .commit()
        }
    }

    companion object {
        fun getStarterIntent(context: Context): Intent = Intent(context, CustomerSetupActivity::class.java)
    }
}
