/*
 * Supplies a blank, zero-minimum-size view as the content of every tab, whatever its tag, so a
 * TabHost gets tab content without showing anything.
 */
package com.lorlalin.core.features.menu

import android.content.Context
import android.view.View
import android.widget.TabHost

internal class TabFactory(private val mContext: Context) : TabHost.TabContentFactory {
    override fun createTabContent(tag: String): View {
        val w = View(mContext)
        w.minimumWidth = 0
        w.minimumHeight = 0
        return w
    }

}
