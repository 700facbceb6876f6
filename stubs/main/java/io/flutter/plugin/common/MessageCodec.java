// Stand-in for Flutter's plugin API (not served here): the plugins only name a codec, so it has no
// members.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
