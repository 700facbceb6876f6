// Stand-in for Flutter's plugin API (not served here): only the members the plugins call.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when the view type has a factory already. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
