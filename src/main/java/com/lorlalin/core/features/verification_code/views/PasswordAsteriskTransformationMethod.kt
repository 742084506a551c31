/*
 * Masks text by showing an asterisk for every character while keeping the source length, so a
 * masked box holds as many symbols as digits typed.
 */
package com.lorlalin.core.features.verification_code.views

import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordAsteriskTransformationMethod : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    /**
     * Wraps the live source, so its length follows edits as they happen while every index reads
     * back as '*'.
     */
    private inner class PasswordCharSequence(private val source: CharSequence) : CharSequence {
        override fun get(index: Int): Char {
            return '*'
        }

        override val length: Int
            get() = source.length

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return source.subSequence(startIndex, endIndex)
        }
    }
}
