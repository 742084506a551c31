/*
 * Compound view that inflates the error layout into itself and shows one message in its text view,
 * which setMessage replaces.
 */
package com.lorlalin.core.features.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R

class ContactAdminView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val errorTv: TextView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_error, this, true)
        errorTv =
            findViewById(R.id.error_tv)
        // Clickable and focusable, so taps on it are consumed here and do not reach views beneath
        // it.
        isClickable = true
        isFocusable = true
    }

    fun setMessage(message: String) {
        errorTv.text = message
    }
}
