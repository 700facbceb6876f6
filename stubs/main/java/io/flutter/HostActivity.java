// Stand-in for the Flutter engine's host (the engine is not served here): an Activity that is the
// plugins' Registrar and does the engine's part for them. Calls and replies pass as objects.
package io.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public class HostActivity extends Activity implements PluginRegistry.Registrar, BinaryMessenger,
        TextureRegistry, PlatformViewRegistry {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private final List<PluginRegistry.ActivityResultListener> activityResultListeners = new ArrayList<>();
    private long nextTextureId;

    /** Delivers a call to the handler of the named channel; its reply goes to result. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        // A channel with no handler throws NullPointerException here, whereas Flutter replies with
        // no result and the Dart caller gets a MissingPluginException.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
    }

    /** Creates a view through the factory registered for the view type. */
    public PlatformView createView(String viewType, int viewId, Object args) {
        return viewFactories.get(viewType).create(this, viewId, args);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every listener is called whatever it returns, unlike Flutter's plugin registry, which
        // stops at the first listener that returns true. The same holds for activity results
        // below.
        for (PluginRegistry.RequestPermissionsResultListener listener : permissionListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginRegistry.ActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context context() {
        return getApplicationContext();
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public BinaryMessenger messenger() {
        return this;
    }

    @Override
    public TextureRegistry textures() {
        return this;
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        return this;
    }

    @Override
    public PluginRegistry.Registrar addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionListeners.add(listener);
        return this;
    }

    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.add(listener);
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return viewFactories.putIfAbsent(viewTypeId, factory) == null;
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId++;
        final SurfaceTexture texture = new SurfaceTexture((int) id);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }
}
