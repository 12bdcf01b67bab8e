package com.quaviro.utils;

import android.text.TextUtils;

public class StringUtil {

    // equal ignoring case, where null and "" count as the same
    public static boolean isEqualsNoCaseEmptyOrNull(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return TextUtils.isEmpty(a) && TextUtils.isEmpty(b);
        }
        return a.equalsIgnoreCase(b);
    }
}
