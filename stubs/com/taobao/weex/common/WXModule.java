/*
 * Stand-in for Weex's WXModule: a native module of a page, with the page's instance.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
