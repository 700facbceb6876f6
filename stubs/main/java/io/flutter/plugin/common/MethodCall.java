// Stand-in for Flutter's plugin API (not served here): only the members the plugins call.
package io.flutter.plugin.common;

import java.util.Map;

/** A call on a method channel: the method's name and its arguments, a map or null. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // A JSONObject argument throws here, whereas Flutter's MethodCall reads the key from it.
        return arguments == null ? null : (T) ((Map<String, Object>) arguments).get(key);
    }
}
