/*
 * Hosts the add, edit and gift-card screens in one activity. Callers build the launching intent
 * with one of the companion factories, each of which sets a different extra. On creation the
 * activity checks those extras in a fixed order and picks both the fragment it adds and the
 * toolbar title. The basket icon is hidden and the back arrow finishes the activity.
 */
package com.lorlalin.core.features.cards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.GiftProgram
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields
import com.lorlalin.core.utils.ui.widgets.TextView

class AddCardActivity : AppCompatActivity() {
    private lateinit var toolBarTitle: TextView
    private lateinit var basket: ImageView
    private lateinit var backBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout)
        toolBarTitle = findViewById(R.id.toolbarTitle)
        basket = findViewById(R.id.basket)
        backBtn = findViewById(R.id.back)
        basket.visibility = View.GONE
        backBtn.setOnClickListener { finish() }
        addFragment(savedInstanceState)
    }

    /**
     * The checks run in a fixed order: program id, then card, then gift program. An intent
     * carrying both a program id and a card therefore opens the program form under the add title.
     */
    private fun addFragment(savedInstanceState: Bundle?) {
        var title = when {
            intent.hasExtra(EXTRA_PROGRAM_ID) -> R.string.title_add_card
            intent.hasExtra(EXTRA_CARD) -> R.string.title_edit_card
            intent.hasExtra(EXTRA_GIFT_CARD_PROGRAM) -> R.string.title_add_gift_card
            else -> R.string.title_add_card
        }
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing fragment, so adding again would put a second copy in the
        // container. The title below is still set on every creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, when {
                intent.hasExtra(EXTRA_PROGRAM_ID) -> {
                    val programId = intent.getIntExtra(EXTRA_PROGRAM_ID, 0)
                    val programName = intent.getStringExtra(EXTRA_PROGRAM_NAME)
                    val programFields = intent.getParcelableExtra<CardHolderProfileFields>(EXTRA_PROGRAM_FIELDS)
                    AddCardFragment.forProgram(programId, programName, programFields)
                }
                intent.hasExtra(EXTRA_CARD) -> {
                    title = R.string.title_edit_card
                    val card = intent.getParcelableExtra<CustomerCard>(EXTRA_CARD)
                    AddCardFragment.forEdit(card)
                }
                intent.hasExtra(EXTRA_GIFT_CARD_PROGRAM) -> {
                    title = R.string.title_add_gift_card
                    val giftProgram = intent.getParcelableExtra<GiftProgram>(EXTRA_GIFT_CARD_PROGRAM)
                    AddCardFragment.forAddGiftCard(giftProgram)
                }
                else -> {
                    AddCardFragment()
                }
            }).commit()
        }
        toolBarTitle.text = this.resources.getString(title)
    }

    companion object {
        private const val EXTRA_CARD = "extra_card"
        private const val EXTRA_PROGRAM_ID = "extra_program_id"
        private const val EXTRA_PROGRAM_NAME = "extra_program_name"
        private const val EXTRA_PROGRAM_FIELDS = "extra_program_fields"
        private const val EXTRA_GIFT_CARD_PROGRAM = "extra_gift_card_program"
        /**
         * With no extras, addFragment falls through to a plain AddCardFragment and the add title.
         */
        fun callingIntentForAdd(context: Context) = Intent(context, AddCardActivity::class.java)
        fun callingIntentForEdit(context: Context, card: CustomerCard) = Intent(context, AddCardActivity::class.java).apply {
            // The cast selects the Parcelable overload of putExtra, which matches
            // getParcelableExtra in addFragment. The cast throws if the card is not Parcelable.
            putExtra(EXTRA_CARD, card as Parcelable)
        }
        fun callingIntentForProgram(context: Context, programId: Int, programName: String, programFields: CardHolderProfileFields?) = Intent(context, AddCardActivity::class.java).apply {
            putExtra(EXTRA_PROGRAM_ID, programId)
            putExtra(EXTRA_PROGRAM_NAME, programName)
            // With as?, null is stored when the fields are absent or not Parcelable. The branch in
            // addFragment depends only on the program id extra, so the form still opens.
            putExtra(EXTRA_PROGRAM_FIELDS, programFields as? Parcelable)
        }
        fun callingIntentForAddGiftCard(context: Context, giftCardProgram: GiftProgram) = Intent(context, AddCardActivity::class.java).apply {
            putExtra(EXTRA_GIFT_CARD_PROGRAM, giftCardProgram as? Parcelable)
        }
    }
}
