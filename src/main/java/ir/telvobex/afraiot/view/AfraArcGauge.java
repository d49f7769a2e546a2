/*
 * Arc gauge whose text size is set to 16 sp after the superclass constructor runs.
 */
package ir.telvobex.afraiot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dravitor.gruzer.gaugelibrary.ArcGauge;

import ir.telvobex.afraiot.util.Utils;

public class AfraArcGauge extends ArcGauge {

    public AfraArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTextPaint().setTextSize(Utils.spToPx(16, context));
    }
}
