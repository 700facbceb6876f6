/*
 * Reads the whole file into memory and decodes it as UTF-8. Invalid byte sequences are replaced
 * rather than failing the read, so only I/O errors yield null.
 */
package com.renbenix.pg_unity_view.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class TextFileUtils {
    private TextFileUtils() {
    }

    /**
     * Returns the file's text, or null when it cannot be read.
     */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
