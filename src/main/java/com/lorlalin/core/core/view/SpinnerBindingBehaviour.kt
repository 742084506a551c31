/*
 * Declares showing and hiding a spinner on a given ImageView; implementations decide how.
 */
package com.lorlalin.core.core.view

import android.content.Context
import android.widget.ImageView

interface SpinnerBindingBehaviour {
    fun showSpinner(imageView: ImageView, context: Context)
    fun hideSpinner(imageView: ImageView)
}
