/*
 * Runs the add-card form. onCreate creates the view model and binds each of its streams to a
 * render or navigation handler, and the arguments set by the companion factories are passed to
 * loadData once, on first view creation. Button taps and the card-number dialog send input back to
 * the view model, which answers through those same streams. A gift program shows the
 * existing-or-generate choice, program info shows the card-holder form, and a returned card or a
 * successful generate-card result finishes the host with RESULT_OK. Failures become snackbars, an
 * inline error line or red field hints.
 */
package com.lorlalin.core.features.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.GiftProgram
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.appContext
import com.lorlalin.core.core.extension.failure
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.core.extension.viewContainer
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.EditText
import com.lorlalin.core.utils.ui.widgets.TextView

/**
 * Request code passed when opening the generate-card screen; onActivityResult reacts to RESULT_OK
 * without comparing it.
 */
private const val GENERATE_CARD_REQUEST = 1

class AddCardFragment : Fragment(), EditTextDialogFragment.Callback {

    private lateinit var cardViewModel: AddCardViewModel
    /**
     * Kept so that onPositiveChosen can still read the entered number when the callback passes a
     * null dialog.
     */
    private var dialogFragment: EditTextDialogFragment? = null

    /**
     * ViewModelProviders scopes the view model to this fragment, so the same instance survives
     * configuration changes. The handler bindings are made again on each recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).let {
        val factory = ViewModelFactory.getInstance(activity?.application, TacitApp.getInstance(appContext))
        cardViewModel = ViewModelProviders.of(this, factory).get(AddCardViewModel::class.java).apply {
            observe(giftProgram, ::renderProgram)
            observe(addExistingEvent, ::askNumber)
            observe(createEvent, ::openCreate)
            observe(returnEvent, ::returnCard)
            observe(programInfo, ::renderAddByProgram)
            observe(loading, ::renderLoading)
            failure(failure, ::handleFailure)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()

        // Skipped after recreation, because the retained view model already holds its state and
        // the request does not need repeating.
        if (savedInstanceState == null)
            loadData()
    }

    /**
     * A null value counts as not loading, so the progress dialog is hidden.
     */
    private fun renderLoading(loading: Boolean?) {
        if (loading == true) {
            Utils.showProgressDialog(context)
        } else {
            Utils.hideProgressDialog(context)
        }
    }

    /**
     * Switches from the existing-or-generate choice to the card-holder form. The program's title
     * and button label are set, and each field is shown or hidden through renderField.
     */
    private fun renderAddByProgram(programView: ProgramView?) {
        programView?.let { program ->
            requireView().findViewById<LinearLayout>(R.id.generateOrAddExistingLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.addByProgramLayout).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.titleAddProgramCard).text = program.title
            requireView().findViewById<Button>(R.id.addCardByProgram).text = program.buttonLabel
            requireView().findViewById<EditText>(R.id.cardHolderEmail).renderField(program.email)
            requireView().findViewById<EditText>(R.id.cardHolderFirstName).renderField(program.firstName)
            requireView().findViewById<EditText>(R.id.cardHolderGender).renderField(program.gender)
            requireView().findViewById<EditText>(R.id.cardHolderLanguage).renderField(program.language)
            requireView().findViewById<EditText>(R.id.cardHolderLastName).renderField(program.lastName)
            requireView().findViewById<EditText>(R.id.cardHolderPhone).renderField(program.phone)
            requireView().findViewById<EditText>(R.id.cardHolderPostalCode).renderField(program.postalCode)
            requireView().findViewById<EditText>(R.id.employeeBadge).renderField(program.employeeBadge)
            requireView().findViewById<EditText>(R.id.employeeName).renderField(program.employeeName)
            requireView().findViewById<EditText>(R.id.employeePassword).renderField(program.employeePassword)
            requireView().findViewById<EditText>(R.id.employeePasswordConfirm).renderField(program.employeePasswordConfirm)
        }
    }

    /**
     * A HIDDEN field is set to GONE so it takes no layout space. Any other state shows the field
     * and overwrites both its text and its hint.
     */
    private fun android.widget.TextView.renderField(field: FieldData) {
        if (field.state == FieldState.HIDDEN) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = field.text
            hint = field.hint
        }
    }

    /**
     * Starts the generate-card screen for a result, which is handled in onActivityResult.
     */
    private fun openCreate(cardInfo: AddCardViewModel.GenerateCardInfo?) {
        cardInfo?.also {
            ActivityNav.gotoToGenerateCard(this, it.programName, it.programId, it.programImageLink, it.defaultFlag, it.minAmount, GENERATE_CARD_REQUEST)
        }
    }

    /**
     * The card itself is not passed back; the caller receives only RESULT_OK.
     */
    private fun returnCard(customerCard: CustomerCard?) {
        activity?.also { activity ->
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * Opens a text dialog that asks for the gift card number, titled with the program name and
     * given the program's number format. Because this fragment is the dialog's target, the result
     * comes back through onPositiveChosen or onCancel.
     */
    private fun askNumber(giftCard: GiftCardView?) {
        giftCard?.also {
            val btnClear = resources.getString(R.string.lbl_add)
            val fragment = EditTextDialogFragment.newInstance(
                resources.getString(R.string.enter_gift_card_number, giftCard.name),
                "",
                giftCard.cardNumberFormat,
                btnClear,
                "",
                false,
                true)
            fragment.setTargetFragment(this@AddCardFragment)
            fragment.setDisplayCloseIcon(true)
            // Stored as the fallback source of the entered text in onPositiveChosen.
            dialogFragment = fragment
            dialogFragment?.show(activity)
        }
    }

    /**
     * Shows the existing-or-generate choice for a gift program. The generate button appears only
     * when the program allows electronic cards. Both buttons are re-enabled here after loadData
     * disabled them.
     */
    private fun renderProgram(giftCard: GiftCardView?) {
        giftCard?.also {
            requireView().findViewById<LinearLayout>(R.id.generateOrAddExistingLayout).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.createElectronicCard).visibility = if (giftCard.generateElectronicCard) View.VISIBLE else View.GONE
            requireView().findViewById<FrameLayout>(R.id.addByProgramLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.title).text = appContext.getString(R.string.title_add_gift_card_title, giftCard.name)
            requireView().findViewById<TextView>(R.id.explanation).text = appContext.getString(R.string.title_add_gift_card_title_message, giftCard.name)

            requireView().findViewById<Button>(R.id.addExistingCard).isEnabled = true
            requireView().findViewById<Button>(R.id.createElectronicCard).isEnabled = true
        }
    }

    /**
     * The buttons stay disabled until renderProgram enables them, so taps before the gift program
     * arrives never reach addCard or createCard. All five argument keys are read even though each
     * factory sets only some of them. For example, with a forEdit bundle, getInt returns 0 rather
     * than null because Bundle.getInt defaults to 0 for a missing key. Only a null arguments
     * bundle gives null.
     */
    private fun loadData() {
        requireView().findViewById<Button>(R.id.addExistingCard).isEnabled = false
        requireView().findViewById<Button>(R.id.createElectronicCard).isEnabled = false
        cardViewModel.loadData(
            arguments?.getInt(PARAM_PROGRAM_ID),
            arguments?.getString(PARAM_PROGRAM_NAME),
            arguments?.get(PARAM_PROGRAM_FIELDS) as? CardHolderProfileFields,
            arguments?.get(PARAM_CARD) as? CustomerCard,
            arguments?.getParcelable<GiftProgram>(PARAM_GIFT_PROGRAM))

        setupCardNumberField(arguments?.get(PARAM_CARD) as? CustomerCard)
    }

    /**
     * The number field is used only when editing. It is pre-filled, the cursor goes to the end
     * (position 0 for a null number) and the keyboard action moves to the next field. The run
     * block executes only when there is no card, and then hides the field.
     */
    private fun setupCardNumberField(customerCard: CustomerCard?) {
        customerCard?. also { card ->
            requireView().findViewById<EditText>(R.id.cardNumber).setText(card.number)
            requireView().findViewById<EditText>(R.id.cardNumber).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.cardNumber).setSelection(card.number?.length ?: 0)
            requireView().findViewById<EditText>(R.id.cardNumber).setImeOptions(EditorInfo.IME_ACTION_NEXT)
        } ?: run {
            requireView().findViewById<EditText>(R.id.cardNumber).visibility = View.GONE
        }
    }

    /**
     * There are two paths into addCard. The gift buttons call it with no input, while the program
     * form button sends the card number and every card-holder and employee field as text, whether
     * that field is shown or not.
     */
    private fun initializeView() {
        requireView().findViewById<Button>(R.id.addExistingCard).setOnClickListener {
            cardViewModel.addCard()
        }

        requireView().findViewById<Button>(R.id.createElectronicCard).setOnClickListener {
            cardViewModel.createCard()
        }

        requireView().findViewById<Button>(R.id.addCardByProgram).setOnClickListener {
            cardViewModel.addCard(
                cardNumber = requireView().findViewById<EditText>(R.id.cardNumber).text.toString(),
                info = CardHolderInfo(
                    employeeBadge = requireView().findViewById<EditText>(R.id.employeeBadge).text.toString(),
                    employeeName = requireView().findViewById<EditText>(R.id.employeeName).text.toString(),
                    employeePassword = requireView().findViewById<EditText>(R.id.employeePassword).text.toString(),
                    employeePasswordConfirm = requireView().findViewById<EditText>(R.id.employeePasswordConfirm).text.toString(),
                    gender = requireView().findViewById<EditText>(R.id.cardHolderGender).text.toString(),
                    postalCode = requireView().findViewById<EditText>(R.id.cardHolderPostalCode).text.toString(),
                    email = requireView().findViewById<EditText>(R.id.cardHolderEmail).text.toString(),
                    firstName = requireView().findViewById<EditText>(R.id.cardHolderFirstName).text.toString(),
                    lastName = requireView().findViewById<EditText>(R.id.cardHolderLastName).text.toString(),
                    language = requireView().findViewById<EditText>(R.id.cardHolderLanguage).text.toString(),
                    phone = requireView().findViewById<EditText>(R.id.cardHolderPhone).text.toString()
                )
            )
        }

    }

    /**
     * Failure types not listed here give no feedback. Login, expired-credential and badge failures
     * put their message in an inline line, so it stays visible instead of disappearing with a
     * snackbar.
     */
    private fun handleFailure(failure: Failure?) {
        when (failure) {
            is Failure.ServerError -> notify(R.string.msg_error)
            is CardFailure.NoGiftProgram -> notify(R.string.msg_error)
            is CardFailure.CardAlreadyRegisteredByAnotherUser -> notify(R.string.msg_error_gift_card_already_registered_by_another_user)
            is CardFailure.InvalidCardNumber -> notify(R.string.msg_error_card_number)
            is CardFailure.CardFieldNotValid -> renderWrongFields(failure.fields)
            is CardFailure.LoginFailed -> {
                requireView().findViewById<TextView>(R.id.importantError).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.importantError).text = failure.message
            }
            is CardFailure.CredentialsExpired -> {
                requireView().findViewById<TextView>(R.id.importantError).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.importantError).text = failure.message
            }
            is CardFailure.CannotFindBadge -> {
                requireView().findViewById<TextView>(R.id.importantError).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.importantError).text = failure.message
            }
        }
    }

    /**
     * Each failing field gets a red hint. The snackbar text starts as the generic prompt and is
     * replaced by the last length or mismatch failure in the list. For example,
     * [EmployeePasswordEmptyFailure, EmployeePasswordNotEqualFailure] reds both password fields
     * and shows the mismatch message.
     */
    private fun renderWrongFields(fields: List<FieldFailure>) {
        // Skipped when the fragment is detached, because the colour lookup needs a context.
        context?.also {
            val colorRed = ContextCompat.getColor(it, R.color.red)
            var message = R.string.enter_info_below
            fields.forEach {
                when (it) {
                    is FieldFailure.EmployeePasswordEmptyFailure -> requireView().findViewById<EditText>(R.id.employeePassword).setHintTextColor(colorRed)
                    is FieldFailure.EmployeePasswordLengthFailure -> {
                        message = R.string.pass_should_be_longer
                        requireView().findViewById<EditText>(R.id.employeePassword).setHintTextColor(colorRed)
                    }
                    is FieldFailure.EmployeePasswordConfirmLengthFailure -> {
                        message = R.string.pass_should_be_longer
                        requireView().findViewById<EditText>(R.id.employeePasswordConfirm).setHintTextColor(colorRed)
                    }
                    is FieldFailure.EmployeePasswordNotEqualFailure -> {
                        message = R.string.pass_dont_match
                        requireView().findViewById<EditText>(R.id.employeePassword).setHintTextColor(colorRed)
                        requireView().findViewById<EditText>(R.id.employeePasswordConfirm).setHintTextColor(colorRed)
                    }
                    is FieldFailure.EmployeePasswordConfirmEmptyFailure -> requireView().findViewById<EditText>(R.id.employeePasswordConfirm).setHintTextColor(colorRed)
                    is FieldFailure.EmployeeBadgeEmptyFailure -> requireView().findViewById<EditText>(R.id.employeeBadge).setHintTextColor(colorRed)
                    is FieldFailure.EmployeeNameEmptyFailure -> requireView().findViewById<EditText>(R.id.employeeName).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderGenderEmptyFailure -> requireView().findViewById<EditText>(R.id.cardHolderGender).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderEmailEmptyFailure -> requireView().findViewById<EditText>(R.id.cardHolderEmail).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderPostalEmptyCodeFailure -> requireView().findViewById<EditText>(R.id.cardHolderPostalCode).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderFirstNameEmptyFailure -> requireView().findViewById<EditText>(R.id.cardHolderFirstName).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderLastNameEmptyFailure -> requireView().findViewById<EditText>(R.id.cardHolderLastName).setHintTextColor(colorRed)
                    is FieldFailure.CardHolderPhoneEmptyFailure -> requireView().findViewById<EditText>(R.id.cardHolderPhone).setHintTextColor(colorRed)
                }
            }

            notify(message)
        }
    }

    override fun onCancel(editTextDialogFragment: EditTextDialogFragment?) {}

    override fun onPositiveChosen(editTextDialogFragment: EditTextDialogFragment?) {
        // Uses the dialog passed to the callback and falls back to the stored one. All spaces are
        // stripped, so "1234 5678" is sent as "12345678", while a null entry or one made only of
        // spaces becomes empty.
        val cardNumber = (editTextDialogFragment ?: dialogFragment)?.editText?.text?.toString().orEmpty().replace(" ", "")

        if (!TextUtils.isEmpty(cardNumber)) {
            cardViewModel.addCard(cardNumber)
        } else {
            // An empty entry reuses the invalid-number snackbar instead of calling the view model.
            handleFailure(CardFailure.InvalidCardNumber())
        }
    }

    /**
     * Any RESULT_OK returned to this fragment finishes the host with RESULT_OK, the same way
     * returnCard does. Other result codes leave the form open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            activity?.also { activity ->
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    private fun notify(@StringRes message: Int) = Snackbar.make(viewContainer, message, Snackbar.LENGTH_SHORT).show()

    /**
     * The factories store their input in arguments so that it survives recreation; loadData reads
     * back these same keys.
     */
    companion object {

        private const val PARAM_PROGRAM_ID = "param_program_id"
        private const val PARAM_PROGRAM_NAME = "param_program_name"
        private const val PARAM_PROGRAM_FIELDS = "param_program_fields"
        private const val PARAM_CARD = "param_card"
        private const val PARAM_GIFT_PROGRAM = "param_gift_program"

        fun forProgram(programId: Int, programName: String, programFields: CardHolderProfileFields?) = AddCardFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_PROGRAM_ID, programId)
                putString(PARAM_PROGRAM_NAME, programName)
                putParcelable(PARAM_PROGRAM_FIELDS, programFields)
            }
        }

        fun forEdit(card: CustomerCard) = AddCardFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_CARD, card)
            }
        }

        fun forAddGiftCard(giftProgram: GiftProgram?) = AddCardFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_GIFT_PROGRAM, giftProgram)
            }
        }
    }
}
