/*
 * Cordova fragment whose host view is a CordovaHostViewEx that carries this fragment's entry. It
 * also adds a chrome sub-client that forwards every received page title to an optional listener.
 */
package com.quaviro.appcontainer.cordova;

import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.nativeplugin.CordovaFragment;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

/**
 * The app's Cordova fragment: shows a CordovaHostViewEx and tells its listener each page title.
 */
public class CordovaFragmentEx extends CordovaFragment {
    protected OnTitleChangedListener onTitleChangedListener;

    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    public void setOnTitleChangedListener(OnTitleChangedListener onTitleChangedListener) {
        this.onTitleChangedListener = onTitleChangedListener;
    }

    @Override
    protected CordovaHostView createHostView() {
        CordovaHostViewEx hostView = new CordovaHostViewEx();
        hostView.setEntryInfo(getEntryInfo());
        hostView.addSubWebChromeClient(new AbstractWebChromeClient() {
            @Override
            public void onReceivedTitle(IX5WebViewBase view, String title) {
                // The field is read when each title arrives, so a listener set after the host view
                // is made still gets later titles; with none set, titles are dropped.
                if (onTitleChangedListener != null) {
                    onTitleChangedListener.onTitleChanged(title);
                }
            }
        });
        return hostView;
    }
}
