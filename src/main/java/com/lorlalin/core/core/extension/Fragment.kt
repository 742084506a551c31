package com.lorlalin.core.core.extension

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlalin.core.R

/**
 * The host activity's fragment container.
 */
val Fragment.viewContainer: View
    get() = requireActivity().findViewById(R.id.fragmentContainer)

val Fragment.appContext: Context
    get() = requireContext().applicationContext

/**
 * The application of the host activity; the fragment must be attached.
 */
fun Fragment.getAppContext(): Application = requireActivity().application

@JvmName("getAppContextOf")
fun getAppContext(fragment: Fragment): Application = fragment.getAppContext()
