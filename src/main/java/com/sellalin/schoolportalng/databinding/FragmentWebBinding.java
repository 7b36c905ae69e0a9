/*
 * Keeps direct references to the three views of the inflated web fragment layout so callers skip
 * repeated lookups. inflate builds the view tree and optionally attaches it; the private
 * constructor then finds each child by id.
 */
package com.sellalin.schoolportalng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.schoolportalng.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * View binding for res/layout/fragment_web.xml, written as Android's build would generate it.
 */
public final class FragmentWebBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout refreshBrowser;

    @NonNull
    public final AdvancedWebView webview;

    private FragmentWebBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.refreshBrowser = rootView.findViewById(R.id.refreshBrowser);
        this.webview = rootView.findViewById(R.id.webview);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root by hand, so the binding always wraps the layout
        // root; attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast assumes the layout's root element is a FrameLayout.
        return new FragmentWebBinding((FrameLayout) root);
    }
}
