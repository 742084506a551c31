/*
 * Adds text tabs to a TabHost. createTab styles the title with the main-text font, and addTab
 * wraps it in a centered TextView indicator. The text colour switches on the selected state, and
 * each tab gets blank content from TabFactory. The plain, unstyled title string becomes the tab's
 * tag.
 */
package com.lorlalin.core.features.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.TextView

import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.CustomTypefaceSpan
import com.lorlalin.core.utils.ui.FontFactory

fun createTab(context: Context, tabHost: TabHost, title: String) {
    val ssb = SpannableStringBuilder(title)
    // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take this font too.
    ssb.setSpan(CustomTypefaceSpan("", FontFactory.getInstance().getTypeface(context,FontFactory.FONT_MAIN_TEXT)),
            0, ssb.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    // The tag is the raw title, not the styled text.
    val tabSpec = tabHost.newTabSpec(title)
    addTab(context, tabHost, tabSpec, ssb)
}

@SuppressLint("PrivateResource")
private fun addTab(context: Context, tabHost: TabHost, tabSpec: TabHost.TabSpec, title: CharSequence) {
    // 7dp of horizontal padding, converted to pixels for setPadding.
    val pdHor = Utils.dpToPx(context, 7f)
    val titleView = TextView(context)
    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    titleView.layoutParams = params
    titleView.id = android.R.id.title
    titleView.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
    titleView.typeface = FontFactory.getInstance().getTypeface(context, FontFactory.FONT_MAIN_TEXT)
    titleView.textSize = 16f
    titleView.gravity = Gravity.CENTER
    titleView.setBackgroundResource(R.drawable.tab_bar_selector)
    titleView.setText(title)
    titleView.setPadding(pdHor, 0, pdHor, 0)
    // Cleared after inputType is set, because setting an input type on a TextView attaches a key
    // listener.
    titleView.keyListener = null
    val res = context.resources
    // The first matching state set wins: a selected tab uses mgn_primary_text, and any unselected
    // tab matches the negated entry and uses mgn_accent_text.
    val colorStateList = ColorStateList(
            arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                    res.getColor(R.color.mgn_primary_text),
                    res.getColor(R.color.mgn_accent_text)
            )
    )
    titleView.setTextColor(colorStateList)
    tabSpec.setIndicator(titleView)
    val tabFactory = TabFactory(context)

    tabSpec.setContent(tabFactory)
    val widget = tabHost.tabWidget
    // The divider is cleared before the tab is added, so no dividers are drawn between tab
    // indicators.
    widget.dividerDrawable = null
    tabHost.addTab(tabSpec)
}
