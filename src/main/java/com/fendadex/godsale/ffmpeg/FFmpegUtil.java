/*
 * Builds ffmpeg command strings for FFmpegHandler to split and run.
 */
package com.fendadex.godsale.ffmpeg;

public class FFmpegUtil {
    /**
     * Command line (arguments separated by single spaces, so paths must not contain spaces) that
     * turns srcDir's img0.jpg, img1.jpg, ... shown frameRate pictures a second, with srcDir's
     * bgm.mp3 cut to the pictures' length, into the mp4 targetFile.
     */
    public static String pictureToVideo(String srcDir, int frameRate, String targetFile) {
        // Adds a trailing slash only when it is missing: "/sd/pics" and "/sd/pics/" both give
        // "/sd/pics/".
        String dir = srcDir.endsWith("/") ? srcDir : srcDir + "/";
        // The scale filter rounds each dimension down to an even number, as libx264 with yuv420p
        // needs; -y overwrites targetFile.
        return "ffmpeg -y -framerate " + frameRate + " -i " + dir + "img%d.jpg -i " + dir + "bgm.mp3"
                + " -shortest -c:v libx264 -pix_fmt yuv420p -vf scale=trunc(iw/2)*2:trunc(ih/2)*2 "
                + targetFile;
    }
}
