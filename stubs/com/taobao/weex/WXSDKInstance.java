/*
 * Stand-in for Weex's WXSDKInstance: one rendered page and the context it runs in.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    protected Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
