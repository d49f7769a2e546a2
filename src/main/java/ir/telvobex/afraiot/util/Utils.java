/*
 * Static helpers used by the app's views: alpha fades that show or hide views, grouping a number's
 * digits with commas, converting dp and sp to pixels, and opening a URL in a browser chosen by
 * package name. None of the methods keep state, so they can be called in any order.
 */
package ir.telvobex.afraiot.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /**
     * Alpha is zeroed before the view becomes visible so it never flashes at full opacity.
     * Clearing the listener stops one left on this view's animator by fade or fadeFade from
     * setting the view GONE when this animation ends.
     */
    public static void fadeVisible(View v, int duration) {
        v.setAlpha(0);
        v.setVisibility(View.VISIBLE);
        v.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(null);
    }

    public static void fade(View v, View toFade, int duration) {
        v.setAlpha(0);
        v.setVisibility(View.VISIBLE);
        v.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(null);
        // Both animations run at once with the same duration. toFade becomes GONE only after its
        // fade ends, so it then stops taking layout space.
        toFade.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toFade.setVisibility(View.GONE);
                    }
                });
    }

    public static void fadeFade(View toFade, int duration) {
        toFade.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toFade.setVisibility(View.GONE);
                    }
                });
    }

    public static String divideStringWithComma(int number, int divideAt) {
        return divideStringWithComma("" + number, divideAt);
    }

    public static String divideStringWithComma(long number, int divideAt) {
        return divideStringWithComma("" + number, divideAt);
    }

    /**
     * Inserts a comma every divideAt digits, counted from the right. Example: "-1234567" with 3
     * has its sign removed; x=3 inserts at index 4, giving "1234,567"; x=6 inserts at index 1,
     * giving "1,234,567"; then the sign is restored. Commas are inserted right to left, so an
     * earlier comma never shifts a later index. An empty string throws from charAt.
     */
    public static String divideStringWithComma(String number, int divideAt) {
        StringBuilder stringBuilder = new StringBuilder(number);


        boolean isNegative = false;
        if (number.charAt(0) == '-') {
            stringBuilder.deleteCharAt(0);
            number = stringBuilder.toString();
            isNegative = true;
        }

        for (int x = 1; x < number.length(); x++) {
            if ((x % divideAt) == 0) {
                int indexToInsertAt = number.length() - x;
                stringBuilder.insert(indexToInsertAt, ',');
            }
        }

        if (isNegative) {
            stringBuilder.insert(0, '-');
        }

        return stringBuilder.toString();
    }

    public static int dpToPx(int dp, Context context) {
        // Example: at 480 dpi, 8 dp gives round(8 * 480/160) = 24 px. density is a float, so the
        // ratio keeps its fraction.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int spToPx(float sp, Context context) {
        // The cast truncates toward zero rather than rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static void openWebLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A new task is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome not available, fall back to the Amazon Silk browser
            intent.setPackage("com.amazon.cloud9");
            context.startActivity(intent);
        }
    }

}
