package com.renbenix.pg_unity_view;

import face.detection.model.FaceInfo;
import face.detection.model.FaceResult;
import kotlin.jvm.internal.Intrinsics;
import us.renbenix.u3dengine.api.NativeFaceDataItem;
import us.renbenix.u3dengine.api.NativeFacesData;

public final class NativeFaceDataConverter {
    /**
     * Id and pitch are copied unchanged. For the flipped camera, yaw is negated and roll becomes
     * -(roll + π/2). Otherwise roll becomes roll + 3π/2. For example, roll 0 gives -1.5708 when
     * flipped and 4.7124 otherwise.
     */
    private static final NativeFaceDataItem toNativeFaceDataItem(FaceInfo faceInfo, boolean flipCamera) {
        NativeFaceDataItem result = new NativeFaceDataItem();
        result.setFaceID(faceInfo.getFaceId());
        result.setPitch(faceInfo.getPitch());
        if (flipCamera) {
            result.setYaw(-faceInfo.getYaw());
            result.setRoll((float) -(faceInfo.getRoll() + Math.PI / 2));
        } else {
            result.setYaw(faceInfo.getYaw());
            result.setRoll((float) (faceInfo.getRoll() + Math.PI * 3 / 2));
        }
        return result;
    }

    public static final NativeFacesData toNativeFacesData(FaceResult faceResult, boolean flipCamera, boolean verticalDisplay) {
        Intrinsics.checkParameterIsNotNull(faceResult, "faceResult");
        // 106 landmarks, each an x and a y, so 212 floats per face.
        final int POINT_COUNT = 106 * 2;
        NativeFacesData result = new NativeFacesData();
        float[] pointArray = new float[faceResult.getFaceCount() * POINT_COUNT];
        // When the display is not vertical, width and height swap, so x is still divided by the
        // on-screen width. For example, x = 540 with width = 1080 gives 0.5.
        int width = verticalDisplay ? faceResult.getWidth() : faceResult.getHeight();
        int height = verticalDisplay ? faceResult.getHeight() : faceResult.getWidth();
        int index = 0;
        for (FaceInfo faceItem : faceResult.getFaces()) {
            int faceIndex = index++;
            int pointIndex = 0;
            // Even indices are x and odd indices are y. Each face's values land in its own
            // 212-float slot, so a face must supply at most 212 values. A zero width or height
            // makes the results Infinity or NaN.
            for (float point : faceItem.getPoints()) {
                if (pointIndex % 2 == 0)
                    pointArray[faceIndex * POINT_COUNT + pointIndex] = point / width;
                else
                    pointArray[faceIndex * POINT_COUNT + pointIndex] = point / height;
                ++pointIndex;
            }
        }
        result.setFaceCount(faceResult.getFaceCount());
        result.setPointsPtr(pointArray);
        // Only face counts of 1 to 3 set face items. Any other count leaves them unset, while the
        // point array still covers every face.
        switch (faceResult.getFaceCount()) {
            case 1: {
                result.setFace1(toNativeFaceDataItem(faceResult.getFaces()[0], flipCamera));
                break;
            }
            case 2: {
                result.setFace1(toNativeFaceDataItem(faceResult.getFaces()[0], flipCamera));
                result.setFace2(toNativeFaceDataItem(faceResult.getFaces()[1], flipCamera));
                break;
            }
            case 3: {
                result.setFace1(toNativeFaceDataItem(faceResult.getFaces()[0], flipCamera));
                result.setFace2(toNativeFaceDataItem(faceResult.getFaces()[1], flipCamera));
                result.setFace3(toNativeFaceDataItem(faceResult.getFaces()[2], flipCamera));
                break;
            }
        }
        return result;
    }
}
