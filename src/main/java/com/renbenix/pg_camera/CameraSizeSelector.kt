/*
 * Groups a camera's preview and picture sizes by FrameRatio, then picks one size for each ratio:
 * for previews the largest that fits the screen, and for pictures the largest overall. Sides are
 * compared long to long, so portrait and landscape sizes are treated alike.
 */
package com.renbenix.pg_camera

import android.hardware.Camera
import android.util.Size

/**
 * Picks, for each frame ratio, the preview and picture size to use. A ratio that no size has is
 * left out of the maps.
 */
class CameraSizeSelector(private val previewSizes: List<Camera.Size>,
                         private val pictureSizes: List<Camera.Size>,
                         private val screenSize: Size) {

    /**
     * The largest size whose long side fits the screen's long side; where none fits, the smallest.
     */
    fun selectPreviewSizes(): Map<FrameRatio, Size> {
        val screenLongSide = longSide(screenSize)
        return sizesByRatio(previewSizes).mapValues { (_, sizes) ->
            sizes.filter { longSide(it) <= screenLongSide }.maxByOrNull(::area) ?: sizes.minBy(::area)
        }
    }

    /**
     * The largest size.
     */
    fun selectPictureSizes(): Map<FrameRatio, Size> {
        return sizesByRatio(pictureSizes).mapValues { (_, sizes) -> sizes.maxBy(::area) }
    }

    private fun sizesByRatio(cameraSizes: List<Camera.Size>): Map<FrameRatio, List<Size>> {
        val sizes = cameraSizes.map { Size(it.width, it.height) }
        return FrameRatio.values()
                .associateWith { ratio -> sizes.filter { isOfRatio(it, ratio) } }
                .filterValues { it.isNotEmpty() }
    }

    private fun isOfRatio(size: Size, ratio: FrameRatio): Boolean {
        // Cross-multiplies to avoid fractions. For 1440x1080, 1440*3 = 4320 and 1080*4 = 4320, a
        // match. For 1280x720, 3840 and 2880 differ, so it has no ratio and is left out.
        return longSide(size) * ratio.shortSide == shortSide(size) * ratio.longSide
    }

    private fun longSide(size: Size) = maxOf(size.width, size.height)

    private fun shortSide(size: Size) = minOf(size.width, size.height)

    private fun area(size: Size) = size.width * size.height
}
