package com.quaviro.nativeplugin.views;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaviro.view.webview.LinkWebView;

import java.util.Map;

/**
 * Native view "linkWebView": a LinkWebView at the params' "url", with their "title". The context
 * is the activity, and the page is destroyed with it.
 */
public class LinkWebViewNativeView extends LinkWebView {

    public LinkWebViewNativeView(Context context, Map<String, Object> params) {
        super(context);
        initialize(new StartParams().setUrl((String) params.get("url")).setTitle((String) params.get("title")));
        ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroy();
            }
        });
    }
}
