/*
 * Opens the URL from its arguments in a WebView, with no presenter logic beyond a plain
 * BaseMvpPresenter; the page loads again each time the view is created.
 */
package com.cybenia.bakkon.base.ui.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybenia.bakkon.base.R;

/**
 * Shows a web page of the server, such as a statistics page.
 */
public class BaseWebViewFragment extends BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>> {
    private static final String ARG_URL = "url";

    public static BaseWebViewFragment newInstance(String url) {
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public BaseMvpPresenter<BaseMvpView> createPresenter() {
        return new BaseMvpPresenter<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // With a WebViewClient set, links followed from the page load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
