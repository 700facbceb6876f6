/*
 * Creates the Flutter platform view for this plugin: each create call returns a new
 * PgUnityNativeView built from the stored registrar and the view id, while the context and decoded
 * creation arguments go unused.
 */
package com.renbenix.pg_unity_view;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class PgUnityViewFactory extends PlatformViewFactory {
    private final PluginRegistry.Registrar registrar;

    public PgUnityViewFactory(PluginRegistry.Registrar registrar) {
        super(StandardMessageCodec.INSTANCE);
        this.registrar = registrar;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new PgUnityNativeView(registrar, viewId);
    }

}
