/*
 * Half gauge whose text size is set to 13 sp after the superclass constructor runs.
 */
package ir.telvobex.afraiot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dravitor.gruzer.gaugelibrary.HalfGauge;

import ir.telvobex.afraiot.util.Utils;

public class AfraHalfGauge extends HalfGauge {
    public AfraHalfGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTextPaint().setTextSize(Utils.spToPx(13, context));
    }
}
