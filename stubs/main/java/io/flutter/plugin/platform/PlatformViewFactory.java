// Stand-in for Flutter's plugin API (not served here): only the members the plugins call.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

/** Creates the views of one view type; the codec would decode their creation arguments. */
public abstract class PlatformViewFactory {
    /**
     * The codec is dropped here, whereas Flutter's factory keeps it for getCreateArgsCodec.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
