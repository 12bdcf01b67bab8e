/*
 * Builds a web screen inside a frame layout. initialize inflates a layout holding a header, a
 * pull-to-refresh container, a progress bar and a timeout panel, then creates a Cordova host view
 * for the start URL and adds it to the layout. The activity's lifecycle events are forwarded to
 * that host. When the host calls back into onCordovaHostInit, its web view is taken and wired to
 * service-loaded plugins, the header, a download listener and client callbacks. Those callbacks
 * share timeoutSub and drive the progress bar, the refresh spinner and the timeout panel. URL
 * loads go through loadUrl, which runs every plugin's pre-load hook off the main thread and then
 * collects request headers on the main thread before the web view loads.
 */
package com.quaviro.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaviro.appcontainer.cordova.CordovaHostViewEx;
import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.mapping.cordova.HeaderShadowPlugin;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.StringUtil;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.view.FontSize;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.header.WebHeaderView;
import com.quaviro.view.webview.plugin.IWebViewPlugin;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

/**
 * 实现 cordovaView 的基本UI
 */
public class LinkWebView extends FrameLayout {

    /**
     * 子webview打开的下载链接，会重复下载。该url记录打开了的下载链接。
     */
    protected String downloadUrl;

    /**
     * Used as a loading spinner: it is set refreshing on page start and in loadUrl, and its pull
     * gesture is turned off each time a page finishes.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LinkWebViewCordovaHostViewEx cordovaHostView;
    protected ProgressBar loadProgressBar;
    /**
     * Shown when the current main page fails or no page finishes within 60 seconds; tapping it
     * hides it and reloads.
     */
    protected View timeoutLayout;

    private static final String TAG = "LinkWebView";
    /**
     * Pending 60-second timer for the current page load. It is disposed on page finish, main-page
     * error, download start, destroy, or when a new page starts, and only onPageStarted assigns
     * it, so at most one timer runs.
     */
    protected Disposable timeoutSub;

    /**
     * Null until onCordovaHostInit fills it; onDestroy checks for that.
     */
    protected List<IWebViewPlugin> webViewPlugins;

    public static final String SCHEME_LINK_REFRESH_LOGIN_COOKIES = "link://refreshLoginCookies";

    /**
     * Every constructor keeps the context, which initialize casts to Activity to read the intent
     * and initCordovaHostView casts to LifecycleOwner.
     */
    public LinkWebView(Context context) {
        super(context);
        this.context = context;
    }

    public LinkWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public LinkWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
    }

    public LinkWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Stays empty if the context is not an Activity, since the failed cast is caught; it becomes
     * null if the intent has no such extra.
     */
    private String animationType = "";

    /**
     * Must run once before the other methods, because they read startParams, cordovaHostView and
     * the child views set up here.
     */
    public void initialize(StartParams startParams) {
        this.startParams = startParams;
        try {
            animationType = ((Activity) context).getIntent().getStringExtra("_AnimationType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing this as the root attaches the inflated views to this layout, so the lookups in
        // initViews and initCordovaHostView find them.
        LayoutInflater.from(getContext()).inflate(R.layout.link_cordova_webview_activity, this);
        initViews();
        initCordovaHostView();
    }

    protected void initViews() {
        webHeaderView = findViewById(R.id.header_view_id);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        timeoutLayout = findViewById(R.id.timeout_layout);

        // Progress runs from 0 to 100, the same range onProgressChanged passes through.
        loadProgressBar.setMax(100);
        loadProgressBar.setProgress(0);


        timeoutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutLayout.setVisibility(GONE);
                webView.reload();
            }
        });
    }

    /**
     * Builds the host with the start URL as its entry point and registers onCordovaHostInit as its
     * listener before createView adds the host's view to the layout.
     */
    protected void initCordovaHostView() {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.cordova);
        entryInfo.setEntryPoint(startParams.url);

        cordovaHostView = new LinkWebViewCordovaHostViewEx();

        cordovaHostView.onAttach(getContext());
        cordovaHostView.setEntryInfo(entryInfo);
        cordovaHostView.setLinkWebView(this);
        cordovaHostView.setListener(this::onCordovaHostInit);

        ViewGroup cordovaViewLayout = findViewById(R.id.cordova_fragment);
        cordovaViewLayout.addView(cordovaHostView.createView());
        // the activity drives the host view, as a host fragment would
        ((LifecycleOwner) getContext()).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // Every event goes to handleLifecycleEvent, and only start, resume, pause and stop
            // also call the matching host method; the host's onDestroy is called from
            // LinkWebView.onDestroy instead.
            cordovaHostView.handleLifecycleEvent(event);
            if (event == Lifecycle.Event.ON_START) {
                cordovaHostView.onStart();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                cordovaHostView.onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                cordovaHostView.onPause();
            } else if (event == Lifecycle.Event.ON_STOP) {
                cordovaHostView.onStop();
            }
        });
        //cordovaView 默认隐藏
        findViewById(R.id.ll_cordova_fragment).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // While the page shows full-screen custom content, the header is hidden, and its earlier
        // visibility is put back when that content closes.
        cordovaHostView.addSubWebChromeClient(new AbstractWebChromeClient() {
            int originalWebHeaderViewVisibility;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                originalWebHeaderViewVisibility = webHeaderView.getVisibility();
                webHeaderView.setVisibility(View.GONE);

            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                webHeaderView.setVisibility(originalWebHeaderViewVisibility);
            }
        });
    }

    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        cordovaHostView.bindActivityPluginBinding(activityPluginBinding);
    }

    public String getFirstUrl() {
        return startParams.url;
    }

    // whether the url is on the host the screen was opened for, the one its token and ticket are for
    public boolean isFirstUrlHost(String url) {
        return TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getFirstUrl()).getHost());
    }

    /**
     * Host view that sends its own URL loads back through LinkWebView.loadUrl, so plugin hooks and
     * headers apply to them too, and that tunes the web settings once the web view exists.
     */
    public static class LinkWebViewCordovaHostViewEx extends CordovaHostViewEx {
        protected LinkWebView linkWebView;

        @Override
        protected void loadUrl(String url) {
            // linkWebView is set by initCordovaHostView right after this object is created.
            linkWebView.loadUrl(url);
        }

        public void setLinkWebView(LinkWebView linkWebView) {
            this.linkWebView = linkWebView;
        }

        public LinkWebView getLinkWebView() {
            return linkWebView;
        }

        @Override
        protected void makeWebView() {
            super.makeWebView();
            // Maps the service name WebHeader to HeaderShadowPlugin, so page calls to that service
            // reach it.
            cordovaWebView.getPluginManager().addService("WebHeader", HeaderShadowPlugin.class.getCanonicalName());

            IX5WebSettings settings = getWebView().getSettings();
            // Wide viewport with overview mode lays pages out at their declared width and zooms
            // out to fit; pinch zoom is allowed while the on-screen zoom buttons stay hidden.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            // The app font scale becomes a percent text zoom: 1.0 gives 100, and 1.157 gives 115
            // because the cast truncates.
            FontSize.getFontSizeScaleOnMainThread(fontSizeScale -> {
                settings.setTextZoom((int) (fontSizeScale * 100));
            });
        }
    }

    /**
     * webView must be assigned first, because initWebViewPlugins and initWebViewDownloadListener
     * hand it on or call it.
     */
    public void onCordovaHostInit() {
        webView = cordovaHostView.getWebView();

        initWebViewPlugins();

        initWebHeaderView();

        initWebViewDownloadListener();

        cordovaHostView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public void onReceivedError(IX5WebViewBase view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Log.e(TAG, "onReceivedError: view.Url:" + view.getUrl());
                Log.e(TAG, "onReceivedError: errorCode:" + errorCode);
                Log.e(TAG, "onReceivedError: description:" + description);
                Log.e(TAG, "onReceivedError: failingUrl:" + failingUrl);

                switch (errorCode) {
                    case -1:
                        return;
                    case -999://请求被取消
                    case 102://被拦截
                        return;
                }

                if (failingUrl.startsWith("link://")) {
                    return;
                }

                // 忽略下载链接产生的错误
                if (StringUtil.isEqualsNoCaseEmptyOrNull(downloadUrl, failingUrl)) {
                    return;
                }

                // 只处理当前主页面的错误
                if (! failingUrl.equals(view.getUrl())){
                    return;
                }



                // Only a failure of the page now shown reaches here. The panel covers it, and the
                // timer is cancelled so it cannot fire on top of the error.
                timeoutLayout.setVisibility(VISIBLE);


                if (timeoutSub != null && ! timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }
            }

            @Override
            public void onPageStarted(IX5WebViewBase webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The spinner stays on until the page finishes, a download starts or the timer
                // fires.
                swipeRefreshLayout.setRefreshing(true);

                if (timeoutSub != null && ! timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }

                //这里是通过observable实现的定时操作，指定了60秒后超时
                timeoutSub = Observable.timer(60, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                timeoutLayout.setVisibility(VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, Functions.emptyConsumer());
            }

            @Override
            public void onPageFinished(IX5WebViewBase webView, String url) {
                super.onPageFinished(LinkWebView.this.webView, url);
                if (timeoutSub != null && ! timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }
                if (loadProgressBar.getVisibility() != View.GONE) {
                    loadProgressBar.setVisibility(View.GONE);
                }

                swipeRefreshLayout.setRefreshing(false);
                // The pull gesture is turned off after every finished page.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                // If the base client claims the URL, the scheme check below is skipped.
                if (super.shouldOverrideUrlLoading(view, url)) return true;
                if (! url.startsWith("http://") && ! url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });


        cordovaHostView.addSubWebChromeClient(new AbstractWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Geolocation is granted to every origin without a prompt; the false argument
                // means the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(IX5WebViewBase webView, int progress) {
                // At 100 the bar hides; any lower value shows it and sets the fill, so 40 fills 40
                // of 100.
                if (progress == 100) {
                    loadProgressBar.setVisibility(GONE);
                } else {
                    if (loadProgressBar.getVisibility() != View.VISIBLE) {
                        loadProgressBar.setVisibility(VISIBLE);
                    }
                    loadProgressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }
        });

    }

    /**
     * Looked up in initViews and set up in initWebHeaderView; the full-screen callback hides and
     * restores it.
     */
    public WebHeaderView webHeaderView;

    protected void initWebHeaderView() {
        webHeaderView.initWithLinkWebView(this);

        webHeaderView.setTitle(startParams.title);

        webHeaderView.setHasClose(startParams.hasClose);

        webHeaderView.setOptions(startParams.options);
        // The empty listener makes the header clickable, so taps on it stop there instead of
        // reaching the views beneath.
        webHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击标题栏不做处理
            }
        });
    }

    /**
     * Each IWebViewPlugin registered with the service loader gets the context, the web view and
     * this view, then onCreate. The list keeps the loader's order, which loadUrl, loadUrlOnWebView
     * and onDestroy all follow.
     */
    protected void initWebViewPlugins() {
        webViewPlugins = new ArrayList<>();

        ServiceLoader<IWebViewPlugin> webViewPluginServiceLoader =
                ServiceLoader.load(IWebViewPlugin.class, IWebViewPlugin.class.getClassLoader());
        for (IWebViewPlugin webViewPlugin : webViewPluginServiceLoader) {
            webViewPlugin.init(getContext(), webView, this);
            webViewPlugin.onCreate();
            webViewPlugins.add(webViewPlugin);
        }
    }

    /**
     * The cast needs the context to be an Activity.
     */
    protected void initWebViewDownloadListener() {

        webView.setDownloadListener(new WebViewDownloadListener((Activity) getContext()) {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Remembered so that onReceivedError skips the error this same URL raises
                // afterward.
                downloadUrl = url;
                // A download is not a page load, so the timer and spinner are stopped before the
                // base listener handles it.
                if (timeoutSub != null && ! timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }
                swipeRefreshLayout.setRefreshing(false);
                super.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    /**
     * Setters return this for chaining. options and onCloseListener stay null unless set, and
     * hasClose defaults to true.
     */
    public static class StartParams {
        public String url;
        public String title;
        public boolean hasClose = true;//是否显示关闭按钮
        public List<HeaderView.OptionItem> options;
        /**
         * Called by onClose; LinkWebViewActivity sets it to finish the activity.
         */
        public Method.Action onCloseListener;


        public StartParams setUrl(String url) {
            this.url = url;
            return this;
        }

        public StartParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public StartParams setHasClose(boolean hasClose) {
            this.hasClose = hasClose;
            return this;
        }

        public StartParams setOptions(List<HeaderView.OptionItem> options) {
            this.options = options;
            return this;
        }

        public StartParams setOnCloseListener(Method.Action onCloseListener) {
            this.onCloseListener = onCloseListener;
            return this;
        }
    }

    public StartParams startParams;

    /**
     * Plugins are torn down first while the web view still exists, then the timer, then the host,
     * and the web view last.
     */
    public void onDestroy() {
        if (webViewPlugins != null) {
            for (IWebViewPlugin webViewPlugin : webViewPlugins) {
                webViewPlugin.onDestroy();
            }
        }
        if (timeoutSub != null) {
            timeoutSub.dispose();
        }
        cordovaHostView.onDestroy();
        webView.destroy();
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public IWebView webView;

    public void reload() {
        // Does nothing until onCordovaHostInit has set webView.
        if (webView == null) return;
        webView.reload();
    }


    /**
     * Lets other code receive the page events through the host view, alongside the clients
     * onCordovaHostInit adds.
     */
    public void addSubWebViewClient(IWebViewClient client) {
        cordovaHostView.addSubWebViewClient(client);
    }

    public void addSubWebChromeClient(IWebChromeClient client) {
        cordovaHostView.addSubWebChromeClient(client);
    }

    private Context context;

    /**
     * Runs each plugin's onLoadUrlBefore on an IO thread, then loads on the main thread whether
     * the hooks complete or one throws. With plugins A and B, if A throws, B's hook is skipped but
     * the URL still loads.
     */
    public void loadUrl(final String url) {
        swipeRefreshLayout.setRefreshing(true);
        Observable.create(new ObservableOnSubscribe<Object>() {
                                  @Override
                                  public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                      try {
                                          for (IWebViewPlugin webViewPlugin : webViewPlugins) {
                                              webViewPlugin.onLoadUrlBefore(url);
                                          }
                                          emitter.onComplete();
                                      } catch (Throwable e) {
                                          e.printStackTrace();
                                          emitter.onError(e);
                                      }
                                  }
                              }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadUrlOnWebView(url);
                    }

                    @Override
                    public void onComplete() {
                        loadUrlOnWebView(url);
                    }
                });
    }

    /**
     * All plugins write into one shared header map, so for a repeated key the later plugin's value
     * wins; the map is then sent with the request. The load is posted to the main thread because
     * the web view must be used there.
     */
    public void loadUrlOnWebView(final String url) {
        MainThreadUtil.runOnMainThread(() -> {
            HashMap<String, String> headers = new HashMap<>();
            for (IWebViewPlugin webViewPlugin : webViewPlugins) {
                webViewPlugin.setLoadUrlHeaders(url, headers);
            }
            webView.loadUrl(url, headers);
        });
    }

    /**
     * Listener errors are logged and not rethrown, so a failing close callback does not propagate
     * to the caller.
     */
    public void onClose() {
        try {
            if (startParams.onCloseListener != null) {
                startParams.onCloseListener.invoke();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
