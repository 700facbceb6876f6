/*
 * Registers the plugin on a Robolectric HostActivity and creates a view of type pg_unity_view
 * through the registered factory. It then checks that the view is a PgUnityNativeView whose
 * FrameLayout is built on that activity, and that dispose removes the container's children.
 */
package com.renbenix.pg_unity_view;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.HostActivity;
import io.flutter.plugin.platform.PlatformView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PgUnityViewPluginTest {
    @Test
    public void registeredViewTypeCreatesAContainerOnTheActivityThatDisposeClears() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PgUnityViewPlugin.registerWith(host);

        PlatformView view = host.createView("pg_unity_view", 3, null);

        assertTrue(view instanceof PgUnityNativeView);
        FrameLayout container = (FrameLayout) view.getView();
        assertSame(host, container.getContext());
        // A child is added first so that dispose has something to clear.
        container.addView(new View(host));
        view.dispose();
        assertEquals(0, container.getChildCount());
    }
}
