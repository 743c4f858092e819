package ru.valdatec.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows one web address in a WebView.
 */
public class SimpleWebFragment extends Fragment {
    private static final String ARG_URL = "url";

    public static SimpleWebFragment newInstance(String url) {
        SimpleWebFragment fragment = new SimpleWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
