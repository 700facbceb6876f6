// Stand-in for Flutter's plugin API (not served here): only the members the plugins call.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
