/*
 * Holds fixed string keys for beauty effects, numeric and named category constants, a process-wide
 * set of mutable makeup settings, and a loader that parses a style parameter object from an
 * index.json file. Each class exposes one shared instance through a static field and a private
 * constructor, and its getters and setters read and write static fields, so every caller sees the
 * same values. loadStyleParam checks that the directory exists, reads index.json inside it and
 * parses it with Gson. It returns null when the directory is absent, the read text is null or
 * parsing throws.
 */
package com.renbenix.pg_unity_view;

import java.io.File;

import com.renbenix.pg_unity_view.utils.FileUtils;
import com.renbenix.pg_unity_view.utils.TextFileUtils;
import us.renbenix.u3dengine.edit.GsonUtilKt;
import us.renbenix.u3dengine.edit.StyleMakeupParam;

public final class BeautyParamKeys {
    /**
     * Static initializers run in textual order, so this instance is built before the static block
     * assigns the keys; that is harmless because the constructor touches no fields and the getters
     * read the statics at call time.
     */
    public static final BeautyParamKeys instance = new BeautyParamKeys();

    /**
     * No setters exist for these keys, so after the static block runs they keep the same values
     * for the life of the process.
     */
    private static String shadowKey;
    private static String smoothingKey;
    private static String whiteningKey;
    private static String faceLiftKey;
    private static String slimFaceKey;
    private static String hairlineKey;
    private static String darkCirclesKey;
    private static String nasolabialKey;
    private static String brightenEyesKey;

    private BeautyParamKeys() {
    }

    public final String getShadowKey() {
        return shadowKey;
    }

    public final String getSmoothingKey() {
        return smoothingKey;
    }

    public final String getWhiteningKey() {
        return whiteningKey;
    }

    public final String getFaceLiftKey() {
        return faceLiftKey;
    }

    public final String getSlimFaceKey() {
        return slimFaceKey;
    }

    public final String getHairlineKey() {
        return hairlineKey;
    }

    public final String getDarkCirclesKey() {
        return darkCirclesKey;
    }

    public final String getNasolabialKey() {
        return nasolabialKey;
    }

    public final String getBrightenEyesKey() {
        return brightenEyesKey;
    }

    static {
        // Runs once, when the class is first initialized, before any getter can be reached.
        shadowKey = "yinying";
        smoothingKey = "mopi";
        whiteningKey = "meibai";
        faceLiftKey = "xiaolian";
        slimFaceKey = "shouxiae";
        hairlineKey = "fajixian";
        darkCirclesKey = "heiyanquan";
        nasolabialKey = "falingwen";
        brightenEyesKey = "liangyan";
    }

    /**
     * Follows the same singleton pattern as the outer class: its getters return static values
     * assigned once in its own static block and never changed.
     */
    public static final class ParamCategory {

        public static final ParamCategory instance = new ParamCategory();
        private static int typeTwo;
        private static int typeThree;
        private static int typeFour;
        private static String softSkin;
        private static String makeup;
        private static String background;
        private static String clothes;

        static {
            // Each int getter returns the literal its name spells out, for example getTypeThree
            // returns 3.
            typeTwo = 2;
            typeThree = 3;
            typeFour = 4;
            softSkin = "SoftSkin";
            makeup = "Makeup";
            background = "Background";
            clothes = "Clothes";
        }

        private ParamCategory() {
        }

        public final int getTypeTwo() {
            return typeTwo;
        }

        public final int getTypeThree() {
            return typeThree;
        }

        public final int getTypeFour() {
            return typeFour;
        }

        public final String getSoftSkin() {
            return softSkin;
        }

        public final String getMakeup() {
            return makeup;
        }

        public final String getBackground() {
            return background;
        }

        public final String getClothes() {
            return clothes;
        }
    }

    /**
     * Unlike the other holders, these fields have setters, and because the fields are static a
     * change made through instance is seen by every later getter call anywhere in the process.
     */
    public static final class MakeupParamState {
        public static final MakeupParamState instance = new MakeupParamState();
        /**
         * String fields start as empty strings, so these getters return null only after a setter
         * has been passed null.
         */
        private static String lutName = "";
        private static String maskPath = "";
        private static String shaderName = "";
        private static String texturePath = "";
        /**
         * Defaults are 0 for blendMode, 0.5f for defaultIntensity, 0.18f for defaultRadius and
         * 1.0f for defaultScale.
         */
        private static int blendMode = 0;
        private static float defaultIntensity = 0.5f;
        private static float defaultRadius = 0.18f;
        private static float defaultScale = 1.0f;
        private static String presetName = "";
        /**
         * Kept as one comma-separated string; nothing here splits or checks it.
         */
        private static String gainText = "1,000000,000000";


        private MakeupParamState() {
        }

        public final String getLutName() {
            return lutName;
        }

        /**
         * Setters store the value as given, with no null, format or range check.
         */
        public final void setLutName(String value) {
            lutName = value;
        }

        public final String getMaskPath() {
            return maskPath;
        }

        public final void setMaskPath(String value) {
            maskPath = value;
        }

        public final String getShaderName() {
            return shaderName;
        }

        public final void setShaderName(String value) {
            shaderName = value;
        }

        public final String getTexturePath() {
            return texturePath;
        }

        public final void setTexturePath(String value) {
            texturePath = value;
        }

        public final int getBlendMode() {
            return blendMode;
        }

        public final void setBlendMode(int value) {
            blendMode = value;
        }

        public final float getDefaultIntensity() {
            return defaultIntensity;
        }

        /**
         * No clamping is applied, so setDefaultIntensity(2.0f) makes getDefaultIntensity return
         * 2.0f.
         */
        public final void setDefaultIntensity(float value) {
            defaultIntensity = value;
        }

        public final float getDefaultRadius() {
            return defaultRadius;
        }

        public final void setDefaultRadius(float value) {
            defaultRadius = value;
        }

        public final float getDefaultScale() {
            return defaultScale;
        }

        public final void setDefaultScale(float value) {
            defaultScale = value;
        }

        public final String getPresetName() {
            return presetName;
        }

        public final void setPresetName(String value) {
            presetName = value;
        }

        public final String getGainText() {
            return gainText;
        }

        public final void setGainText(String value) {
            gainText = value;
        }

        /**
         * These fields have no initializer, so each reads 0.0f until its setter is called.
         */
        private static float saturation, contrast, brightness, sharpness;
        private static float warmth, tint, exposure;
        private static float grain, opacity, vignette;
        private static float smoothness;

        public final float getSaturation() {
            return saturation;
        }

        public final void setSaturation(float v) {
            saturation = v;
        }

        public final float getContrast() {
            return contrast;
        }

        public final void setContrast(float v) {
            contrast = v;
        }

        public final float getBrightness() {
            return brightness;
        }

        public final void setBrightness(float v) {
            brightness = v;
        }

        public final float getSharpness() {
            return sharpness;
        }

        public final void setSharpness(float v) {
            sharpness = v;
        }

        public final float getWarmth() {
            return warmth;
        }

        public final void setWarmth(float v) {
            warmth = v;
        }

        public final float getTint() {
            return tint;
        }

        public final void setTint(float v) {
            tint = v;
        }

        public final float getExposure() {
            return exposure;
        }

        public final void setExposure(float v) {
            exposure = v;
        }

        public final float getGrain() {
            return grain;
        }

        public final void setGrain(float v) {
            grain = v;
        }

        public final float getOpacity() {
            return opacity;
        }

        public final void setOpacity(float v) {
            opacity = v;
        }

        public final float getVignette() {
            return vignette;
        }

        public final void setVignette(float v) {
            vignette = v;
        }

        public final float getSmoothness() {
            return smoothness;
        }

        public final void setSmoothness(float v) {
            smoothness = v;
        }

        public final void setBlendModeIndex(int v) {
            // Accepted but not stored.
        }

        public final void setStrengthIndex(int v) {
            // Accepted but not stored.
        }

        public final void setTint2(float v) {
            // Accepted but not stored.
        }
    }

    /**
     * Builds the file path as indexFileDir, the platform separator, then index.json; with "/" as
     * separator, a directory of /data/style gives /data/style/index.json.
     */
    public final StyleMakeupParam loadStyleParam(String indexFileDir) {
        String path;
        StyleMakeupParam param = null;

        // A missing directory returns null before any file read is attempted.
        if (!FileUtils.exists(indexFileDir)) {
            return null;
        }

        path = indexFileDir + File.separator + "index.json";


        // The read sits outside the try block, so anything readText throws reaches the caller;
        // only parse failures are caught below.
        String jsonStr = TextFileUtils.readText(path);
        try {
            if (jsonStr != null) {
                // Deserializes the whole JSON text into a StyleMakeupParam using the Gson instance
                // supplied by GsonUtilKt.
                param = GsonUtilKt.getCachedGson().fromJson(jsonStr, StyleMakeupParam.class);
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, leaving param null, so a caller cannot tell
            // a parse failure from a missing directory or a null read.
            e.printStackTrace();
        }
        return param;
    }
}
