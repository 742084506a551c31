package com.lorlalin.core.core.extension

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.lorlalin.core.utils.ui.picasso.transormations.CropCircleTransformation
import com.squareup.picasso.Picasso

/**
 * Inflates layoutRes with this group as parent, without attaching it.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Loads the image at url, showing placeholder while loading and when the load fails. A null or
 * empty url shows the placeholder only.
 */
fun ImageView.loadFromUrl(url: String?, @DrawableRes placeholder: Int) {
    if (url.isNullOrEmpty()) {
        setImageResource(placeholder)
        return
    }
    Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(this)
}

/**
 * Like loadFromUrl, with the image cropped to a circle.
 */
fun ImageView.loadFromUrlAsCircle(url: String?, @DrawableRes placeholder: Int) {
    if (url.isNullOrEmpty()) {
        setImageResource(placeholder)
        return
    }
    Picasso.get().load(url).placeholder(placeholder).error(placeholder)
        .transform(CropCircleTransformation()).into(this)
}

private const val SINGLE_CLICK_INTERVAL_MS = 1000L

/**
 * Calls onClick for a click only when the previous accepted click on this view is at least a
 * second old, so a double tap acts once.
 */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) {
    var lastClickTime: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last == null || now - last >= SINGLE_CLICK_INTERVAL_MS) {
            lastClickTime = now
            onClick(view)
        }
    }
}
