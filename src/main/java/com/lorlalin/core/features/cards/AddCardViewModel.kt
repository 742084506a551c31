/*
 * Drives the screen for adding or editing a customer card. loadData picks the start path: edit a
 * given card, use a passed gift program, build a form for a program's cardholder fields, or fetch
 * programs and take the first "Gift" one. The form paths fill programInfo, and the gift paths fill
 * the private gift LiveData, which giftProgram maps for display. Most submit methods first fetch
 * the customer's cards so cardShouldBeDefault can set the default flag, then call the repository
 * and report through returnEvent, createEvent, failure and loading.
 */
package com.lorlalin.core.features.cards

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.AddCustomerCard
import com.lorlalin.core.core.api.model.AddCustomerCardData
import com.lorlalin.core.core.api.model.CardHolderData
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.GiftProgram
import com.lorlalin.core.core.api.model.PaymentCardProgram
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderField
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2
import com.lorlalin.core.features.SingleLiveEvent
import java.util.Locale

class AddCardViewModel constructor(application: Application, private val cardsRepository: CustomerCardsDataSource): AndroidViewModel(application) {
    /**
     * Selected gift program, written only by handleProgramName; createCard and addCard(number) do
     * nothing while it is empty.
     */
    private var gift = MutableLiveData<PaymentCardProgram>()
    var failure = MutableLiveData<Failure>()
    /**
     * Matched by exact string equality against the repository's failure message in
     * addCard(number); any other wording ends as ServerError.
     */
    private val invalidCardResponse = "Your card is invalid. Please check your card and try again."

    var createEvent = SingleLiveEvent<GenerateCardInfo>()

    /**
     * Set only by handleEditCard and handleAddProgram; handleFailure inserts it into several error
     * messages.
     */
    lateinit var programName:String
    var programId = 0
    private var programFields:CardHolderProfileFields? = null
    var programInfo = MutableLiveData<ProgramView>()

    lateinit var card: CustomerCard

    /**
     * Set to true by handleEditCard and never cleared, it makes addCard(cardNumber, info) update
     * the stored card instead of adding one.
     */
    var editingFlow = false

    /**
     * The add paths post true before calling the repository, and each callback posts false on
     * success and failure alike.
     */
    var loading = MutableLiveData<Boolean>()

    /**
     * Branch order decides the flow: a card wins even if a program is also passed, a program wins
     * over field data, and the form path needs all three of programId, programName and
     * programFields non-null. With none of these, programs are fetched.
     */
    fun loadData(programId:Int?, programName:String?, programFields: CardHolderProfileFields?, card: CustomerCard?, program: GiftProgram?) {
        when {
            card != null -> handleEditCard(card)
            program != null -> handleProgramName(program.convertToPaymentCardProgram())
            programId != null && programName != null && programFields != null -> handleAddProgram(programId, programName, programFields)
            else -> loadPrograms()
        }
    }

    private fun handleEditCard(card: CustomerCard) {
        editingFlow = true

        this.card = card
        // Copies the program identity from the card so that later failure messages and the update
        // call refer to the same program.
        val program = card.paymentCardProgram
        this.programId = program.programId
        this.programName = program.programName
        this.programFields = program.cardHolderProfileFields

        with(getApplication<Application>().resources) {
            val title = getString(R.string.title_edit_my_card, programName) ?: ""
            val instructions = getString(R.string.save) ?: ""

            val data = card.cardHolderData

            // Each field is prefilled with the card's stored cardholder value. A field the program
            // does not define still gets its value but is HIDDEN.
            programInfo.value = ProgramView(
                title,
                instructions,
                addField(programFields?.employeeBadge, data.employeeBadge),
                addField(programFields?.employeeName, data.employeeName),
                addField(programFields?.employeePassword, data.employeePassword),
                addField(programFields?.employeePasswordConfirm, data.employeePasswordConfirm),
                addField(programFields?.cardHolderGender, data.cardHolderGender),
                addField(programFields?.cardHolderPostalCode, data.cardHolderPostalCode),
                addField(programFields?.cardHolderEmail, data.cardHolderEmail),
                addField(programFields?.cardHolderFirstName, data.cardHolderFirstName),
                addField(programFields?.cardHolderLastName, data.cardHolderLastName),
                addField(programFields?.cardHolderLanguage, data.cardHolderLanguage),
                addField(programFields?.cardHolderPhone, data.cardHolderPhone)
            )
        }
    }

    private fun handleAddProgram(programId: Int, programName: String, programFields: CardHolderProfileFields) {
        this.programId = programId
        this.programName = programName
        this.programFields = programFields

        with(getApplication<Application>().resources) {
            val app = getString(R.string.app_label)
            val instructions = getString(R.string.title_add_program_card_info_below, programName, app) ?: ""
            val title = getString(R.string.title_add_program_card, programName) ?: ""

            // Fields are built with the default empty value, so the form starts blank. The
            // qualified this reads the property that was just assigned from the parameter.
            programInfo.value = ProgramView(
                instructions,
                title,
                addField(this@AddCardViewModel.programFields?.employeeBadge),
                addField(this@AddCardViewModel.programFields?.employeeName),
                addField(this@AddCardViewModel.programFields?.employeePassword),
                addField(this@AddCardViewModel.programFields?.employeePasswordConfirm),
                addField(this@AddCardViewModel.programFields?.cardHolderGender),
                addField(this@AddCardViewModel.programFields?.cardHolderPostalCode),
                addField(this@AddCardViewModel.programFields?.cardHolderEmail),
                addField(this@AddCardViewModel.programFields?.cardHolderFirstName),
                addField(this@AddCardViewModel.programFields?.cardHolderLastName),
                addField(this@AddCardViewModel.programFields?.cardHolderLanguage),
                addField(this@AddCardViewModel.programFields?.cardHolderPhone))
        }
    }

    /**
     * Title language follows the device locale: "fr" uses titleFr, anything else uses titleEn, and
     * required fields get a trailing "*". Example: a required field with titleEn "Email" on an
     * English device gives "Email*", and a null field gives an empty title with state HIDDEN.
     */
    private fun addField(field: CardHolderField?, value: String = ""): FieldData {
        val title = field?.let {
            if(Locale.getDefault().language == "fr")
                if(field.isRequired)
                    (field.titleFr ?: "") + "*"
                else
                    field.titleFr ?: ""
            else if(field.isRequired)
                (field.titleEn ?: "") + "*"
            else
                field.titleEn ?: ""
        } ?: ""

        val fieldState = if(field == null) FieldState.HIDDEN else FieldState.NORMAL

        return FieldData(title, value, fieldState)
    }

    /**
     * Takes the first program whose programType is exactly "Gift". If the list has none,
     * NoGiftProgram is reported. A fetch failure becomes ServerError and the message is dropped.
     */
    private fun loadPrograms() {
        cardsRepository.getAllPaymentPrograms(object : LoadDataCallback<List<PaymentCardProgram>> {
            override fun onDataLoaded(programs: List<PaymentCardProgram>) {
                programs.firstOrNull {
                    it.programType == "Gift"
                    }?.let {
                        handleProgramName(it)
                    } ?: handleFailure(CardFailure.NoGiftProgram())
                }

            override fun onDataNotAvailable(message: String) {
                handleFailure(Failure.ServerError())
            }
        })
    }

    /**
     * Four CardFailure kinds get localized text, three of them naming programName. Every other
     * failure passes through unchanged. It uses setValue, which LiveData requires to run on the
     * main thread.
     */
    private fun handleFailure(failure: Failure) {
        if(failure is CardFailure.LoginFailed)
            failure.message = getApplication<Application>().resources.getString(R.string.title_user_program_login_failed, programName)
        else if(failure is CardFailure.CredentialsExpired)
            failure.message = getApplication<Application>().resources.getString(R.string.title_user_program_credentials_expired, programName)
        else if(failure is CardFailure.CannotFindBadge)
            failure.message = getApplication<Application>().resources.getString(R.string.title_user_program_cannot_find_badge, programName)
        else if(failure is CardFailure.CardAlreadyRegisteredByAnotherUser)
            failure.message = getApplication<Application>().resources.getString(R.string.msg_error_gift_card_already_registered_by_another_user)

        this@AddCardViewModel.failure.value = failure
    }

    private fun handleProgramName(program: PaymentCardProgram) {
        gift.value = program
    }

    var addExistingEvent = SingleLiveEvent<GiftCardView>()
    /**
     * Rebuilds the display model each time gift changes. A Transformations.map result only updates
     * its value while it has an active observer.
     */
    var giftProgram: LiveData<GiftCardView> = Transformations.map(gift) {
        GiftCardView(it.programName, it.cardNumberFormat, it.isElectronicLoyaltyCard)
    }

    fun addCard() {
        // Posts the current mapped gift program. The observer handles entry of an existing card
        // number.
        addExistingEvent.postValue(giftProgram.value)
    }

    /**
     * Fetches the cards first so the default flag reflects them. A minAmount of exactly 0.0 is
     * replaced, so for example 0.0 becomes 10.0 and 25.0 stays 25.0.
     */
    fun createCard() {
        getCustomerCards {
            gift.value?.let { program ->
                createEvent.postValue(GenerateCardInfo(
                    program.programName,
                    program.programId,
                    program.imageLink ?: "",
                    cardShouldBeDefault(it),
                    // Programs without a minimum amount fall back to 10
                    if(program.minAmount == 0.0) 10.0 else program.minAmount)
                )
            }
        }
    }

    /**
     * Adds a gift card by number alone, using the gift program's id and type. Nothing is sent if
     * no gift program is loaded or the card fetch fails.
     */
    fun addCard(number: String) {
        getCustomerCards {
            gift.value?.let { program ->
                val requestCard = AddCustomerCard(cardShouldBeDefault(it), number, program.programType)

                loading.postValue(true)

                cardsRepository.addCard(program.programId, requestCard, object : LoadDataCallback<CustomerCard> {
                    override fun onDataLoaded(card: CustomerCard) {
                        handleCardAdded(card)
                        loading.postValue(false)
                    }

                    override fun onDataNotAvailable(message: String) {
                        // Maps known server messages to card failures. Example: "ERR069" becomes
                        // CardAlreadyRegisteredByAnotherUser, which handleFailure then gives
                        // localized text. "ERR079" and the invalid-card sentence both become
                        // InvalidCardNumber.
                        val failure = when(message) {
                            invalidCardResponse -> CardFailure.InvalidCardNumber()
                            "ERR069" -> CardFailure.CardAlreadyRegisteredByAnotherUser()
                            "ERR079" -> CardFailure.InvalidCardNumber()
                            else -> Failure.ServerError()
                        }

                        handleFailure(failure)
                        loading.postValue(false)
                    }
                })
            }
        }
    }

    // A new card is made default only when no non-loyalty card is already the default
    private fun cardShouldBeDefault(customerCards: List<CustomerCard>): Boolean {
        // Example: cards [Loyalty default, Gift not default] give true, while [Gift default] gives
        // false.
        return !customerCards.any {
            it.cardType != "Loyalty" && it.defaultCardFlag
        }
    }

    /**
     * Public helper used before each add. On failure it reports ServerError and never calls func,
     * so the caller's work is skipped.
     */
    fun getCustomerCards(func: (List<CustomerCard>) -> Unit) {
        cardsRepository.getCardsWithBalance(object : LoadDataCallback<List<CustomerCard>> {
            override fun onDataLoaded(customerCards: List<CustomerCard>) {
                func(customerCards)
            }
            override fun onDataNotAvailable(message: String?) {
                handleFailure(Failure.ServerError())
            }
        })
    }

    var returnEvent = SingleLiveEvent<CustomerCard>()

    private fun handleCardAdded(card: CustomerCard) {
        returnEvent.postValue(card)
    }

    /**
     * In the edit flow the card keeps its existing default flag and the cards are not refetched.
     * In the add flow the request carries the programId and programFields that handleAddProgram
     * stored.
     */
    fun addCard(cardNumber: String, info: CardHolderInfo) {
        if (editingFlow) {
            val requestCard = createRequestCard(info, card.defaultCardFlag)
            // Replaces the card number that createRequestCard filled from employeeBadge.
            requestCard.cardNumber = cardNumber

            cardsRepository.updateCustomerCard(this.card, requestCard, object : LoadDataCallback2<CustomerCard> {
                override fun onDataLoaded(card: CustomerCard) {
                    handleCardAdded(card)
                    loading.postValue(false)
                }

                override fun onDataNotAvailable(failure: Failure) {
                    handleFailure(failure)
                    loading.postValue(false)
                }
            })
        }
        else {
            getCustomerCards {
                // Bundles the program id and field definitions with the cardholder request so the
                // repository can build the add call.
                val data = AddCustomerCardData(programId, programFields, createRequestCard(info, cardShouldBeDefault(it)))

                loading.postValue(true)

                cardsRepository.addCard(data, object : LoadDataCallback2<CustomerCard> {
                    override fun onDataLoaded(card: CustomerCard) {
                        handleCardAdded(card)
                        loading.postValue(false)
                    }

                    override fun onDataNotAvailable(failure: Failure) {
                        handleFailure(failure)
                        loading.postValue(false)
                    }
                })
            }
        }
    }

    /**
     * Builds a request with employeeBadge as the card number and a null program type. The
     * cardholder data takes the form values, with null in the first and ninth constructor slots.
     */
    private fun createRequestCard(info: CardHolderInfo, defaultCard: Boolean): AddCustomerCard {
        with(info) {
            val cardHolderData = CardHolderData(
                null,
                email,
                firstName,
                gender,
                language,
                lastName,
                phone,
                postalCode,
                null,
                employeeBadge,
                employeeName,
                employeePassword,
                employeePasswordConfirm
            )

            return AddCustomerCard(defaultCard, employeeBadge, null, cardHolderData)
        }
    }

    /**
     * Payload for createEvent. programImageLink is "" when the program has no image link.
     */
    data class GenerateCardInfo(val programName: String, val programId: Int, val programImageLink: String, val defaultFlag: Boolean, val minAmount: Double)
}
