// Stand-in for the outside library dmax.dialog (SpotsDialog), not served in the form the app calls; kept to the members the app calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {
    protected SpotsDialog(Context context, int theme) {
        super(context, theme);
        // Shows an indeterminate platform ProgressBar, unlike the real SpotsDialog, which draws a
        // row of animated spots.
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setView(progressBar);
    }

    public static class Builder {
        private Context context;
        private int theme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SpotsDialog build() {
            SpotsDialog dialog = new SpotsDialog(context, theme);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
