package com.galmeto.module.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.module.R;

/**
 * A web page: the address of its WebTransportModel, loaded in a WebView. Links stay in the page unless
 * the OverrideUrlCallBack takes them.
 */
public class WebFragment extends Fragment {
    private static final String KEY_MODEL = "web_url_model";

    private WebView webView;
    private OverrideUrlCallBack overrideUrlCallBack;

    /** What to show; set before the fragment is added (it is kept in the arguments). */
    public void setTransportModel(WebTransportModel model) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putSerializable(KEY_MODEL, model);
        setArguments(args);
    }

    public void setOverrideUrlCallBack(OverrideUrlCallBack callBack) {
        this.overrideUrlCallBack = callBack;
    }

    @Nullable
    public WebTransportModel getTransportModel() {
        Bundle args = getArguments();
        return args == null ? null : (WebTransportModel) args.getSerializable(KEY_MODEL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlCallBack != null && overrideUrlCallBack.shouldOverrideUrl(view, url);
            }
        });
        WebTransportModel model = getTransportModel();
        if (model != null && !TextUtils.isEmpty(model.getUrl())) {
            webView.loadUrl(model.getUrl());
        }
    }

    /** The page's WebView, or null before the view exists. */
    @Nullable
    public WebView getWebView() {
        return webView;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** Lets the host handle a link itself: true when it did, and the page does not load it. */
    public interface OverrideUrlCallBack {
        boolean shouldOverrideUrl(@Nullable WebView view, @NonNull String url);
    }
}
