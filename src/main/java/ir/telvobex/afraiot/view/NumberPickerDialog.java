/*
 * Builds and wraps an alert dialog centered on a NumberPicker. Builder holds the range, starting
 * value, display formatter, title, button labels, theme and listener, all with defaults. build()
 * reads them once to configure the picker and the dialog. The Save button passes the picker's
 * current value to the listener, and Cancel cancels the dialog.
 */
package ir.telvobex.afraiot.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.util.Utils;

public class NumberPickerDialog {
    private final AlertDialog dialog;
    /**
     * Exposed so callers can change the picker after build(), for example its value or range.
     */
    private final NumberPicker numberPicker;

    private NumberPickerDialog(AlertDialog dialog, NumberPicker numberPicker) {
        this.dialog = dialog;
        this.numberPicker = numberPicker;
    }

    public NumberPicker getNumberPicker() {
        return numberPicker;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public interface NumberSelectedListener {
        void onNumberSelected(int number);
    }

    public static class Builder {

        private final Context context;

        private String positiveButtonText = "Save";
        private String neutralButtonText = "Cancel";
        private String title = "Choose Number";

        private int initialNumber = 0;
        /**
         * The default range is 0 to 100 inclusive. NumberPicker throws IllegalArgumentException
         * for a negative min or max.
         */
        private int min = 0, max = 100;

        private int themeResId = R.style.AlertDialogCustom;

        /**
         * The formatter changes only how values are shown. getValue still returns the raw int from
         * the range.
         */
        private NumberPicker.Formatter formatter = number -> "" + number;

        private NumberSelectedListener listener = (number) -> {
        };


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNeutralButtonText(String neutralButtonText) {
            this.neutralButtonText = neutralButtonText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInitialNumber(int initialNumber) {
            this.initialNumber = initialNumber;
            return this;
        }

        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public Builder setMax(int max) {
            this.max = max;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setFormatter(NumberPicker.Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setListener(NumberSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The range is set before the starting value so that the value is applied against the
         * configured bounds, not the picker's own defaults.
         */
        public NumberPickerDialog build() {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(initialNumber);
            // With wrapping on, scrolling past max continues at min, and the other way round.
            picker.setWrapSelectorWheel(true);
            picker.setFormatter(formatter);

            FrameLayout container = new FrameLayout(context);
            // A fixed 120 dp width, centered in the container, keeps the picker narrow inside a
            // dialog that may be much wider.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Utils.dpToPx(120, context), FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            container.addView(picker, params);

            AlertDialog dialog = new AlertDialog.Builder(context, themeResId)
                    .setTitle(title)
                    .setPositiveButton(positiveButtonText, (dialogInterface, which) -> listener.onNumberSelected(picker.getValue()))
                    .setNeutralButton(neutralButtonText, (dialogInterface, which) -> dialogInterface.cancel())
                    .setView(container)
                    .create();

            return new NumberPickerDialog(dialog, picker);
        }
    }
}
