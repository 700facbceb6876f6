/*
 * Registers the pg_unity_view view type with Flutter through the registrar-based plugin API; the
 * static registerWith delegates to one shared PluginHelper, which installs a PgUnityViewFactory
 * for that type.
 */
package com.renbenix.pg_unity_view;

import io.flutter.plugin.common.PluginRegistry;
import kotlin.jvm.internal.Intrinsics;

public final class PgUnityViewPlugin {
    public static final PluginHelper helper = new PluginHelper();

    public static final void registerWith(PluginRegistry.Registrar registrar) {
        helper.registerWith(registrar);
    }

    public PgUnityViewPlugin() {
    }

    public static final class PluginHelper {

        private PluginHelper() {

        }

        public final void registerWith(PluginRegistry.Registrar registrar) {
            Intrinsics.checkParameterIsNotNull(registrar, "registrar");
            // The string registered here must equal the viewType that the Dart side requests, or
            // Flutter finds no factory for it.
            registrar.platformViewRegistry().registerViewFactory("pg_unity_view", new PgUnityViewFactory(registrar));
        }

    }
}
