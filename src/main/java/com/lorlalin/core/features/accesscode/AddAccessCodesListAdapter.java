/*
 * Drives the access code entry cells for either AddAccessCodeActivity or
 * AddAccessCodeFirstStepFragment, chosen by isFragment. The number of cells comes from the app
 * settings. Each cell's text is kept in a slot of accessCodeList, together with a count of filled
 * slots. The first time the last position is bound, text watchers are attached once to the
 * collected cells. Each watcher moves focus forward, updates its slot and the count, pushes the
 * joined code to the host, and enables or disables the host's submit button.
 */
package com.lorlalin.core.features.accesscode;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.AddAccessCodeFirstStepFragment;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.utils.ui.widgets.EditText;

import java.util.ArrayList;
import java.util.List;

public class AddAccessCodesListAdapter extends RecyclerView.Adapter<AddAccessCodesListAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    /**
     * Used only when isFragment is true. The activity is still required in both modes, because
     * getItemCount reads settings through it.
     */
    private BaseFragment mBaseFragment;

    private boolean isFragment;
    /**
     * Number of non-empty slots. The empty-to-filled checks in the watcher keep it between 0 and
     * the number of slots.
     */
    private int charCount;
    /**
     * One slot per cell, sized once in the constructor from getItemCount.
     */
    private ArrayList<String> accessCodeList;

    /**
     * Cells in bind order, capped at getItemCount entries, so binding a recycled holder again adds
     * nothing.
     */
    List<EditText> editTextList = new ArrayList<>();
    /**
     * Prevents a second watcher being added to each cell when the last position is bound again.
     */
    private boolean watchersAdded = false;

    public AddAccessCodesListAdapter(BaseActivity mBaseActivity, BaseFragment mBaseFragment, boolean isFragment) {
        this.mBaseActivity = mBaseActivity;
        this.mBaseFragment = mBaseFragment;
        this.isFragment = isFragment;
        this.charCount = 0;

        accessCodeList = new ArrayList<>();
        // getItemCount reads through mBaseActivity, so the field must be assigned before this
        // loop.
        for (int i = 0; i < getItemCount(); i++) {
            accessCodeList.add("");
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_access_code, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only the cells collected when this runs get watchers. Each watcher keeps its cell's index in
     * position.
     */
    private void allEditTextsAreSetupped() {
        for (int i = 0; i < editTextList.size(); i++) {
            EditText editText = editTextList.get(i);
            // AllCaps uppercases typed letters, so "a" is stored as "A".
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            final int position = i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Moves focus to the next cell, collects the code and enables the button once all cells are filled
                @Override
                public void afterTextChanged(Editable s) {

                    String strChar = editText.getText().toString();
                    // Focus moves forward only when the cell holds a single character, and never
                    // past the last cell. Clearing a cell leaves focus where it is.
                    if (strChar.length() == 1 && position + 1 < getItemCount()) {
                        editTextList.get(position + 1).requestFocus();
                    }

                    // A non-empty cell overwrites its slot and a cleared cell empties it. charCount
                    // changes only when a slot goes from empty to filled or back.
                    if (!s.toString().equals("")) {
                        if (accessCodeList.get(position).equals("")) {
                            charCount += 1;
                        }
                        accessCodeList.set(position, s.toString());
                    } else if (!accessCodeList.get(position).equals("")) {
                        accessCodeList.set(position, "");
                        charCount -= 1;
                    }

                    // The code is all slots joined: "A","B","C","D","E" gives "ABCDE". Nothing is
                    // pushed while fewer than five cells exist.
                    if (charCount > 4 && accessCodeList.size() > 4) {
                        if (!isFragment)
                            ((AddAccessCodeActivity)mBaseActivity).setAccescode(android.text.TextUtils.join("", accessCodeList));
                        else
                            ((AddAccessCodeFirstStepFragment)mBaseFragment).setAccessCode(android.text.TextUtils.join("", accessCodeList));
                    }

                    // With six cells the button turns on only when charCount reaches 6. At 5 the
                    // five-character code has already been pushed, but the button stays off.
                    if (charCount == accessCodeList.size()) {
                        if (isFragment) {
                            ((AddAccessCodeFirstStepFragment)mBaseFragment).setGetStartedEnabledTrue();
                        } else {
                            ((AddAccessCodeActivity)mBaseActivity).setGetStartedEnabledTrue();
                        }
                    } else if (charCount < accessCodeList.size()) {
                        if (isFragment) {
                            ((AddAccessCodeFirstStepFragment)mBaseFragment).setGetStartedEnabledFalse();
                        } else {
                            ((AddAccessCodeActivity)mBaseActivity).setGetStartedEnabledFalse();
                        }
                    }

                }
            });

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        if (editTextList.size() < getItemCount()) {
            editTextList.add(holder.accesCodeText);
        }
        
        // Watchers are attached at the first bind of the last position, to whichever cells have
        // been collected by then.
        if (position == getItemCount() - 1 && !watchersAdded) {
            watchersAdded = true;
            allEditTextsAreSetupped();
        }

        if (getItemCount() > 0) {

            // The last cell gets the Done keyboard action and the others get Next.
            if (position == accessCodeList.size() - 1) {
                holder.accesCodeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (position < accessCodeList.size() - 1) {
                holder.accesCodeText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                holder.accesCodeText.setNextFocusRightId(holder.accesCodeText.getId());
            }


        }
    }

    @Override
    public int getItemCount() {
        // Both branches read the same settings value through the activity.
        if (!isFragment) {
            return mBaseActivity.getTacitApp().getSettings().getAccessCodeLength();
        } else {
            return mBaseActivity.getTacitApp().getSettings().getAccessCodeLength();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private EditText accesCodeText;


        public ViewHolder(View itemView) {
            super(itemView);

            this.accesCodeText = (EditText) itemView.findViewById(R.id.access_code_item_text);
        }
    }

}
