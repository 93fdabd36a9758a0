/*
 * Computes how much high-strength spirit and how much weaker vodka to mix to make a given volume
 * of tincture at a target strength. Each of the four input fields has a text watcher and a focus
 * listener. The text watcher parses the typed number into a field, validates it without rewriting
 * the text, then recomputes. The focus listener validates again when the user leaves the field and
 * writes the clamped value back. A validator clamps its stored value into range and shows an error
 * on the field, and updateResult computes new amounts only when that validator passed. All methods
 * look views up through getView(), so they work only once the view exists.
 */
package pl.garrotec.kalkulatormocyalkoholu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AlcoholCalculatorFragment extends Fragment {
    // Initial values
    int mSpiritPower = 95;
    /**
     * Strengths are whole numbers capped at 100 by validation, and amounts are millilitres, as the
     * ml suffix on the results shows.
     */
    int mVodkaPower = 0;
    int mTincturePower = 32;
    int mTinctureAmount = 2000;
    /**
     * These two start as the formula's result for the initial inputs: 32 * 2000 / 95 = 673 and 63
     * * 2000 / 95 = 1326. So the vodka field starts enabled before any calculation has run.
     */
    int mSpiritAmount = 673;
    int mVodkaPoured = 1326;

    /**
     * Both arguments are ignored, so every instance starts from the initial values above.
     */
    public static AlcoholCalculatorFragment newInstance(String param1, String param2) {
        return new AlcoholCalculatorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater. inflate(R.layout.alcohol_calculator, container, false);
        ImageView img2g = view.findViewById(R.id.img2g);
        Utils.urlTo2G(getActivity(), img2g);

        // Listeners
        final EditText tfSpiritPower = view.findViewById(R.id.editSpiritPower2);
        final EditText tfVodkaPower = view.findViewById(R.id.editVodkaPower2);
        final EditText tfTincturePower = view.findViewById(R.id.editTincturePower2);
        final EditText tfTinctureAmount = view.findViewById(R.id.editTinctureAmount2);
        tfSpiritPower.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped, so clearing the text keeps the previous value in the
                // field and the last result on screen.
                if (!s.toString().equals("")) {
                    mSpiritPower = Utils.parseInt(s.toString());
                    // Passing false clamps the value in memory but leaves the user's partly typed
                    // text untouched.
                    updateResult(validateSpiritPower(false));
                }
            }
        });
        tfSpiritPower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field validates with reformat, so the text then shows the same
                // clamped number that the calculation uses.
                if (!hasFocus) {
                    updateResult(validateSpiritPower(true));
                }
            }
        });
        tfVodkaPower.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    mVodkaPower = Utils.parseInt(s.toString());
                    updateResult(validateVodkaPower(false));
                }
            }
        });
        tfVodkaPower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateVodkaPower(true));
                }
            }
        });
        tfTincturePower.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    mTincturePower = Utils.parseInt(s.toString());
                    updateResult(validateTincturePower(false));
                }
            }
        });
        tfTincturePower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateTincturePower(true));
                }
            }
        });
        tfTinctureAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    mTinctureAmount = Utils.parseInt(s.toString());
                    updateResult(validateTinctureAmount(false));
                }
            }
        });
        tfTinctureAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateTinctureAmount(true));
                }
            }
        });

        return view;
    }

    /**
     * Needs getView() to be non-null, so it can run only after onCreateView has returned.
     * areFieldsCorrect comes from the validator of the field just changed, and the other inputs
     * are used as they stand.
     */
    private void updateResult(boolean areFieldsCorrect) {
        // Fields
        TextView textSpirit = getView().findViewById(R.id.textSpirit);
        TextView textVodka  = getView().findViewById(R.id.textVodka);

        if (areFieldsCorrect) {
            // The divisor (P - V) + (S - P) reduces to S - V. With S = 95, V = 0, P = 32 and T =
            // 2000, spirit = 32 * 2000 / 95 = 673 and vodka = 63 * 2000 / 95 = 1326. Integer
            // division truncates, so the two amounts can add up to slightly less than the tincture
            // amount (1999 here).
            mSpiritAmount = (mTincturePower - mVodkaPower) * mTinctureAmount / ((mTincturePower - mVodkaPower) + (mSpiritPower - mTincturePower));
            mVodkaPoured = (mSpiritPower - mTincturePower) * mTinctureAmount / ((mTincturePower - mVodkaPower) + (mSpiritPower - mTincturePower));
            textSpirit.setText(mSpiritAmount + " ml");
            textVodka.setText(mVodkaPoured + " ml");
        } else {
            // These placeholders replace the amounts after a failed validation. mSpiritAmount and
            // mVodkaPoured keep their previous values, so the vodka field's enabled state still
            // follows the last valid result.
            textSpirit.setText("***** ml");
            textVodka.setText("***** ml");
        }

        // Runs after the recalculation, so the vodka field's enabled state follows the new amount.
        updateEnabledEditVodkaPower();
    }

    /**
     * Above 100 the value becomes 99 (120 gives 99), and below the tincture strength it is raised
     * to match it (30 with tincture 32 gives 32). If both checks fire, the second message replaces
     * the first. showError receives null when the value is valid, and reformat writes the clamped
     * number back into the field.
     */
    private boolean validateSpiritPower(boolean reformat) {
        boolean isCorrect = true;
        EditText editable = getView().findViewById(R.id.editSpiritPower2);
        String message = "";

        if (mSpiritPower > 100) {
            mSpiritPower = 99;
            message = getResources().getString(R.string.validateSpiritPower1);
            isCorrect = false;
        }
        if (mSpiritPower < mTincturePower) {
            mSpiritPower = mTincturePower;
            message = getResources().getString(R.string.validateSpiritPower2);
            isCorrect = false;
        }
        Utils.showError(editable, isCorrect ? null : message);

        if (reformat) editable.setText(String.valueOf(mSpiritPower));
        // mVodkaPoured has not been recomputed yet at this point, so this step reflects the
        // previous result until updateResult runs.
        updateEnabledEditVodkaPower();
        return isCorrect;
    }

    /**
     * Vodka must stay weaker than the tincture; otherwise it becomes the tincture strength minus
     * one (tincture 32 and vodka 40 give 31).
     */
    private boolean validateVodkaPower(boolean reformat) {
        boolean isCorrect = true;
        EditText editable = getView().findViewById(R.id.editVodkaPower2);
        String message = "";

        if (mVodkaPower >= mTincturePower) {
            mVodkaPower = mTincturePower - 1;
            message = getResources().getString(R.string.validateVodkaPower2);
            isCorrect = false;
        }
        Utils.showError(editable, isCorrect ? null : message);

        if (reformat) editable.setText(String.valueOf(mVodkaPower));
        updateEnabledEditVodkaPower();
        return isCorrect;
    }

    /**
     * The checks run in order, and each can overwrite the previous clamp and message: below 1
     * becomes 1, at or below vodka becomes vodka + 1, and above spirit becomes spirit - 1. For
     * example, vodka 40 and spirit 95 with a typed 30 give 41, while spirit 95 with a typed 96
     * gives 94.
     */
    private boolean validateTincturePower(boolean reformat) {
        boolean isCorrect = true;
        EditText editable = getView().findViewById(R.id.editTincturePower2);
        String message = "";

        if (mTincturePower < 1) {
            mTincturePower = 1;
            message = getResources().getString(R.string.validateTincturePower1);
            isCorrect = false;
        }
        if (mTincturePower <= mVodkaPower) {
            mTincturePower = mVodkaPower + 1;
            message = getResources().getString(R.string.validateTincturePower2);
            isCorrect = false;
        }
        if (mTincturePower > mSpiritPower) {
            mTincturePower = mSpiritPower - 1;
            message = getResources().getString(R.string.validateTincturePower3);
            isCorrect = false;
        }
        Utils.showError(editable, isCorrect ? null : message);

        if (reformat) editable.setText(String.valueOf(mTincturePower));
        updateEnabledEditVodkaPower();
        return isCorrect;
    }

    /**
     * Keeps the tincture volume between 100 and 50000 ml inclusive, so 80 becomes 100 and 60000
     * becomes 50000.
     */
    private boolean validateTinctureAmount(boolean reformat) {
        boolean isCorrect = true;
        EditText editable = getView().findViewById(R.id.editTinctureAmount2);
        String message = "";

        if (mTinctureAmount < 100) {
            mTinctureAmount = 100;
            message = getResources().getString(R.string.validateTinctureAmount1);
            isCorrect = false;
        }
        if (mTinctureAmount > 50_000) {
            mTinctureAmount = 50_000;
            message = getResources().getString(R.string.validateTinctureAmount2);
            isCorrect = false;
        }
        Utils.showError(editable, isCorrect ? null : message);

        if (reformat) editable.setText(String.valueOf(mTinctureAmount));
        updateEnabledEditVodkaPower();
        return isCorrect;
    }

    /**
     * Disables the vodka field when the last computed vodka amount is zero, for example when
     * tincture and spirit strengths are equal. updateResult calls this again after it recomputes
     * mVodkaPoured, so it follows the new result.
     */
    private void updateEnabledEditVodkaPower() {
        boolean enabled = (mVodkaPoured > 0);
        getView().findViewById(R.id.editVodkaPower2).setFocusableInTouchMode(enabled);
        getView().findViewById(R.id.editVodkaPower2).setEnabled(enabled);
    }
}
