/*
 * Collects every reply in values in arrival order, so a test can check both what was sent and that
 * only one reply came.
 */
package com.renbenix.pg_camera;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/** Records the replies to one call: values, "error CODE: MESSAGE" or "not implemented". */
final class Reply implements MethodChannel.Result {
    final List<Object> values = new ArrayList<>();

    @Override
    public void success(Object result) {
        values.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        values.add("error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void notImplemented() {
        values.add("not implemented");
    }

    /** Waits for a reply sent from another thread through the main looper. */
    Reply await() throws InterruptedException {
        // Tries up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper each
        // time so posted replies run. It returns even if values is still empty.
        for (int i = 0; i < 1000 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return this;
    }
}
