/*
 * Serves customer cards and payment card programs from a remote and a local
 * CustomerCardsDataSource, holding both in memory and exposing the same interface it wraps. A card
 * load goes cache, then remote, then the local store as a fallback. replaceBalance fills in
 * missing balances from the cache or the local store, and updateBalance then stores the list,
 * answers the callback and pushes the list to cardsObservable. Dirty flags send the next read past
 * the memory cache, while mLastReloadBalanceTime, stamped after a successful reload, keeps cached
 * balances in use for 20 000 ms. Program loads go cache, then local, then remote; card additions
 * are first checked against the program's required cardholder fields.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.MutableLiveData

import com.ellaza.asyncrequest.AsyncResult
import com.lorlalin.core.core.api.model.AddCustomerCard
import com.lorlalin.core.core.api.model.AddCustomerCardData
import com.lorlalin.core.core.api.model.Amount
import com.lorlalin.core.core.api.model.BaseProgram
import com.lorlalin.core.core.api.model.CardHolderData
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.PaymentCardBalance
import com.lorlalin.core.core.api.model.PaymentCardProgram
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields
import com.lorlalin.core.core.api.requests.GenerateCardRequest
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2
import com.lorlalin.core.features.cards.CardFailure
import com.lorlalin.core.features.cards.FieldFailure
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Concrete implementation to load customer cards and paymentPrograms.
 */
class CustomerCardsRepository private constructor(private val mCardsRemoteDataSource: CustomerCardsDataSource, private val mCustomerCardsLocalDataSource: CustomerCardsDataSource) : CustomerCardsDataSource {

    /**
     * Holds the single repository instance for the process.
     */
    companion object {

        private var repositoryInstance: CustomerCardsRepository? = null

        /**
         * Only the data sources given on the first call are kept; later calls ignore their
         * arguments and return the same instance.
         */
        fun getInstance(cardsRemoteDataSource: CustomerCardsDataSource, cardsLocalDataSource: CustomerCardsDataSource): CustomerCardsRepository =
                repositoryInstance ?: CustomerCardsRepository(cardsRemoteDataSource, cardsLocalDataSource).also { repositoryInstance = it }
    }

    /**
     * Null until programs are first loaded; the dirty flag below is set by
     * refreshPaymentCardPrograms and cleared by refreshPaymentPrograms.
     */
    private var mCachedPaymentCardProgram: List<PaymentCardProgram>? = null
    private var mCachePaymentCardProgramIsDirty: Boolean = false

    /**
     * refreshCards replaces this list as a whole and removeCards sets it to null, but balance
     * updates change its card objects in place.
     */
    private var mCachedCards: List<CustomerCard>? = null
    private var mCacheCardsIsDirty: Boolean = false
    /**
     * Milliseconds of the last updateBalanceInCachedCard call; it opens a 20 000 ms window in
     * getCardsWithBalance and getPaymentCardBalances.
     */
    private var mLastReloadBalanceTime = 0L

    /**
     * Get the customer cards and keep them in the cache.
     * Could load them from the local or from the remote data source.
     *
     * @return live data with Resource value that contain all customer cards
     */
    override fun getCardsWithBalance(): MutableLiveData<Resource<List<CustomerCard>>> = cardsObservable

    /**
     * One lazily built LiveData serves every caller of getCardsWithBalance(); postValueCards also
     * writes to it, so it reflects later cache updates and not only its own first load.
     */
    val cardsObservable: MutableLiveData<Resource<List<CustomerCard>>> by lazy {
        object : MutableLiveData<Resource<List<CustomerCard>>>() {
            /**
             * Kept per LiveData instance, so the load below runs once for the object's whole life.
             */
            var started = AtomicBoolean(false)
            override fun onActive() {
                super.onActive()
                // Only the first activation starts a load; when observers leave and return, no
                // reload happens and the last posted value is reused.
                if (started.compareAndSet(false, true)) {
                    // postValue is used because the data source callbacks may arrive off the main
                    // thread.
                    postValue(Resource.loading(null))
                    getCardsWithBalance(object : LoadDataCallback<List<CustomerCard>> {
                        override fun onDataLoaded(cards: List<CustomerCard>) {
                            postValue(Resource.success(cards))
                        }

                        override fun onDataNotAvailable(message: String) {
                            postValue(Resource.error(message, null))
                        }
                    })
                }
            }
        }
    }

    override fun getCardsWithBalance(callback: LoadDataCallback<List<CustomerCard>>) {
        val timeDiffToLastTryLoadCards = System.currentTimeMillis() - mLastReloadBalanceTime
        // The cache is served when it holds cards that are either clean, or patched by a balance
        // reload that happened less than 20 000 ms ago, whatever the dirty flag says.
        // For example, a reload at t and a call at t + 15 000 skips the remote source. Because
        // mLastReloadBalanceTime starts at 0, the time window never applies before the first
        // reload.
        if (mCachedCards != null && (!mCacheCardsIsDirty || timeDiffToLastTryLoadCards < 20_000)) {
            callback.onDataLoaded(mCachedCards)
        } else {
            // A successful remote load goes to replaceBalance with the default needToSave, so the
            // cards are also written to the local store.
            mCardsRemoteDataSource.getCardsWithBalance(object : LoadDataCallback<List<CustomerCard>> {
                override fun onDataLoaded(customerCards: List<CustomerCard>) {
                    replaceBalance(customerCards, callback)
                }

                // On remote failure the saved local cards are used instead, with needToSave false;
                // updateBalance then marks the cache dirty, so a later call outside the reload
                // window asks the remote source again.
                override fun onDataNotAvailable(message: String?) {
                    val localCardList = mCustomerCardsLocalDataSource.getAllCards()?.toList()
                    // With nothing stored locally, the remote message is passed on as is and the
                    // cache is left unchanged.
                    if (localCardList.isNullOrEmpty()) {
                        callback.onDataNotAvailable(message)
                    } else {
                        replaceBalance(localCardList, callback, false)
                    }
                }
            })
        }
    }

    /**
     * Goes straight to the remote source; this result does not touch the cache, the dirty flag or
     * cardsObservable.
     */
    override fun getCardsWithBalanceSync(): AsyncResult<Array<CustomerCard>> = mCardsRemoteDataSource.getCardsWithBalanceSync()

    /**
     * Cards that came without a balance are marked as not latest data and take
     * the balance of the matching cached card, or of the matching card in the
     * local data source when nothing is cached yet.
     *
     * @param customerCards - list of customer cards
     * @param callback - receives the cached cards once they are updated
     * @param needToSave - whether the cards are saved in the local data source
     */
    fun replaceBalance(customerCards: List<CustomerCard>, callback: LoadDataCallback<List<CustomerCard>>, needToSave: Boolean = true) {
        val cardsWithBalance = mutableListOf<CustomerCard>()
        val cardsWithoutBalance = mutableListOf<CustomerCard>()
        customerCards.forEach {
            // Cards that require sign-up count as having a balance even when it is null. For
            // example, card A with a null balance and no sign-up goes to cardsWithoutBalance, and
            // card B with a null balance but isRequireSignUp goes to cardsWithBalance.
            if (it.paymentCardBalance == null && !it.isRequireSignUp) {
                cardsWithoutBalance.add(it)
            } else {
                cardsWithBalance.add(it)
            }
        }
        if (cardsWithoutBalance.isNotEmpty()) {
            cardsWithoutBalance.forEach {
                // The flag is set before the lookup, so a card stays marked even after it takes a
                // balance from the cache or the local store.
                it.isNotLatestData = true
            }
            // With no cache yet, the local store is the only source of earlier balances, and both
            // of its outcomes end in updateBalance.
            if (mCachedCards == null) {
                mCustomerCardsLocalDataSource.getCardsWithBalance(object : LoadDataCallback<List<CustomerCard>> {
                    override fun onDataLoaded(cards: List<CustomerCard>) {
                        cardsWithoutBalance.forEach {
                            // Cards match by cardId and the first match wins; a card with no match
                            // keeps its null balance.
                            val card = cards.firstOrNull { c -> c.cardId == it.cardId }
                            if (card != null) {
                                it.paymentCardBalance = card.paymentCardBalance
                            }
                        }
                        updateBalance(cardsWithBalance, cardsWithoutBalance, needToSave, callback)
                    }

                    override fun onDataNotAvailable(message: String?) {
                        updateBalance(cardsWithBalance, cardsWithoutBalance, needToSave, callback)
                    }
                })
            } else {
                // The lookup uses the previous cache, which must happen here, before updateBalance
                // replaces mCachedCards with the new list.
                cardsWithoutBalance.forEach {
                    val card = mCachedCards?.firstOrNull { c -> c.cardId == it.cardId }
                    if (card != null) {
                        it.paymentCardBalance = card.paymentCardBalance
                    }
                }
                updateBalance(cardsWithBalance, cardsWithoutBalance, needToSave, callback)
            }
        } else {
            updateBalance(cardsWithBalance, cardsWithoutBalance, needToSave, callback)
        }
    }

    /**
     * The stored list puts cards with a balance first and those without after them, so the source
     * order can change. For example, [A without balance, B with balance] is stored as [B, A].
     */
    private fun updateBalance(cardsWithBalance: List<CustomerCard>, cardsWithoutBalance: List<CustomerCard>, needToSave: Boolean, callback: LoadDataCallback<List<CustomerCard>>) {
        refreshCards(cardsWithBalance + cardsWithoutBalance, needToSave)
        // Cards that did not come from a fresh remote load are kept but marked dirty, so the next
        // load retries the remote source.
        if (!needToSave) mCacheCardsIsDirty = true
        // refreshCards has just assigned a non-null list, so the callback is reached here.
        mCachedCards?.let {
            callback.onDataLoaded(it)
        }
        postValueCards()
    }

    /**
     * Publishes the current cache as a success Resource on cardsObservable; a null cache is
     * published as success with null data.
     */
    fun postValueCards() {
        if (cardsObservable.value != mCachedCards) {
            cardsObservable.postValue(Resource.success(mCachedCards))
        }
    }

    /**
     * The dirty flag and reload time are left as they are; the null cache alone makes the next
     * getCardsWithBalance go to the remote source.
     */
    override fun removeCards() {
        mCachedCards = null
        mCustomerCardsLocalDataSource.removeCards()
    }

    /**
     * Only marks the card cache dirty without fetching anything; the next getCardsWithBalance goes
     * remote unless a reload happened within the last 20 000 ms.
     */
    override fun refreshCards() {
        mCacheCardsIsDirty = true
    }

    /**
     * The next getAllPaymentPrograms then skips both the cache and the local store and asks the
     * remote source.
     */
    override fun refreshPaymentCardPrograms() {
        mCachePaymentCardProgramIsDirty = true
    }

    /**
     * An empty list also becomes the cache, and it is served like any other clean cache; the write
     * to the local store happens only for a non-empty list with needToSave set.
     */
    fun refreshCards(customerCards: List<CustomerCard>, needToSave: Boolean = true) {
        mCachedCards = customerCards
        mCacheCardsIsDirty = false
        if (customerCards.isNotEmpty()) {
            if (needToSave) {
                mCustomerCardsLocalDataSource.saveCustomerCards(customerCards.toTypedArray())
            }
        }
    }

    /**
     * The time is stamped even when no cached card matches; when one does, its balance is replaced
     * in place, so every holder of the cached list sees the change.
     */
    fun updateBalanceInCachedCard(customerCard: CustomerCard) {
        mLastReloadBalanceTime = System.currentTimeMillis()
        val card = mCachedCards?.firstOrNull { it.cardId == customerCard.cardId }
        if (card != null) {
            card.paymentCardBalance = customerCard.paymentCardBalance
        }
    }

    private fun refreshPaymentPrograms(programs: List<PaymentCardProgram>) {
        mCachedPaymentCardProgram = programs
        mCachePaymentCardProgramIsDirty = false
    }

    /**
     * Reads the local store directly; the memory cache is not consulted or updated.
     */
    override fun getAllCards(): Array<CustomerCard> = mCustomerCardsLocalDataSource.getAllCards()

    override fun getPaymentCardBalance(card: CustomerCard?, callback: LoadDataCallback<CustomerCard>?) {

    }

    /**
     * The result is not written to the cache; a failure message becomes a typed Failure through
     * convertFailure.
     */
    override fun getPaymentCardBalance(card: CustomerCard, callback: LoadDataCallback2<CustomerCard>) {
        mCardsRemoteDataSource.getPaymentCardBalance(card, object : LoadDataCallback<CustomerCard> {
            override fun onDataLoaded(returnObject: CustomerCard) {
                callback.onDataLoaded(returnObject)
            }

            override fun onDataNotAvailable(message: String?) {
                convertFailure(message, callback)
            }
        })
    }

    /**
     * Passes straight through to the remote source; addCard(params, callback) is the path that
     * also appends the new card to the cache.
     */
    override fun addCard(programId: Int, card: AddCustomerCard, callback: LoadDataCallback<CustomerCard>) {
        mCardsRemoteDataSource.addCard(programId, card, callback)
    }

    /**
     * Remote only; the card cache is neither updated nor marked dirty.
     */
    override fun generateGiftCard(programId: Int, card: GenerateCardRequest, callback: LoadDataCallback<CustomerCard>) {
        mCardsRemoteDataSource.generateGiftCard(programId, card, callback)
    }

    /**
     * Remote only; the caller's listener receives the result and the cache is untouched.
     */
    override fun updateCustomerCard(card: CustomerCard, editCard: AddCustomerCard, callback: OnUserCardsChangedListener) {
        mCardsRemoteDataSource.updateCustomerCard(card, editCard, callback)
    }

    /**
     * Both outcomes are passed through to the caller unchanged, and the cache is not updated.
     */
    override fun updateCustomerCard(card: CustomerCard, editCard: AddCustomerCard, callback: LoadDataCallback2<CustomerCard>) {
        mCardsRemoteDataSource.updateCustomerCard(card, editCard, object : LoadDataCallback2<CustomerCard> {
            override fun onDataNotAvailable(failure: Failure) {
                callback.onDataNotAvailable(failure)
            }

            override fun onDataLoaded(returnObject: CustomerCard) {
                callback.onDataLoaded(returnObject)
            }
        })
    }

    /**
     * Remote only; the removed card stays in the memory cache until the next full load.
     */
    override fun removeCustomerCard(card: CustomerCard, callback: OnUserCardsChangedListener) {
        mCardsRemoteDataSource.removeCustomerCard(card, callback)
    }

    override fun addCard(card: AddCustomerCard, programId: Int, callback: OnUserCardsChangedListener) {
        mCardsRemoteDataSource.addCard(card, programId, callback)
    }

    /**
     * With no saved cards this becomes a full getCardsWithBalance load; otherwise only the first
     * saved card's balance is asked for remotely, and on success the caller gets a one-item list
     * that is not cached.
     */
    override fun getPaymentCards(callback: LoadDataCallback<List<CustomerCard>>) {
        val localCardList = mCustomerCardsLocalDataSource.getAllCards()?.toList()
        if (localCardList.isNullOrEmpty()) {
            getCardsWithBalance(callback)
            return
        }
        // localCardList is non-empty at this point, so first() has an element.
        mCardsRemoteDataSource.getPaymentCardBalance(localCardList.first(), object : LoadDataCallback<CustomerCard> {
            override fun onDataLoaded(customerCard: CustomerCard) {
                callback.onDataLoaded(listOf(customerCard))
            }

            override fun onDataNotAvailable(message: String?) {
                if (localCardList.isNotEmpty()) {
                    // On failure every saved card goes through replaceBalance without saving,
                    // which also replaces the cache and marks it dirty.
                    replaceBalance(localCardList, callback, false)
                } else {
                    callback.onDataNotAvailable(message)
                }
            }
        })
    }

    /**
     * Within 20 000 ms of the last reload the answer comes from the cache, otherwise from the
     * remote source. For example, with a reload at t, a call at t + 5 000 for a cached card
     * returns a one-item list of its balance, and a call at t + 25 000 asks the remote source.
     */
    override fun getPaymentCardBalances(card: CustomerCard?, callback: LoadDataCallback<List<PaymentCardBalance>>?) {
        if (System.currentTimeMillis() - mLastReloadBalanceTime < 20_000) {
            val cachedCard = mCachedCards?.firstOrNull { it.cardId == card?.cardId }
            if (cachedCard == null) {
                // A card missing from the cache inside the window gets an error rather than a
                // remote lookup; with a null callback nothing is reported.
                callback?.onDataNotAvailable("Some problem occurred.")
            } else {
                // A cached card with the same cardId must exist, and the balance returned is the
                // one on the cached card. If that card has no balance, onDataLoaded receives null.
                callback?.onDataLoaded(cachedCard.paymentCardBalance?.let { listOf(it).toMutableList() })
            }
        } else {
            mCardsRemoteDataSource.getPaymentCardBalances(card, callback)
        }
    }

    /**
     * Unlike cardsObservable, each call builds a new LiveData, so every returned instance runs its
     * own load on its first activation.
     */
    override fun getAllPaymentPrograms(): MutableLiveData<Resource<List<PaymentCardProgram>>> {
        return object : MutableLiveData<Resource<List<PaymentCardProgram>>>() {
            var started = AtomicBoolean(false)
            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    postValue(Resource.loading(null))
                    getAllPaymentPrograms(object : LoadDataCallback<List<PaymentCardProgram>> {
                        override fun onDataLoaded(paymentCardProgram: List<PaymentCardProgram>) {
                            postValue(Resource.success(paymentCardProgram))
                        }

                        override fun onDataNotAvailable(message: String) {
                            postValue(Resource.error(message, null))
                        }
                    })
                }
            }
        }
    }

    /**
     * A clean, non-null cache is served at once. When dirty, only the remote source is asked. When
     * clean but empty, the local store is tried first and the remote source only if the local
     * store has nothing.
     */
    override fun getAllPaymentPrograms(callback: LoadDataCallback<List<PaymentCardProgram>>) {
        mCachedPaymentCardProgram?.let {
            if (!mCachePaymentCardProgramIsDirty) {
                callback.onDataLoaded(it)
                return
            }
        }
        // When dirty, the local store is skipped even though the cache is empty, so stale saved
        // programs are not served.
        if (mCachePaymentCardProgramIsDirty) {
            getPaymentProgramRemote(callback)
        } else {
            mCustomerCardsLocalDataSource.getAllPaymentPrograms(object : LoadDataCallback<List<PaymentCardProgram>> {
                override fun onDataLoaded(programs: List<PaymentCardProgram>) {
                    // Local results become the cache; the dirty flag was already false on this
                    // path.
                    refreshPaymentPrograms(programs)
                    callback.onDataLoaded(programs)
                }

                override fun onDataNotAvailable(message: String) {
                    getPaymentProgramRemote(callback)
                }
            })
        }
    }

    /**
     * Remote success updates both the memory cache and the local store. On failure the saved local
     * programs are returned without being cached, so the dirty flag keeps its value and the next
     * call tries the remote source again.
     */
    private fun getPaymentProgramRemote(callback: LoadDataCallback<List<PaymentCardProgram>>) {
        mCardsRemoteDataSource.getAllPaymentPrograms(object : LoadDataCallback<List<PaymentCardProgram>> {
            override fun onDataLoaded(programs: List<PaymentCardProgram>) {
                refreshPaymentPrograms(programs)
                refreshPaymentProgramsLocal(programs)
                // mCachedPaymentCardProgram was set to programs two lines above, so this is the
                // list just received.
                callback.onDataLoaded(mCachedPaymentCardProgram)
            }

            override fun onDataNotAvailable(message: String) {
                val localList = mCustomerCardsLocalDataSource.getPaymentPrograms()?.toList()
                if (localList.isNullOrEmpty()) {
                    callback.onDataNotAvailable(message)
                } else {
                    callback.onDataLoaded(localList)
                }
            }
        })
    }

    private fun refreshPaymentProgramsLocal(programs: List<PaymentCardProgram>) {
        mCustomerCardsLocalDataSource.savePaymentPrograms(programs.toTypedArray())
    }

    /**
     * Validation runs before any remote call. When it fails, the remote source is not called and
     * the caller gets CardFieldNotValid listing each failing field from gatherFailureFields.
     */
    override fun addCard(params: AddCustomerCardData, callback: LoadDataCallback2<CustomerCard>) {
        val card = params.card
        if (isValid(card?.cardholderData, params.programFields)) {
            addCard(params.programId, card, object : LoadDataCallback<CustomerCard> {
                override fun onDataLoaded(card: CustomerCard) {
                    // When the cards were loaded, the new card is appended and saved to the local
                    // store; otherwise the next load fetches it.
                    mCachedCards?.let {
                        val cardsTemp = ArrayList<CustomerCard>(it)
                        cardsTemp.add(card)
                        // refreshCards saves the whole list locally, since needToSave defaults to
                        // true, and clears the dirty flag.
                        refreshCards(cardsTemp)
                    }
                    callback.onDataLoaded(card)
                }

                override fun onDataNotAvailable(message: String?) {
                    convertFailure(message, callback)
                }
            })
        } else {
            callback.onDataNotAvailable(CardFailure.CardFieldNotValid(gatherFailureFields(card?.cardholderData, params.programFields)))
        }
    }

    /**
     * The listed codes map to specific failures; any other message, null included, becomes a
     * ServerError.
     */
    private fun convertFailure(message: String?, callback: LoadDataCallback2<CustomerCard>) {
        val failure = when (message) {
            "ERR137" -> Failure.NeedSecureFlowError()
            "ERR248" -> CardFailure.LoginFailed()
            "ERR249" -> CardFailure.CredentialsExpired()
            "ERR251" -> CardFailure.CannotFindBadge()
            else -> Failure.ServerError()
        }
        callback.onDataNotAvailable(failure)
    }

    override fun reloadCustomerCard(restaurant: Restaurant?, card: CustomerCard, amount: Amount, callback: LoadDataCallback2<CustomerCard>) {
        mCardsRemoteDataSource.reloadCustomerCard(restaurant, card, amount, object : LoadDataCallback<CustomerCard> {
            override fun onDataLoaded(returnObject: CustomerCard) {
                // Marking the cache dirty and then stamping the reload time keeps the cache in use
                // for 20 000 ms with the new balance patched in; after that window the next load
                // goes to the remote source.
                refreshCards()
                updateBalanceInCachedCard(returnObject)
                callback.onDataLoaded(returnObject)
            }

            override fun onDataNotAvailable(message: String?) {
                convertFailure(message, callback)
            }
        })
    }

    override fun reloadCustomerCard(restaurant: Restaurant?, card: CustomerCard, amount: Amount, callback: LoadDataCallback<CustomerCard>) {
        throw RuntimeException("not implemented")
    }

    override fun getCustomerCardsByPrograms(programIds: List<BaseProgram>, hideClientAppPrograms: Boolean, callBack: UseCase.Callback<List<CustomerCard>>) {
        // Programs are loaded first because the client-level filter needs them; the cards are then
        // loaded through the cached path.
        getAllPaymentPrograms(object : LoadDataCallback<List<PaymentCardProgram>> {
            override fun onDataLoaded(paymentCardPrograms: List<PaymentCardProgram>) {
                val allPrograms = if (hideClientAppPrograms) {
                    // toMutableList gives a copy, so the filter below removes entries without
                    // changing the caller's programIds.
                    filterOnlyRestaurantLevelProgram(paymentCardPrograms, programIds.toMutableList())
                } else {
                    programIds
                }
                getCardsWithBalance(object : LoadDataCallback<List<CustomerCard>> {
                    override fun onDataLoaded(cards: List<CustomerCard>) {
                        callBack.onDataLoaded(filterCardsByPrograms(cards, allPrograms))
                    }

                    override fun onDataNotAvailable(message: String?) {
                        // Both failure paths drop the message and report a plain ServerError.
                        callBack.onDataNotAvailable(Failure.ServerError())
                    }
                })
            }

            override fun onDataNotAvailable(message: String?) {
                callBack.onDataNotAvailable(Failure.ServerError())
            }
        })
    }

    /**
     * Keeps the cards whose program id appears in programToShow, in their original order, and the
     * break adds each card at most once. For example, cards on programs [1, 2, 1] with
     * programToShow [1] give the first and third card.
     */
    fun filterCardsByPrograms(cards: List<CustomerCard>, programToShow: List<BaseProgram>): List<CustomerCard> {
        val customerCardsFiltered = mutableListOf<CustomerCard>()
        cards.forEach { customerCard ->
            for (program in programToShow) {
                if (customerCard.getPaymentCardProgram().programId == program.programId) {
                    customerCardsFiltered.add(customerCard)
                    break
                }
            }
        }
        return customerCardsFiltered
    }

    /**
     * in case when we must hide all client-level programs we must filter our all programs that client
     * app have and as result we will have only restaurant-level programs.
     */
    private fun filterOnlyRestaurantLevelProgram(clientAppLevelPrograms: List<PaymentCardProgram>, allRestaurantPrograms: MutableList<BaseProgram>): MutableList<BaseProgram> {
        // Removes in place and returns the same list: programs with an empty name go first, then
        // any whose id is in clientAppLevelPrograms. For example, [1 "A", 2 "", 3 "C"] with client
        // programs [3] leaves [1 "A"].
        val iterator = allRestaurantPrograms.iterator()
        while (iterator.hasNext()) {
            val program = iterator.next()
            if (program.programName.isEmpty()) {
                iterator.remove()
                continue
            }
            for (clientAppProgram in clientAppLevelPrograms) {
                if (program.programId == clientAppProgram.programId) {
                    iterator.remove()
                    break
                }
            }
        }
        return allRestaurantPrograms
    }

    /**
     * Read from the local store only; the program cache is not consulted.
     */
    override fun getPaymentPrograms(): Array<PaymentCardProgram> = mCustomerCardsLocalDataSource.getPaymentPrograms()

    /**
     * Remote only; the card cache is not changed.
     */
    override fun addCardForTransfer(paymentCardProgram: Int, customerId: Int, cardId: String, cardNumber: String, callback: LoadDataCallback<PaymentCardBalance>) {
        mCardsRemoteDataSource.addCardForTransfer(paymentCardProgram, customerId, cardId, cardNumber, callback)
    }

    /**
     * Collects every failure instead of stopping at the first. A field fails when the program
     * marks it required and its value is null or empty, and with null programFields the list is
     * empty.
     */
    fun gatherFailureFields(cardData: CardHolderData?, programFields: CardHolderProfileFields?): List<FieldFailure> {
        val failureFields = mutableListOf<FieldFailure>()
        if (programFields != null) {
            if (programFields.cardHolderFirstName?.isRequired == true && (cardData?.cardHolderFirstName.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderFirstNameEmptyFailure())
            }
            if (programFields.cardHolderLastName?.isRequired == true && (cardData?.cardHolderLastName.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderLastNameEmptyFailure())
            }
            if (programFields.cardHolderEmail?.isRequired == true && (cardData?.cardHolderEmail.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderEmailEmptyFailure())
            }
            if (programFields.cardHolderPhone?.isRequired == true && (cardData?.cardHolderPhone.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderPhoneEmptyFailure())
            }
            if (programFields.cardHolderPostalCode?.isRequired == true && (cardData?.cardHolderPostalCode.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderPostalEmptyCodeFailure())
            }
            if (programFields.cardHolderGender?.isRequired == true && (cardData?.cardHolderGender.isNullOrEmpty())) {
                failureFields.add(FieldFailure.CardHolderGenderEmptyFailure())
            }
            if (programFields.employeeBadge?.isRequired == true && (cardData?.employeeBadge.isNullOrEmpty())) {
                failureFields.add(FieldFailure.EmployeeBadgeEmptyFailure())
            }
            if (programFields.employeeName?.isRequired == true && (cardData?.employeeName.isNullOrEmpty())) {
                failureFields.add(FieldFailure.EmployeeNameEmptyFailure())
            }
            if (programFields.employeePassword?.isRequired == true && (cardData?.employeePassword.isNullOrEmpty())) {
                failureFields.add(FieldFailure.EmployeePasswordEmptyFailure())
            }
            if (programFields.employeePasswordConfirm?.isRequired == true && (cardData?.employeePasswordConfirm.isNullOrEmpty())) {
                failureFields.add(FieldFailure.EmployeePasswordConfirmEmptyFailure())
            }
            // The length and match rules apply only when both the password and its confirmation
            // are required. For example, "abc" and "abcd" add two length failures and a mismatch
            // failure.
            if (programFields.employeePassword?.isRequired == true && programFields.employeePasswordConfirm?.isRequired == true) {
                if ((cardData?.employeePassword?.length ?: 0) < 6) {
                    failureFields.add(FieldFailure.EmployeePasswordLengthFailure())
                }
                if ((cardData?.employeePasswordConfirm?.length ?: 0) < 6) {
                    failureFields.add(FieldFailure.EmployeePasswordConfirmLengthFailure())
                }
                // Null is read as an empty string on both sides, so two missing values count as
                // equal here.
                if (cardData?.employeePassword ?: "" != cardData?.employeePasswordConfirm ?: "") {
                    failureFields.add(FieldFailure.EmployeePasswordNotEqualFailure())
                }
            }
        }
        return failureFields
    }

    /**
     * Runs the same checks as gatherFailureFields but stops at the first failure; addCard relies
     * on the two agreeing, so a change to one rule must be made in both. Null programFields means
     * nothing is required.
     */
    fun isValid(cardData: CardHolderData?, programFields: CardHolderProfileFields?): Boolean {
        programFields?.let {
            // The expression ?.isEmpty() != false is true for both a null and an empty value.
            if (it.cardHolderFirstName?.isRequired == true && cardData?.cardHolderFirstName?.isEmpty() != false) {
                return false
            }
            if (it.cardHolderLastName?.isRequired == true && cardData?.cardHolderLastName?.isEmpty() != false) {
                return false
            }
            if (it.cardHolderEmail?.isRequired == true && cardData?.cardHolderEmail?.isEmpty() != false) {
                return false
            }
            if (it.cardHolderPhone?.isRequired == true && cardData?.cardHolderPhone?.isEmpty() != false) {
                return false
            }
            if (it.cardHolderPostalCode?.isRequired == true && cardData?.cardHolderPostalCode?.isEmpty() != false) {
                return false
            }
            if (it.cardHolderGender?.isRequired == true && cardData?.cardHolderGender?.isEmpty() != false) {
                return false
            }
            if (it.employeeBadge?.isRequired == true && cardData?.employeeBadge?.isEmpty() != false) {
                return false
            }
            if (it.employeeName?.isRequired == true && cardData?.employeeName?.isEmpty() != false) {
                return false
            }
            if (it.employeePassword?.isRequired == true && cardData?.employeePassword?.isEmpty() != false) {
                return false
            }
            if (it.employeePasswordConfirm?.isRequired == true && cardData?.employeePasswordConfirm?.isEmpty() != false) {
                return false
            }
            if (it.employeePassword?.isRequired == true && it.employeePasswordConfirm?.isRequired == true) {
                if ((cardData?.employeePassword?.length ?: 0) < 6 || (cardData?.employeePasswordConfirm?.length ?: 0) < 6) {
                    return false
                }
                // The length check above already required at least 6 characters in both values, so
                // neither is null when the non-null assertions run.
                if (cardData?.employeePassword!! != cardData?.employeePasswordConfirm!!) {
                    return false
                }
            }
            return true
        }
        return true
    }

    override fun savePaymentPrograms(paymentCardPrograms: Array<PaymentCardProgram>) {

    }

    /**
     * Writes to the local store only; the memory cache and cardsObservable keep their current
     * values.
     */
    override fun saveCustomerCards(customerCards: Array<CustomerCard>) {
        mCustomerCardsLocalDataSource.saveCustomerCards(customerCards)
    }
}
