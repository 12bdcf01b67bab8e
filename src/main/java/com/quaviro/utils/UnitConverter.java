package com.quaviro.utils;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {

    // value in the given TypedValue unit (1 = COMPLEX_UNIT_DIP) to whole pixels
    public static int px2dip(Context context, float value, int unit) {
        return Math.round(TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()));
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
