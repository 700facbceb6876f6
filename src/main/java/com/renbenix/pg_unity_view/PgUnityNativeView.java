/*
 * Presents one FrameLayout, built on the registrar's activity, as a Flutter platform view. getView
 * always returns that same container, and dispose removes the container's children but keeps the
 * container itself.
 */
package com.renbenix.pg_unity_view;

import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

/**
 * The pg_unity_view platform view: a plain container on the registrar's activity that the engine
 * draws into.
 */
public final class PgUnityNativeView implements PlatformView {
    private final FrameLayout container;

    public PgUnityNativeView(PluginRegistry.Registrar registrar, int viewId) {
        container = new FrameLayout(registrar.activity());
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {
        container.removeAllViews();
    }
}
