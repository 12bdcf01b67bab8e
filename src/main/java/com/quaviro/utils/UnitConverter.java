package com.quaviro.utils;

import android.content.Context;

public class UnitConverter {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
