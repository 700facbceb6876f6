/*
 * Checks that BeautyParamKeys.instance.loadStyleParam turns a folder's index.json into a
 * StyleMakeupParam. It also checks that loadStyleParam gives null for a missing folder, a folder
 * without index.json, or malformed JSON, and that MakeupParamState.instance keeps the warmth set
 * on it.
 */
package com.renbenix.pg_unity_view;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import us.renbenix.u3dengine.edit.StyleMakeupParam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BeautyParamKeysTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the JSON as index.json in a new temporary folder and returns that folder's path for
     * loadStyleParam. The TemporaryFolder rule removes the folder after each test.
     */
    private String styleDir(String indexJson) throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "index.json").toPath(), indexJson.getBytes());
        return dir.getPath();
    }

    @Test
    public void loadStyleParamParsesIndexJson() throws Exception {
        assertTrue(BeautyParamKeys.instance.loadStyleParam(styleDir("{\"name\": \"warm\"}")) instanceof StyleMakeupParam);
    }

    @Test
    public void loadStyleParamGivesNullForAMissingFolderOrBadJson() throws Exception {
        assertNull(BeautyParamKeys.instance.loadStyleParam(new File(folder.getRoot(), "missing").getPath()));
        assertNull(BeautyParamKeys.instance.loadStyleParam(folder.newFolder().getPath()));
        // Truncated JSON must give null rather than an exception.
        assertNull(BeautyParamKeys.instance.loadStyleParam(styleDir("{\"name\": ")));
    }

    @Test
    public void makeupStateSetThroughInstanceIsWhatEveryCallerReads() {
        BeautyParamKeys.MakeupParamState.instance.setWarmth(0.7f);
        assertEquals(0.7f, BeautyParamKeys.MakeupParamState.instance.getWarmth(), 0);
    }
}
