/*
 * Works out how much vodka, or any weaker diluent, to add to a given volume of spirit to reach a
 * target tincture strength, and the total volume that results. Each of the four number fields has
 * a text watcher and a focus listener. The watcher stores the parsed value and revalidates on
 * every keystroke. The focus listener revalidates when the user leaves the field and writes the
 * clamped value back. Each validator clamps its own value against the others' current values,
 * shows or clears an error, and returns whether the input was in range. updateResult then either
 * recomputes both volumes or shows placeholders. All of these look up widgets through getView(),
 * so the view must exist before any of them runs.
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

/**
 * Fragment calculating how much vodka dilutes the spirit to the requested tincture strength.
 */

public class TinctureCalculatorFragment extends Fragment {

    /**
     * Strengths are whole percentages and amounts are whole millilitres. The defaults already
     * agree with the formula in updateResult: 1968 = (95 - 32) * 1000 / (32 - 0), and 1000 + 1968
     * = 2968.
     */
    int mSpiritPower = 95;
    int mSpiritAmount = 1000;
    int mVodkaPower = 0;
    int mTincturePower = 32;
    int mVodkaPoured = 1968;
    int mTinctureAmount = 2968;

    public static TinctureCalculatorFragment newInstance(String fragmentTitle, String description) {
        return new TinctureCalculatorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tincture_calculator, parent, false);

        ImageView img2g = view.findViewById(R.id.img2g);
        // Tapping the image opens the link held in the url_2g string resource.
        Utils.urlTo2G(getActivity(), img2g);

        EditText editSpiritPower = view.findViewById(R.id.editSpiritPower);
        EditText editSpiritAmount = view.findViewById(R.id.editSpiritAmout);
        EditText editVodkaPower = view.findViewById(R.id.editVodkaPower);
        EditText editTincturePower = view.findViewById(R.id.editTincturePower);

        editSpiritPower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An emptied field is skipped, so the stored value keeps the last number typed
                // until new digits arrive.
                if(!charSequence.toString().equals("")) {
                    // A number too long for an int is read as Integer.MAX_VALUE, which the check
                    // then clamps.
                    mSpiritPower = Utils.parseInt(charSequence.toString());
                    // Passing false leaves the field text as typed, while the stored value used
                    // for the result is still clamped. The return value decides whether numbers or
                    // placeholders are shown.
                    updateResult(validateSpiritPower(false));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editSpiritPower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On leaving the field, validation runs again with reformat on and writes the
                // clamped number back. That setText fires this field's watcher, which stores and
                // checks the new text again.
                if (!hasFocus) {
                    updateResult(validateSpiritPower(true));
                }
            }
        });

        editSpiritAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!charSequence.toString().equals("")) {
                    mSpiritAmount = Utils.parseInt(charSequence.toString());
                    // Overlong numbers and anything above 10000 end up clamped here, the same way
                    // as for the strength fields.
                    updateResult(validateSpiritAmount(false));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editSpiritAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateSpiritAmount(true));
                }
            }
        });

        editVodkaPower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Vodka strength is checked only against the tincture strength, so any value below
                // it is kept as typed.
                if(!charSequence.toString().equals("")) {
                    mVodkaPower = Utils.parseInt(charSequence.toString());
                    updateResult(validateVodkaPower(false));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editVodkaPower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateVodkaPower(true));
                }
            }
        });

        editTincturePower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!charSequence.toString().equals("")) {
                    mTincturePower = Utils.parseInt(charSequence.toString());
                    updateResult(validateTincturePower(false));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTincturePower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateResult(validateTincturePower(true));
                }
            }
        });

        return view;
    }

    /**
     * Mixing keeps the alcohol balanced. The spirit's surplus over the target, (spirit - tincture)
     * * amount, is divided by the diluent's shortfall per ml, tincture - vodka. With 95% spirit,
     * 1000 ml, 20% vodka and a 32% target, this gives 63000 / 12 = 5250 ml of vodka and 6250 ml in
     * total.
     */
    private void updateResult(boolean result) {
        TextView textWater = getView().findViewById(R.id.textWater);
        TextView textSpirit = getView().findViewById(R.id.textSpirit);
        if (result) {
            // Integer division truncates: the defaults give 63000 / 32 = 1968.75, which is shown
            // as 1968 ml.
            mVodkaPoured = (mSpiritPower - mTincturePower) * mSpiritAmount / (mTincturePower - mVodkaPower);
            mTinctureAmount = mSpiritAmount + mVodkaPoured;
            textWater.setText(mVodkaPoured + " ml");
            textSpirit.setText(mTinctureAmount + " ml");
        } else {
            // Invalid input leaves mVodkaPoured and mTinctureAmount at their previous values; only
            // the display is blanked.
            textWater.setText("***** ml");
            textSpirit.setText("***** ml");
        }

        // This runs after the new volume is stored. When spirit and tincture strengths are equal,
        // the volume is 0 and the vodka field is disabled.
        updateEnabledEditVodkaPower();
    }

    /**
     * A spirit strength above 100 is reset to 99, and then anything below the tincture strength is
     * raised to it. The checks run in this order, so if both trip, the second message is the one
     * shown. The result is false if either check trips.
     */
    private boolean validateSpiritPower(boolean reformat) {
        EditText editSpiritPower = getView().findViewById(R.id.editSpiritPower);
        boolean result = true;
        String errorMessage = "";

        // reformat to fit min-max range
        if (mSpiritPower > 100) {
            mSpiritPower = 99;
            errorMessage = getResources().getString(R.string.validateSpiritPower1);
            result = false;
        }
        if (mSpiritPower < mTincturePower) {
            mSpiritPower = mTincturePower;
            errorMessage = getResources().getString(R.string.validateSpiritPower2);
            result = false;
        }

        Utils.showError(editSpiritPower, result ? null : errorMessage);
        // reformat is true only when called from the focus listener; while the user is typing, the
        // field keeps its raw text.
        if (reformat) {
            editSpiritPower.setText(String.valueOf(mSpiritPower));
        }

        // Each validator calls this, as does updateResult. The vodka field's enabled state
        // therefore follows mVodkaPoured, which only updateResult changes.
        updateEnabledEditVodkaPower();
        return result;
    }

    /**
     * Keeps the amount within 1 to 10000 ml. Zero or a negative number becomes 1. Anything larger
     * than 10000 becomes 10000, including the Integer.MAX_VALUE read for an overlong number.
     */
    private boolean validateSpiritAmount(boolean reformat) {
        EditText editSpiritAmount = getView().findViewById(R.id.editSpiritAmout);
        boolean result = true;
        String errorMessage = "";

        // reformat to fit min-max range
        if (mSpiritAmount <= 0) {
            mSpiritAmount = 1;
            errorMessage = getResources().getString(R.string.validateSpiritAmount1);
            result = false;
        }

        if (mSpiritAmount > 10000) {
            mSpiritAmount = 10000;
            errorMessage = getResources().getString(R.string.validateSpiritAmount2);
            result = false;
        }

        Utils.showError(editSpiritAmount, result ? null : errorMessage);
        if (reformat) {
            editSpiritAmount.setText(String.valueOf(mSpiritAmount));
        }

        updateEnabledEditVodkaPower();
        return result;
    }

    /**
     * Vodka strength must stay below the tincture strength; otherwise it becomes one less, so 35
     * with a 32 target becomes 31. When this returns true, tincture - vodka is at least 1.
     */
    private boolean validateVodkaPower(boolean reformat) {
        EditText editVodkaPower = getView().findViewById(R.id.editVodkaPower);
        boolean result = true;
        String errorMessage = "";

        // reformat to fit min-max range
        if (mVodkaPower >= mTincturePower) {
            mVodkaPower = mTincturePower - 1;
            errorMessage = getResources().getString(R.string.validateVodkaPower2);
            result = false;
        }

        Utils.showError(editVodkaPower, result ? null : errorMessage);
        if (reformat) {
            editVodkaPower.setText(String.valueOf(mVodkaPower));
        }

        updateEnabledEditVodkaPower();
        return result;
    }

    /**
     * Three checks run in sequence, each on the value left by the one before: at least 1, above
     * the vodka strength, and not above the spirit strength. With vodka at 40 and spirit at 95,
     * typing 30 fails the second check and becomes 41. Typing 120 passes the first two checks and
     * becomes 94 at the third. The last check that trips supplies the message.
     */
    private boolean validateTincturePower(boolean reformat) {
        EditText editTincturePower = getView().findViewById(R.id.editTincturePower);
        boolean result = true;
        String errorMessage = "";

        // reformat to fit min-max range
        if (mTincturePower < 1) {
            mTincturePower = 1;
            errorMessage = getResources().getString(R.string.validateTincturePower1);
            result = false;
        }
        if (mTincturePower <= mVodkaPower) {
            mTincturePower = mVodkaPower + 1;
            errorMessage = getResources().getString(R.string.validateTincturePower2);
            result = false;
        }
        if (mTincturePower > mSpiritPower) {
            mTincturePower =  mSpiritPower - 1;
            errorMessage = getResources().getString(R.string.validateTincturePower3);
            result = false;
        }

        Utils.showError(editTincturePower, result ? null : errorMessage);
        if (reformat) {
            editTincturePower.setText(String.valueOf(mTincturePower));
        }

        updateEnabledEditVodkaPower();
        return result;
    }

    /**
     * The vodka field is editable only while the last computed volume to add is above zero.
     * Disabling it also stops it taking focus by touch.
     */
    private void updateEnabledEditVodkaPower() {
        boolean enabled = (mVodkaPoured > 0);
        getView().findViewById(R.id.editVodkaPower).setFocusableInTouchMode(enabled);
        getView().findViewById(R.id.editVodkaPower).setEnabled(enabled);
    }
}
