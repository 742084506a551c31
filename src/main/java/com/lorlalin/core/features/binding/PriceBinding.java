/*
 * Builds a price label for a list of PriceNew entries and binds it to a TextView, optionally
 * followed by a calorie suffix. formatPriceLabel picks a layout from the list size: one entry
 * prints that price, two print both sizes with their prices, and any other count prints the lowest
 * and highest amounts. appendOnePrice and appendCalories build the string pieces. The min and max
 * helpers scan the list, and the calorie helpers skip entries whose calorie count is null.
 */
package com.lorlalin.core.features.binding;

import androidx.databinding.BindingAdapter;

import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class PriceBinding {
    @BindingAdapter({"prices", "displayCalories"})
    public static void showPrice(TextView view, List<PriceNew> prices, boolean displayCalories) {
        String label = formatPriceLabel(prices, displayCalories);
        // An empty label leaves the view's existing text in place instead of clearing it.
        if (label.isEmpty()) {
            return;
        }
        view.setText(label);
    }

    public static String formatPriceLabel(List<PriceNew> prices, boolean displayCalories) {
        // A null list gives an empty string. An empty list reaches the last branch, where both min
        // and max prices come back null, so nothing is appended.
        if (prices == null) return "";
        StringBuilder sb = new StringBuilder();
        if (prices.size() == 1) {
            // BL: return price instead of size.
            appendOnePrice(prices, displayCalories, sb, prices.get(0));
        } else if (prices.size()==2){
            // BL: show price as Small 13.99 / Large 17.99 {Calories}
            sb.append(prices.get(0).getSize());
            // Example: Small at 13.99 and Large at 17.99 gives "Small 13.99 / Large 17.99" plus
            // calories. The second amount goes through appendOnePrice, so a second amount of zero
            // or less prints its size text instead of a price.
            sb.append(" ");
            sb.append(Utils.formatShortPrice(prices.get(0).getAmount()));
            sb.append(" / ");
            sb.append(prices.get(1).getSize());
            sb.append(" ");
            appendOnePrice(prices, displayCalories, sb, prices.get(1));

        } else {
            // BL: return min and max price from array.
            PriceNew minPrice = getMinPrice(prices);
            PriceNew maxPrice = getMaxPrice(prices);
            // getMinPrice and getMaxPrice differ only for a one-element list, where the minimum is
            // null and the maximum is that element; these two branches print whichever side
            // exists.
            if (minPrice == null && maxPrice != null) {
                appendOnePrice(prices, displayCalories, sb, maxPrice);
            } else if (maxPrice == null && minPrice != null) {
                appendOnePrice(prices, displayCalories, sb, minPrice);
            } else if (minPrice != null) {
                // BL: if max and min prices are same return only one.
                if (minPrice.getAmount() == maxPrice.getAmount()) {
                    appendOnePrice(prices, displayCalories, sb, minPrice);
                } else {
                    // Calories are switched off for each side and appended once after the range.
                    // Example: amounts 8, 12 and 10 give min 8 and max 12, so the label is 8 "to"
                    // 12, each formatted, then the calorie suffix.
                    appendOnePrice(prices, false, sb, minPrice);
                    sb.append(" to ");
                    appendOnePrice(prices, false, sb, maxPrice);
                    sb.append(appendCalories(displayCalories, prices));
                }
            }
        }
        return sb.toString();
    }

    private static void appendOnePrice(List<PriceNew> prices, boolean displayCalories, StringBuilder sb, PriceNew price) {
        // A positive amount is formatted as a bill price; an amount of zero or less shows the size
        // text instead.
        sb.append(price.getAmount() > 0 ? Utils.formatBillPrice(price.getAmount()) : price.getSize());
        // The calorie suffix covers the whole list, not just this price.
        sb.append(appendCalories(displayCalories, prices));
    }

    public static String appendCalories(boolean displayCalories, List<PriceNew> prices) {
        if (!displayCalories) return "";
        Integer max = getMaxCalories(prices);
        Integer min = getMinCalories(prices);
        // Example: calorie counts 200, null and 450 give min 200 and max 450, so the result is "
        // (200Cals -450Cals)". Equal values collapse to one number, as in " (200 Cals)".
        if (min == null && max == null) {
            return "";
        }
        if (min == null) {
            return " (" + max + " Cals)";
        }
        if (max == null) {
            return " (" + min + " Cals)";
        }
        if (max.equals(min)){
            return " (" + max + " Cals)";
        }
    return " (" + min + "Cals -" + max + "Cals)";
    }

    public static String formatCalories(List<PriceNew> prices) {
        // Uses the same min/max logic as appendCalories, but without the displayCalories check or
        // the parentheses; 200 and 450 give " 200-450 Cals".
        Integer max = getMaxCalories(prices);
        Integer min = getMinCalories(prices);
        if (min == null && max == null) {
            return "";
        }
        if (min == null) {
            return " " + max + " Cals";
        }
        if (max == null) {
            return " " + min + " Cals";
        }
        if (max.equals(min)){
            return " " + max + " Cals";
        }
        return " " + min + "-" + max + " Cals";
    }

    private static Integer getMinCalories(List<PriceNew> sizePrices) {
        Integer minCalories = null;
        for (PriceNew price : sizePrices) {
            Integer calCounts = price.getCalCount();
            // Entries with no calorie count are skipped, so a list whose counts are all null
            // yields null.
            if (calCounts == null) continue;
            if (minCalories == null || calCounts < minCalories) {
                minCalories = calCounts;
            }
        }
        return minCalories;
    }

    private static Integer getMaxCalories(List<PriceNew> sizePrices) {
        Integer maxCalories = null;
        for (PriceNew price : sizePrices) {
            Integer calCounts = price.getCalCount();
            if (calCounts == null) continue;
            if (maxCalories == null || calCounts > maxCalories) {
                maxCalories = calCounts;
            }
        }
        return maxCalories;
    }

    private static PriceNew getMinPrice(List<PriceNew> sizePrices) {
        PriceNew minPrice = null;
        if (sizePrices != null && !sizePrices.isEmpty()) {
            // A single entry returns null here, whereas getMaxPrice returns that entry. When
            // amounts tie, the earliest entry is kept because the comparison is strict.
            if (sizePrices.size() == 1) {
                return null;
            } else {
                minPrice = sizePrices.get(0);
                for (int i = 1; i < sizePrices.size(); i++) {
                    if (sizePrices.get(i).getAmount() < minPrice.getAmount()) {
                        minPrice = sizePrices.get(i);
                    }
                }
            }
        }
        return minPrice;
    }

    private static PriceNew getMaxPrice(List<PriceNew> sizePrices) {
        PriceNew maxPrice = null;
        if (sizePrices != null && !sizePrices.isEmpty()) {
            if (sizePrices.size() == 1) {
                return sizePrices.get(0);
            } else {
                maxPrice = sizePrices.get(0);
                for (int i = 1; i < sizePrices.size(); i++) {
                    // The strict comparison keeps the first of several equal maxima.
                    if (sizePrices.get(i).getAmount() > maxPrice.getAmount()) {
                        maxPrice = sizePrices.get(i);
                    }
                }
            }
        }
        return maxPrice;
    }

}
