// Stand-in for Flutter's plugin API (not served here): calls and replies pass as objects, with no
// bytes or codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter's BinaryMessenger has setMessageHandler for byte messages instead.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
