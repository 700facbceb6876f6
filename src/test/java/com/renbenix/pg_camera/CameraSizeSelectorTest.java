/*
 * Checks the size picked for each ratio using hand-made size lists. Widths and heights are given
 * in pairs, and each test compares the whole returned map.
 */
package com.renbenix.pg_camera;

import android.hardware.Camera;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeSelectorTest {
    /**
     * Camera.Size is an inner class, so an opened camera is needed to build sizes.
     */
    private final Camera camera = Camera.open(0);

    private List<Camera.Size> sizes(int... widthsAndHeights) {
        List<Camera.Size> sizes = new ArrayList<>();
        for (int i = 0; i < widthsAndHeights.length; i += 2) {
            sizes.add(camera.new Size(widthsAndHeights[i], widthsAndHeights[i + 1]));
        }
        return sizes;
    }

    @Test
    public void previewIsTheLargestOfTheRatioThatFitsTheScreen() {
        // The screen's long side is 1920. 2048x1536 is over it and 1280x720 is not 4:3, which
        // leaves 1440x1080 as the largest 4:3 size that fits.
        CameraSizeSelector selector = new CameraSizeSelector(sizes(640, 480, 1280, 720, 1440, 1080, 2048, 1536), sizes(), new Size(1080, 1920));
        assertEquals(Map.of(FrameRatio.FRAME_4_3, new Size(1440, 1080)), selector.selectPreviewSizes());
    }

    @Test
    public void previewIsTheSmallestWhenNoneFitsTheScreen() {
        // A long side of 800 fits neither size, so the smaller area, 1600x1200, is taken.
        CameraSizeSelector selector = new CameraSizeSelector(sizes(2048, 1536, 1600, 1200), sizes(), new Size(480, 800));
        assertEquals(Map.of(FrameRatio.FRAME_4_3, new Size(1600, 1200)), selector.selectPreviewSizes());
    }

    @Test
    public void pictureIsTheLargestOfTheRatioAndAMissingRatioIsLeftOut() {
        // 4000x2250 is 16:9, so 3264x2448 is the largest 4:3 picture. The only preview, 1280x720,
        // is not 4:3, so the preview map is empty.
        CameraSizeSelector selector = new CameraSizeSelector(sizes(1280, 720), sizes(800, 600, 3264, 2448, 4000, 2250), new Size(1080, 1920));
        assertEquals(Map.of(FrameRatio.FRAME_4_3, new Size(3264, 2448)), selector.selectPictureSizes());
        assertEquals(Map.of(), selector.selectPreviewSizes());
    }
}
