/*
 * Lists the one ratio, 4:3, that size selection groups sizes by.
 */
package com.renbenix.pg_camera

/**
 * A frame's ratio of its long side to its short side.
 */
enum class FrameRatio(val longSide: Int, val shortSide: Int) {
    FRAME_4_3(4, 3)
}
