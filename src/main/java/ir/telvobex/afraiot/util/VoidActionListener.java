/*
 * Shows an error alert for the two failure callbacks of a network action that returns no value.
 * Concrete subclasses only pass a Context, which is kept for building these dialogs.
 */
package ir.telvobex.afraiot.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import ir.telvobex.afraiot.R;
import ir.telvobex.components.model.ErrorObject;
import ir.telvobex.components.network.OnResultLoaded;

public abstract class VoidActionListener implements OnResultLoaded.ActionListener<Void> {

    private final Context context;

    protected VoidActionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError(ErrorObject errorObject) {
        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle("Error")
                .setMessage(errorObject.getMessage())
                .setNeutralButton("Dismiss", (dialog, which) -> {
                })
                .create().show();
    }

    @Override
    public void failed(Exception e) {
        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle("Error")
                .setMessage("Internet connection error, Please try again.")
                .setNeutralButton("Dismiss", (dialog, which) -> {
                })
                .create().show();
    }
}
