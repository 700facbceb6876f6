/*
 * Checks how NativeFaceDataConverter.toNativeFacesData turns a FaceResult into NativeFacesData.
 * Landmarks are divided by the frame size, with width and height swapped when not vertical, and
 * each face gets a 212-float slot. Face items are filled only for one to three faces, and the flip
 * flag changes yaw and roll.
 */
package com.renbenix.pg_unity_view;

import org.junit.Test;

import face.detection.model.FaceInfo;
import face.detection.model.FaceResult;
import us.renbenix.u3dengine.api.NativeFaceDataItem;
import us.renbenix.u3dengine.api.NativeFacesData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class NativeFaceDataConverterTest {
    /**
     * Every face gets the fixed angles 0.1, 0.2 and 0.3, so the angle test can trace each change.
     */
    private static FaceInfo face(int id, float... points) {
        return new FaceInfo(id, 0.1f, 0.2f, 0.3f, points);
    }

    private static NativeFacesData convert(int width, int height, boolean flip, boolean vertical, FaceInfo... faces) {
        return NativeFaceDataConverter.toNativeFacesData(new FaceResult(faces.length, width, height, faces), flip, vertical);
    }

    @Test
    public void pointsAreDividedByTheOnScreenSizeInASlotPerFace() {
        NativeFacesData vertical = convert(1080, 1920, false, true, face(1, 540, 480), face(2, 270, 960));
        assertEquals(2, vertical.getFaceCount());
        float[] points = vertical.getPointsPtr();
        assertEquals(2 * 212, points.length);
        assertEquals(0.5f, points[0], 1e-6);
        assertEquals(0.25f, points[1], 1e-6);
        // The second face starts at index 212: 270/1080 = 0.25 and 960/1920 = 0.5.
        assertEquals(0.25f, points[212], 1e-6);
        assertEquals(0.5f, points[213], 1e-6);

        // When not vertical, x is divided by the height and y by the width: 960/1920 and 540/1080
        // both give 0.5.
        float[] sideways = convert(1080, 1920, false, false, face(1, 960, 540)).getPointsPtr();
        assertEquals(0.5f, sideways[0], 1e-6);
        assertEquals(0.5f, sideways[1], 1e-6);
    }

    @Test
    public void faceItemsAreSetForOneToThreeFaces() {
        NativeFacesData one = convert(100, 100, false, true, face(7));
        assertEquals(7, one.getFace1().getFaceID());
        assertNull(one.getFace2());

        NativeFacesData three = convert(100, 100, false, true, face(1), face(2), face(3));
        assertEquals(3, three.getFace3().getFaceID());
        assertNotNull(three.getFace2());

        // With four faces no item is set, yet the points array still holds all four slots.
        NativeFacesData four = convert(100, 100, false, true, face(1), face(2), face(3), face(4));
        assertNull(four.getFace1());
        assertEquals(4 * 212, four.getPointsPtr().length);
    }

    @Test
    public void rollAndYawAreTurnedByCamera() {
        NativeFaceDataItem flipped = convert(100, 100, true, true, face(1)).getFace1();
        assertEquals(0.1f, flipped.getPitch(), 1e-6);
        assertEquals(-0.2f, flipped.getYaw(), 1e-6);
        // Flipped, yaw is negated and roll becomes -(0.3 + π/2), about -1.871. The looser 1e-5
        // tolerance allows for the float roll.
        assertEquals(-(0.3f + Math.PI / 2), flipped.getRoll(), 1e-5);

        NativeFaceDataItem straight = convert(100, 100, false, true, face(1)).getFace1();
        assertEquals(0.2f, straight.getYaw(), 1e-6);
        // Not flipped, yaw is kept and roll becomes 0.3 + 3π/2, about 5.012.
        assertEquals(0.3f + Math.PI * 3 / 2, straight.getRoll(), 1e-5);
    }
}
