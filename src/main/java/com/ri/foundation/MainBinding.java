/*
 * Binds the main layout by hand: inflate builds the view tree, and bind looks up six required
 * views by id and fails if any is absent. The root and those views are exposed as final fields for
 * the activity. Lookups go through findChildViewById, which searches below the root.
 */
package com.ri.foundation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MainBinding {
    public final LinearLayout rootView;

    public final LinearLayout linearMain;

    public final LinearLayout layoutSplash;

    public final ProgressBar progressbar1;

    public final ImageView imageview1;

    public final SwipeRefreshLayout swiperefresh1;

    public final WebView webview1;

    private MainBinding(LinearLayout rootView, LinearLayout linearMain, LinearLayout layoutSplash, ProgressBar progressbar1, ImageView imageview1, SwipeRefreshLayout swiperefresh1, WebView webview1) {
        this.rootView = rootView;
        this.linearMain = linearMain;
        this.layoutSplash = layoutSplash;
        this.progressbar1 = progressbar1;
        this.imageview1 = imageview1;
        this.swiperefresh1 = swiperefresh1;
        this.webview1 = webview1;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is never attached.
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                      boolean attachToParent) {
        // Inflated without attaching and added manually only when asked, which requires a non-null
        // parent in that case.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // The cast requires the main layout's root to be a LinearLayout.
        LinearLayout root = (LinearLayout) rootView;
        LinearLayout linearMain = findChildViewById(rootView, R.id.linear_main);
        LinearLayout layoutSplash = findChildViewById(rootView, R.id.layout_splash);
        ProgressBar progressbar1 = findChildViewById(rootView, R.id.progressbar1);
        ImageView imageview1 = findChildViewById(rootView, R.id.imageview1);
        SwipeRefreshLayout swiperefresh1 = findChildViewById(rootView, R.id.swiperefresh1);
        WebView webview1 = findChildViewById(rootView, R.id.webview1);
        // Every view is required; any missing one ends binding with IllegalStateException rather
        // than leaving a null field.
        if (linearMain == null || layoutSplash == null || progressbar1 == null || imageview1 == null
                || swiperefresh1 == null || webview1 == null) {
            throw new IllegalStateException("Required views are missing");
        }
        return new MainBinding(root, linearMain, layoutSplash, progressbar1,
                imageview1, swiperefresh1, webview1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findChildViewById(View parent, int id) {
        // Searches each direct child's subtree in order and returns the first match; the root
        // itself is never matched, and a non-ViewGroup root yields null.
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i).findViewById(id);
                if (v != null) return (T) v;
            }
        }
        return null;
    }
}
