/*
 * Binding adapter that writes the names in a list of ingredients onto a TextView as one
 * comma-separated line ending in a period.
 */
package com.lorlalin.core.features.options.tile

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.lorlalin.core.core.api.model.Ingredients

object DetailBindings {

    @JvmStatic
    @BindingAdapter("app:ingredients")
    fun setItems(textView: TextView, ingredients: List<Ingredients>) {
        // An empty list leaves the view's existing text untouched.
        if (ingredients.isEmpty()) return
        val builder = StringBuilder()
        // The separator is empty only before the first name, so " a" and "b " give "a, b.".
        var seperator = ""
        for (ingredient in ingredients) {
            builder.append(seperator)
            seperator = ", "
            builder.append(ingredient.name.trim())
        }
        builder.append(".")
        textView.text = builder.toString()
    }
}
