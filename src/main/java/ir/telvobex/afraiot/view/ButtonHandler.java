package ir.telvobex.afraiot.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

/**
 * Gives a submit button its feedback on click: the keyboard is hidden and the button flashes in the
 * given colour. With disableOnClick it also stays disabled; nothing enables it again.
 */
public class ButtonHandler {
    private static final int FLASH_MILLIS = 300;

    private final Activity activity;
    private final Button button;
    private final int color;
    private final boolean disableOnClick;

    public ButtonHandler(Activity activity, Button button, int color, boolean disableOnClick) {
        this.activity = activity;
        this.button = button;
        this.color = color;
        this.disableOnClick = disableOnClick;
    }

    public void click() {
        View focus = activity.getCurrentFocus();
        if (focus != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);

        ColorStateList tint = button.getBackgroundTintList();
        button.setBackgroundTintList(ColorStateList.valueOf(color));
        button.postDelayed(() -> button.setBackgroundTintList(tint), FLASH_MILLIS);
        if (disableOnClick)
            button.setEnabled(false);
    }
}
