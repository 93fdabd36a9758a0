/*
 * Shared helpers for the fragments: marking an input field with or without an error, reading
 * digits as an int, showing a custom-layout toast for a chosen time, and making an image open a
 * web link. The toast helper hands its toast to ToastExpander, which shows it repeatedly from a
 * background thread.
 */
package pl.garrotec.kalkulatormocyalkoholu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Helper with some general-purpose methods
 */

public class Utils {

    /**
     * A null message clears the error. From Ice Cream Sandwich on, the field's own error popup is
     * used. On older versions, an error icon is drawn at the field's right end, the field takes
     * focus and a toast carries the message; this path casts the field's context to
     * FragmentActivity.
     */
    static public void showError(EditText editText, String errorMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editText.setError(errorMessage);
        } else {
            if (errorMessage != null) {
                editText.requestFocus();
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_input_error, 0);
                Utils.Toast((FragmentActivity)editText.getContext(), errorMessage);
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Reads a number field's digits; a number too long for an int is read as Integer.MAX_VALUE,
     * so the field's range check clamps it like any other number above its limit.
     */
    static public int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    static public void Toast(FragmentActivity activity, String text) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The inflated layout must contain a TextView with id text, which receives the message.
        View layout = inflater.inflate(R.layout.toast_layout, activity.findViewById(R.id.toast_layout_root));
        TextView toastTextView = layout.findViewById(R.id.text);
        toastTextView.setText(text);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        // The display time is set by ToastExpander, not by the toast's own duration setting.
        ToastExpander.showFor(toast, 3000);
    }

    static public void urlTo2G(final FragmentActivity activity, ImageView view) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The link is read from the url_2g string resource at the moment of the tap.
                intent.setData(Uri.parse(activity.getResources().getString(R.string.url_2g)));
                activity.startActivity(intent);
            }
        });
    }

    public static class ToastExpander {

        public static final String TAG = "ToastExpander";

        /**
         * Shows the toast again every 1750 ms until the measured elapsed time exceeds the
         * requested duration. With 3000 ms, about 1750 ms have passed after the first pass, so the
         * toast is shown again. After the second pass about 3500 ms have passed and the loop ends,
         * giving two shows. Elapsed time comes from the clock, so a sleep that overruns counts in
         * full.
         */
        public static void showFor(final Toast aToast, final long durationInMilliseconds) {
            aToast.setDuration(Toast.LENGTH_SHORT);
            Thread thread = new Thread() {

                long timeElapsed = 0L;

                @Override
                public void run() {
                    try {
                        while (timeElapsed <= durationInMilliseconds) {
                            long start = System.currentTimeMillis();
                            aToast.show();
                            sleep(1750);
                            timeElapsed += (System.currentTimeMillis() - start);
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop stops there.
                        Log.e(TAG, e.toString());
                    }
                }
            };

            thread.start();
        }
    }
}
