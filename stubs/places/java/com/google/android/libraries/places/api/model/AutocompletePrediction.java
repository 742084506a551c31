// Stand-in for the Google Places SDK (not served): one autocomplete match, with the typed words marked in its text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;
    private final List<String> mMatchedWords;

    public AutocompletePrediction(String placeId, String fullText, List<String> matchedWords) {
        mPlaceId = placeId;
        mFullText = fullText;
        mMatchedWords = new ArrayList<>(matchedWords);
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * The full address; with a style, each matched word's first occurrence carries a copy of it.
     */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(mFullText);
        if (matchStyle != null) {
            String lower = mFullText.toLowerCase(Locale.US);
            for (String word : mMatchedWords) {
                int start = lower.indexOf(word);
                if (start >= 0) {
                    text.setSpan(CharacterStyle.wrap(matchStyle), start, start + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }
}
