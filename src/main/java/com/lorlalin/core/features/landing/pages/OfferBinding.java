/*
 * Data-binding adapters that turn offer data into the text of the app's TextView widget. One
 * builds the reward line with an optional use-by date, and the other builds a level and progress
 * summary. Layouts reach them through the rewardFormat, timeZone and progressFormat attributes.
 */
package com.lorlalin.core.features.landing.pages;

import android.content.Context;

import androidx.databinding.BindingAdapter;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.Date;

public class OfferBinding {
    @BindingAdapter({"rewardFormat", "timeZone"})
    public static void showTimeInterval(TextView textView, Date date, String timeZone) {
        String congratulations = textView.getContext().getString(R.string.reward_congratulations);

        String text;
        // With no date only the congratulations string is shown. Otherwise the use-by label and
        // the date are appended, formatted as MM/dd/yy in the time zone resolved by
        // Utils.getTimeZone.
        if (date == null) {
            text = congratulations;
        } else {
            text = congratulations + " "  +
                    textView.getContext().getString(R.string.title_use_by) + " " +
                    Utils.formatHumanTime("MM/dd/yy", Utils.getTimeZone(timeZone), date);
        }
        textView.setText(text);
    }


    @BindingAdapter({"progressFormat"})
    public static void formatProgressInfo(TextView textView, Offer item) {
        // A null offer leaves the view's existing text untouched.
        if (item == null){
            return;
        }

        Context context = textView.getContext();
        String text;
        // Any threshold type other than exactly Spend shows a count as the current value, then the
        // out-of label, then the threshold. Spend shows the current value as a percentage instead,
        // for example 40 followed by %. Both forms put the level on the first line.
        if (!item.getThresholdType().equals("Spend")){
            text = context.getString(R.string.level) + " " + item.getProgressStep() + "\n" +
                    context.getString(R.string.my_progress) + " " + item.getProgressCurrentValue() + " " +
                    context.getString(R.string.out_of) + " " + item.getProgressCurrentThreshold();
        } else {
            // Spend
            text = context.getString(R.string.level) + " " + item.getProgressStep() + "\n" +
                    context.getString(R.string.my_progress) + " "  + item.getProgressCurrentValuePercent() + "%";
        }
        textView.setText(text);
    }
}
