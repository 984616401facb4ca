package com.branedor.lib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an existing ViewGroup so a screen section can be handled as an object without subclassing
 * a View.
 */
public abstract class ViewGroupProxy {

    protected final ViewGroup rootView;

    /**
     * The view must be a ViewGroup; anything else fails this cast with ClassCastException.
     */
    public ViewGroupProxy(View rootView) {
        this.rootView = (ViewGroup) rootView;
    }

    /**
     * GONE, so the hidden section takes no layout space.
     */
    public void hide() {
        this.rootView.setVisibility(View.GONE);
    }

    public void show() {
        this.rootView.setVisibility(View.VISIBLE);
    }

    public final ViewGroup getRootView() {
        return rootView;
    }

    public View findViewById(int resId) {
        return this.rootView.findViewById(resId);
    }

    public void addView(int resId) {
        // Inflated against rootView to get its layout params, but attached by the explicit addView
        // rather than by the inflater.
        rootView.addView(getLayoutInflater().inflate(resId, rootView, false));
    }

    public void addView(View view) {
        rootView.addView(view);
    }

    public void addView(View view, android.view.ViewGroup.LayoutParams params) {
        rootView.addView(view, params);
    }

    protected Resources getResources() {
        return rootView.getResources();
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(rootView.getContext());
    }

    public void startActivity(Intent i) {
        getContext().startActivity(i);
    }
}
