/*
 * Form view with four text inputs (first name, last name, phone number, email), each paired with
 * an error label. It checks those inputs and moves their text to and from the nested
 * CustomerInfoViewState. Every constructor runs initView, which binds the eight lateinit fields,
 * and every other method depends on that binding. There are two validation paths.
 * isCustomerInfoValid checks quietly and returns at the first field that fails.
 * isCustomerInfoValidAndShowErrors applies the same rules to every field and shows or hides each
 * error label.
 */
package com.lorlalin.core.features.setup_customer.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils

class CustomerInfoView: ConstraintLayout {
    private lateinit var firstNameEdit: EditText
    private lateinit var firstNameError: TextView
    private lateinit var lastNameEdit: EditText
    private lateinit var lastNameError: TextView
    private lateinit var phoneNumberEdit: EditText
    private lateinit var phoneNumberError: TextView
    private lateinit var emailEdit: EditText
    private lateinit var emailError: TextView

    constructor(context: Context) : super(context) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot set to true, the inflated children are added to this layout. The
        // returned view is this layout, so each findViewById searches that inflated hierarchy.
        val view = LayoutInflater.from(context).inflate(R.layout.view_customer_info, this, true)
        firstNameEdit = view.findViewById(R.id.first_name_input)
        firstNameError = view.findViewById(R.id.first_name_error)
        lastNameEdit = view.findViewById(R.id.last_name_input)
        lastNameError = view.findViewById(R.id.last_name_error)
        phoneNumberEdit = view.findViewById(R.id.phone_number_input)
        phoneNumberError = view.findViewById(R.id.phone_number_error)
        emailEdit = view.findViewById(R.id.email_input)
        emailError = view.findViewById(R.id.email_error)
    }

    fun isCustomerInfoValid(): Boolean {
        if (TextUtils.isEmpty(firstNameEdit.text)) {
            return false
        }
        if (TextUtils.isEmpty(lastNameEdit.text)) {
            return false
        }
        // The phone number is checked only by length. Any 12-character text passes, including text
        // that is not digits, while 11 or 13 characters fail.
        if (TextUtils.isEmpty(phoneNumberEdit.text) || phoneNumberEdit.text.length != 12) {
            return false
        }
        // Whether an email is valid, including an empty one, is decided entirely by
        // Utils.checkEmailIsValid.
        if (!Utils.checkEmailIsValid(emailEdit.text.toString())) {
            return false
        }
        return true
    }

    /**
     * Returns non-null strings, which are empty when the inputs are empty, even though the state
     * class allows null fields.
     */
    fun getCustomerInfo(): CustomerInfoViewState {
        val firstName = firstNameEdit.text.toString()
        val lastName = lastNameEdit.text.toString()
        val phoneNumber = phoneNumberEdit.text.toString()
        val email = emailEdit.text.toString()
        return CustomerInfoViewState(firstName, lastName, phoneNumber, email)
    }

    /**
     * Passing null to setText leaves the input empty, so any argument left out clears its field
     * rather than keeping the old text.
     */
    fun setCustomerInfo(firstName: String? = null,
                        lastName: String? = null,
                        phoneNumber: String? = null,
                        email: String? = null) {
        firstNameEdit.setText(firstName)
        lastNameEdit.setText(lastName)
        phoneNumberEdit.setText(phoneNumber)
        emailEdit.setText(email)
    }

    /**
     * Unlike isCustomerInfoValid, this does not return early, so every error label is updated in
     * one call. Its rules must match isCustomerInfoValid, or the two methods will disagree.
     */
    fun isCustomerInfoValidAndShowErrors(): Boolean {
        var isValid = true
        if (TextUtils.isEmpty(firstNameEdit.text)) {
            firstNameError.visibility = View.VISIBLE
            isValid = false
        } else {
            firstNameError.visibility = View.GONE
        }

        if (TextUtils.isEmpty(lastNameEdit.text)) {
            lastNameError.visibility = View.VISIBLE
            isValid = false
        } else {
            lastNameError.visibility = View.GONE
        }

        if (TextUtils.isEmpty(phoneNumberEdit.text) || phoneNumberEdit.text.length != 12) {
            phoneNumberError.visibility = View.VISIBLE
            isValid = false
        } else {
            phoneNumberError.visibility = View.GONE
        }

        if (!Utils.checkEmailIsValid(emailEdit.text.toString())) {
            emailError.visibility = View.VISIBLE
            isValid = false
        } else {
            emailError.visibility = View.GONE
        }
        return isValid
    }

    fun renderViewState(viewState: CustomerInfoViewState?) {
        // A null viewState leaves all inputs untouched. A non-null state with null fields clears
        // those inputs through setCustomerInfo.
        viewState?.apply {
            setCustomerInfo(firstName, lastName, phoneNumber, email)
        }
    }

    data class CustomerInfoViewState(val firstName: String? = null,
                                     val lastName: String? = null,
                                     val phoneNumber: String? = null,
                                     val email: String? = null)
}
