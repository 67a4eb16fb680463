/*
 * Integer constants naming the horizontal and vertical video layout choices.
 */
package com.fendadex.godsale.ffmpeg;

public class VideoLayout {

    public static final int LAYOUT_HORIZONTAL = 1;
    public static final int LAYOUT_VERTICAL = 2;

}
