package com.quaviro.view.webview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quaviro.linkx.R;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.LinkWebView;

/**
 * The web screen's header: back goes back in the page's history (or closes on its first page),
 * close is shown only when the screen has one.
 */
public class WebHeaderView extends HeaderView {
    protected LinkWebView linkWebView;
    protected Button backView;

    public WebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = makeButton(context.getString(R.string.header_back));
        backView.setOnClickListener(v -> onBack());
        addView(backView, 0);
    }

    public void initWithLinkWebView(LinkWebView linkWebView) {
        this.linkWebView = linkWebView;
    }

    public void setHasClose(boolean hasClose) {
        closeView.setVisibility(hasClose ? VISIBLE : GONE);
    }

    protected void onBack() {
        if (linkWebView.webView.canGoBack()) {
            linkWebView.webView.goBack();
        } else {
            linkWebView.onClose();
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        linkWebView.onClose();
    }
}
