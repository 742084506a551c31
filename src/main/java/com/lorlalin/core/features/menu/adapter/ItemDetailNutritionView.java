/*
 * Shows a restaurant's allergy note, a menu item's allergen list and a table of its nutrition
 * facts. The constructor inflates the layout once and keeps references to the note text, the
 * allergen text and the row container. init then fills each of the three sections, or hides it
 * with GONE when its list is null or empty. init appends nutrition rows to the container without
 * clearing it, so each further call adds another set of rows.
 */
package com.lorlalin.core.features.menu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AllergyFact;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.NutritionFact;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.Locale;

public class ItemDetailNutritionView extends FrameLayout implements Consts {

    private TextView mNoteTextView, mAllergyTextView;
    private LinearLayout mNutritionalInfoView;

    public ItemDetailNutritionView(Context context) {
        super(context);

        // Inflated with attachToRoot false so the child views can be looked up before the whole
        // tree is added to this frame at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_item_detail_nutrition, this, false);

        mNoteTextView = (TextView) view.findViewById(R.id.noteTextView);

        mAllergyTextView = (TextView) view.findViewById(R.id.allergyTextView);
        mNutritionalInfoView = (LinearLayout) view.findViewById(R.id.nutritionalView);


        addView(view);
    }


    public void init(Restaurant restaurant, MenuItem menuItem){
        if (restaurant.getAllergyFacts() != null && restaurant.getAllergyFacts().size() > 0) {
            // The note starts from a format string filled with the restaurant name, then lists
            // each allergy fact; with facts A and B the text ends with " A, B.".
            StringBuilder note = new StringBuilder(String.format(getContext().getString(R.string.msg_nutrition_note), restaurant.getName()));
            boolean isFirst = true;
            for (AllergyFact allergyFact : restaurant.getAllergyFacts()) {
                // The first entry is preceded by a single space after the prefix, and every later
                // one by a comma and space.
                if (isFirst) {
                    isFirst = false;
                    note.append(" ");
                } else {
                    note.append(", ");
                }
                note.append(allergyFact.getName());
            }
            note.append(".");

            // Parsed as HTML, so any markup in the string resource or the fact names is rendered
            // rather than shown literally.
            mNoteTextView.setText(Html.fromHtml(note.toString()));
        } else {
            mNoteTextView.setVisibility(View.GONE);
        }

        if (menuItem.getAllergyFacts() != null && !menuItem.getAllergyFacts().isEmpty()) {

            // Joined the same way as the note, but with the allergens prefix and no closing
            // period.
            StringBuilder allergyStr = new StringBuilder(getContext().getString(R.string.msg_alergens));
            boolean isFirst = true;
            for (AllergyFact allergyFact : menuItem.getAllergyFacts()) {
                if (isFirst) {
                    isFirst = false;
                    allergyStr.append(" ");
                } else {
                    allergyStr.append(", ");
                }
                allergyStr.append(allergyFact.getName());
            }

            mAllergyTextView.setText(Html.fromHtml(allergyStr.toString()));
        } else {
            mAllergyTextView.setVisibility(View.GONE);
        }
        if (menuItem.getNutritionFacts() != null && !menuItem.getNutritionFacts().isEmpty()) {
            for (NutritionFact nutritionFact : menuItem.getNutritionFacts()) {
                // Each row is inflated without a parent and then added to the container, so rows
                // appear in the order of the list.
                View nView = LayoutInflater.from(getContext()).inflate(R.layout.nutritional_info_row, null, false);
                TextView nameText = (TextView)nView.findViewById(R.id.nameTextView);
                nameText.setTypeface(FontFactory.getInstance().getTypeface(getContext(), FontFactory.FONT_MAIN_TEXT));
                nameText.setText(nutritionFact.getLabel());
                TextView countText = (TextView)nView.findViewById(R.id.countTextView);
                countText.setTypeface(FontFactory.getInstance().getTypeface(getContext(), FontFactory.FONT_MAIN_TEXT));
                // An amount of exactly 0 shows as "0"; any other uses two decimals in the US
                // locale, so the separator is a dot and 3.5 becomes "3.50".
                countText.setText(nutritionFact.getDeciamalAmount() == 0 ? "0" : String.format(Locale.US, "%.2f", nutritionFact.getDeciamalAmount()));

                mNutritionalInfoView.addView(nView);
            }
        }
        else{
                mNutritionalInfoView.setVisibility(View.GONE);
        }
    }


}
