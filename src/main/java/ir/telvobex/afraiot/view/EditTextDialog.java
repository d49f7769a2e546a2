/*
 * Builds and wraps an alert dialog holding one single-line text field. Builder keeps defaults for
 * the title, button labels, theme, starting text and a no-op listener. build() reads them once and
 * creates the dialog. The Save button passes the field's text to the listener, and Cancel cancels
 * the dialog.
 */
package ir.telvobex.afraiot.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.afraiot.util.Utils;

/**
 * The field is exposed so callers can change it, such as its input type, before show().
 */
public class EditTextDialog {
    private final AlertDialog dialog;
    private final EditText editText;

    private EditTextDialog(AlertDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public interface TextListener {
        void onTextSelected(String text);
    }

    public static class Builder {

        private final Context context;

        private String positiveButtonText = "Save";
        private String neutralButtonText = "Cancel";
        private String title = "Enter Name";

        private String initialText = "";

        private int themeResId = R.style.AlertDialogCustom;

        /**
         * The default no-op means pressing Save without a listener set does nothing.
         */
        private TextListener listener = (text) -> {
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

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setListener(TextListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builder values are read at this moment. Setter calls made after build() do not change
         * the dialog that was already built.
         */
        public EditTextDialog build() {
            EditText editText = new EditText(context);
            editText.setText(initialText);
            editText.setSingleLine();

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Margins are given in dp and converted per screen density. For example, 18 dp is 54
            // px on a 480 dpi screen.
            params.topMargin = params.bottomMargin = Utils.dpToPx(8, context);
            params.leftMargin = params.rightMargin = Utils.dpToPx(18, context);
            container.addView(editText, params);


            AlertDialog dialog = new AlertDialog.Builder(context, themeResId)
                    .setTitle(title)
                    .setPositiveButton(positiveButtonText, (dialogInterface, which) -> listener.onTextSelected(editText.getText().toString()))
                    .setNeutralButton(neutralButtonText, (dialogInterface, which) -> dialogInterface.cancel())
                    .setView(container)
                    .create();

            return new EditTextDialog(dialog, editText);
        }

        /**
         * Can be called in any order with the other setters, as long as it comes before build().
         */
        public Builder setInitialText(String initialText) {
            this.initialText = initialText;
            return this;
        }
    }
}
