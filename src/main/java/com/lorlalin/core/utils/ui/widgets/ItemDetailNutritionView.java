/*
 * Fills the nutrition tab of a menu item screen from a restaurant and a menu item. It shows a note
 * naming the restaurant and its allergy facts, a line of the item's allergens, and one row per
 * nutrition fact. The constructor inflates and attaches the layout, and init hides each section
 * whose source list is null or empty and otherwise builds its text or rows.
 */
package com.lorlalin.core.utils.ui.widgets;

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

public class ItemDetailNutritionView extends FrameLayout implements Consts
{
	private TextView mNoteTextView;
	private TextView mAllergyTextView;
	private LinearLayout mNutritionalInfoView; 
	
	public ItemDetailNutritionView(Context context)
	{
		super(context);
		
		View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_item_detail_nutrition, this, false);

		mNoteTextView = (TextView) rootView.findViewById(R.id.noteTextView);
		mAllergyTextView = (TextView) rootView.findViewById(R.id.allergyTextView);
		mNutritionalInfoView = (LinearLayout) rootView.findViewById(R.id.nutritionalView);

		addView(rootView);
	}
	
	public void init(Restaurant restaurant, MenuItem menuItem)
	{
		if (restaurant.getAllergyFacts() == null || restaurant.getAllergyFacts().size() <= 0)
		{
			mNoteTextView.setVisibility(View.GONE);
		}
		else
		{
			// The note resource is formatted with the restaurant name and followed by the fact
			// names, the first after a space and the rest after ", ", with a closing period. For
			// example, Milk and Eggs add " Milk, Eggs." The result is parsed as HTML.
			StringBuilder noteStringBuilder = new StringBuilder(String.format(getContext().getString(R.string.msg_nutrition_note), restaurant.getName()));
			boolean firstElement = true;
			for (AllergyFact allergyFact : restaurant.getAllergyFacts())
			{
				if(firstElement)
				{
					noteStringBuilder.append(" ");
					firstElement = false;
				}
				else
				{
					noteStringBuilder.append(", ");
				}
				noteStringBuilder.append(allergyFact.getName());
			}
			noteStringBuilder.append(".");
			mNoteTextView.setText(Html.fromHtml(noteStringBuilder.toString()));
		}
		
		if (menuItem.getAllergyFacts() == null || menuItem.getAllergyFacts().isEmpty())
		{
			mAllergyTextView.setVisibility(View.GONE);
		}
		else 
		{
			// Allergens use the same joining pattern but get no closing period.
			StringBuilder allergiesStringBuilder = new StringBuilder(getContext().getString(R.string.msg_alergens));
			boolean firstElement = true;
			for (AllergyFact allergyFact : menuItem.getAllergyFacts())
			{
				if(firstElement)
				{
					allergiesStringBuilder.append(" ");
					firstElement = false;
				}
				else
				{
					allergiesStringBuilder.append(", ");
				}
				allergiesStringBuilder.append(allergyFact.getName());
			}

			mAllergyTextView.setText(Html.fromHtml(allergiesStringBuilder.toString()));
		}

		if (menuItem.getNutritionFacts() == null || menuItem.getNutritionFacts().isEmpty())
		{
			mNutritionalInfoView.setVisibility(View.GONE);
		}
		else
		{
			for (NutritionFact nutrition : menuItem.getNutritionFacts())
			{
				// Inflated with no parent, so the row's own layout attributes are not applied, and
				// addView gives it the LinearLayout's default params.
				View row = LayoutInflater.from(getContext()).inflate(R.layout.nutritional_info_row, null, false);

				TextView nameTextView = (TextView) row.findViewById(R.id.nameTextView);
				nameTextView.setTypeface(FontFactory.getInstance().getTypeface(getContext(), FontFactory.FONT_MAIN_TEXT));
				nameTextView.setText(nutrition.getLabel());

				TextView countTextView = (TextView) row.findViewById(R.id.countTextView);
				countTextView.setTypeface(FontFactory.getInstance().getTypeface(getContext(), FontFactory.FONT_MAIN_TEXT));
				// Zero shows as "0"; any other amount gets two decimals with a US locale so the
				// separator is a dot, so 12.5 becomes "12.50".
				countTextView.setText(0 == nutrition.getDeciamalAmount() ? "0" : String.format(Locale.US, "%.2f",nutrition.getDeciamalAmount()));

				mNutritionalInfoView.addView(row);
			}
		}
	}
}
