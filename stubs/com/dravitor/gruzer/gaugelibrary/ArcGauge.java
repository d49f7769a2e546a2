// Stand-in for the outside gauge library (com.dravitor.gruzer.gaugelibrary), not served in the form the app calls; kept to the members the app calls.
package com.dravitor.gruzer.gaugelibrary;

import android.content.Context;
import android.util.AttributeSet;

public class ArcGauge extends AbstractGauge {
    public ArcGauge(Context context) {
        super(context);
    }

    public ArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getStartAngle() {
        return 135f;
    }

    @Override
    protected float getSweepAngle() {
        return 270f;
    }
}
