/*
 * Tells whether anything, a file or a directory, exists at a path.
 */
package com.renbenix.pg_unity_view.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
