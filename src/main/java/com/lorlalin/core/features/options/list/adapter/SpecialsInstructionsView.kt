/*
 * Special-instructions variant of the group view. It inflates a second layout into the same view
 * and renders identically in kiosk and single-list modes. Each render caps the text field's
 * length, loads the node's specialInstructions, refreshes the remaining-character counter and
 * moves the cursor to the end. It then attaches a fresh watcher that writes edits back to that
 * node's ItemView and keeps the counter current.
 */
package com.lorlalin.core.features.options.list.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import com.lorlalin.core.R
import com.lorlalin.core.old.activities.BaseRestaurantActivity
import com.lorlalin.core.utils.ui.widgets.ActionEditText
import com.lorlalin.core.utils.ui.widgets.TextView

class SpecialsInstructionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GroupViewImpl(context, attrs, defStyleAttr) {

  /**
   * Holds the watcher from the previous render. Removing it before setText stops the old watcher
   * from writing the new text into the previously bound node's state.
   */
  private var textWatcher: TextWatcher? = null

  /**
   * Inflated after the parent's layout, so this view holds the children of both layouts.
   */
  init {
    inflate(context, R.layout.view_cell_item_special_instractions, this)
  }

  override fun render() {
    if (isKiosk) renderForKiosk() else renderForSingleList()
  }

  private fun renderForKiosk() {
    renderForSingleList()
  }

  private fun renderForSingleList() {
    val itemViewState = item.value
    // The limit comes from the hosting activity's restaurant when the context is a
    // BaseRestaurantActivity and the value is non-null; otherwise it is 40.
    val charactersCount =
      (context as? BaseRestaurantActivity)?.restaurant?.specialInstructionsLength ?: 40

    // Assigning this array replaces any filters already on the field.
    val filters = arrayOfNulls<InputFilter>(1)
    filters[0] = InputFilter.LengthFilter(charactersCount)
    findViewById<ActionEditText>(R.id.special_instructions_text).filters = filters

    textWatcher?.let {
      findViewById<ActionEditText>(R.id.special_instructions_text).removeTextChangedListener(it)
    }
    // The text is set while no watcher is attached, so loading it does not count as an edit.
    val specialInstructions = SpannableStringBuilder(itemViewState.specialInstructions)
    findViewById<ActionEditText>(R.id.special_instructions_text).setText(specialInstructions)

    updateCountLabel(charactersCount)

    // Places the cursor after the loaded text, or at 0 when the field is empty.
    findViewById<ActionEditText>(R.id.special_instructions_text).setSelection(
        findViewById<ActionEditText>(R.id.special_instructions_text).text?.length ?: 0)

    findViewById<ActionEditText>(R.id.special_instructions_text).addTextChangedListener(
        object : TextWatcher {
          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateCountLabel(charactersCount)
          }

          // Writes into the ItemView captured by this render, which is the node bound at the time
          // the watcher was created.
          override fun afterTextChanged(s: Editable) {
            itemViewState.specialInstructions = s.toString()
          }

          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

          }
        }.also { textWatcher = it })
  }

  private fun updateCountLabel(maxCharactersCount: Int) {
    val characterResSingle = resources.getString(R.string.label_count_character)
    val characterResPlural = resources.getString(R.string.label_count_characters)

    // Remaining equals the limit minus the current length. With a limit of 40, a length of 38
    // leaves 2 and shows the plural label, while 39 or 40 leave 1 or 0 and show the singular
    // label.
    val charactersLeftCount =
      maxCharactersCount -
          findViewById<ActionEditText>(R.id.special_instructions_text).length()

    if (charactersLeftCount > 1) {
      findViewById<TextView>(R.id.special_instructions_counter_label).text =
          characterResPlural
    } else {
      findViewById<TextView>(R.id.special_instructions_counter_label).text =
          characterResSingle
    }

    findViewById<TextView>(R.id.special_instructions_counter_value).text =
        charactersLeftCount.toString()
  }
}
