/*
 * Shows a fixed lookup table for tinctures: picking a strength in the spinner displays the
 * matching water, spirit and contraction volumes from string-array resources. The spinner list,
 * the three result arrays and updateResult all share one index. The arrays must therefore be in
 * the same order as the spinner's list and at least as long.
 */
package pl.garrotec.kalkulatormocyalkoholu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment showing water, spirit and contraction values for a selected tincture strength.
 */

public class TinctureFragment extends Fragment {

    public static TinctureFragment newInstance() {
        return new TinctureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tincture, parent, false);

        ImageView img2g = view.findViewById(R.id.img2g);
        Utils.urlTo2G(getActivity(), img2g);

        Spinner spinner = view.findViewById(R.id.mixture_percentages);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tincture_alcohol_percentage_array, R.layout.spinner_text);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_list_text);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        // The spinner starts on the ninth entry, index 8.
        spinner.setSelection(8);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position is used directly as the index into every result array.
                updateResult(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Looks up the three text views and re-reads the three arrays on every selection rather than
     * keeping them. A position past the end of any result array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void updateResult(int position) {

        TextView waterText = getView().findViewById(R.id.textWater);
        TextView spiritText = getView().findViewById(R.id.textSpirit);
        TextView contractionText = getView().findViewById(R.id.textContraction);

        String waterVolumes[] = getResources().getStringArray(R.array.tincture_water_volume_array);
        String spiritVolumes[] = getResources().getStringArray(R.array.tincture_alcohol_volume_array);
        String contractionVolumes[] = getResources().getStringArray(R.array.tincture_contraction_array);

        waterText.setText(waterVolumes[position]);
        spiritText.setText(spiritVolumes[position]);
        contractionText.setText(contractionVolumes[position]);
    }

}
