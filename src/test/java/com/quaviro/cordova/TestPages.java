/*
 * Gives tests real Cordova pages inside the app's base activity. The constructor builds that
 * activity with an AppCompat theme, open creates a host view through CordovaEngine, attaches it
 * and builds its view, and destroy ends every opened host. Static helpers reach the system web
 * view inside a host, read the last script it evaluated, and replay the page side of cordova.exec.
 */
package com.quaviro.cordova;

import androidx.appcompat.app.AppCompatActivity;

import bingo.link.activity.XBaseActivity;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Cordova pages in the app's base activity; destroy() ends them (and their load timeouts). */
public class TestPages {
    public final AppCompatActivity activity;
    /**
     * Hosts opened so far, kept so that destroy can end each one.
     */
    final List<CordovaHostView> opened = new ArrayList<>();

    public TestPages() {
        var controller = Robolectric.buildActivity(XBaseActivity.class);
        // The theme is set before setup() because AppCompat views need an AppCompat theme when the
        // activity creates them.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    public CordovaHostView open(EntryInfo entryInfo) {
        CordovaHostView host = (CordovaHostView) new CordovaEngine().createHostView(entryInfo);
        // The host is attached to the activity before createView, so the view is built against
        // that activity.
        host.onAttach(activity);
        host.createView();
        opened.add(host);
        return host;
    }

    public static SystemWebView webView(CordovaHostView host) {
        // Casts through SystemWebViewWrapper, so it only works for hosts whose web view is that
        // wrapper or a subclass of it.
        return (SystemWebView) ((SystemWebViewWrapper) host.getWebView()).getWebView();
    }

    public static String lastJs(CordovaHostView host) {
        return shadowOf(webView(host)).getLastEvaluatedJavascript();
    }

    /** cordova.exec from the page (bridge set up as cordova.js does, answers later by evaluateJavascript); returns the answers given at once. */
    public static String exec(CordovaHostView host, String service, String action, String cb, String args) throws Exception {
        SystemWebView webView = webView(host);
        CordovaBridge bridge = ReflectionHelpers.getField(webView.getCordovaWebView().getEngine(), "bridge");
        // The gap_init prompt from the page's own URL answers with the bridge secret as decimal
        // text; JsBridgeTest shows another origin gets an empty answer, which would make parseInt
        // throw here.
        int secret = Integer.parseInt(bridge.promptOnJsPrompt(webView.getUrl(), "", "gap_init:3"));
        // The secret must match, or the exposed bridge refuses the call; only answers queued
        // during this call come back.
        return ((ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative")).exec(secret, service, action, cb, args);
    }

    public void destroy() {
        for (CordovaHostView host : opened) {
            host.onDestroy();
        }
        // Clearing the list makes a second destroy() end nothing twice, as JsBridgeTest relies on
        // when tearDown follows its own destroy.
        opened.clear();
    }
}
