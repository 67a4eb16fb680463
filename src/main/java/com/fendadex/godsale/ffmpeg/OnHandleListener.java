/*
 * Callback contract for a long-running job: a start notice, optional progress updates with a total
 * (ignored by default), and an end with a result code and message.
 */
package com.fendadex.godsale.ffmpeg;

public interface OnHandleListener {
    /**
     * 开始
     */
    void onBegin();

    /**
     * 进度
     * @param progress
     */
    default void onProgress(int progress,int total) {
    }

    /**
     * 结束了
     */
    void onEnd(int result,String msg);

}
