/*
 * Queues the command list as one task on ThreadPoolUtil's single-thread pool. Each line is split
 * into arguments for FFmpegCmd.execute, progress goes to the handler as it arrives, and one
 * closing message carries the value from the last onEnd.
 */
package com.fendadex.godsale.ffmpeg;

import android.os.Handler;

import java.util.List;

/**
 * Runs ffmpeg command lines one after another on a worker thread and reports to the given handler:
 * what=1002 (arg1 progress, arg2 total) while running, what=1112 (arg1 last result) at the end.
 */
public class FFmpegHandler {
    private final Handler handler;

    public FFmpegHandler(Handler handler) {
        this.handler = handler;
    }

    public void executeFFmpegCmds(final List<String> commands) {
        ThreadPoolUtil.executeSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                // An array, so that the anonymous listener can write to it; each onEnd overwrites
                // it, and an empty list reports 0.
                final int[] result = {0};
                for (String command : commands) {
                    // Splits on runs of spaces after trimming: "ffmpeg  -y -i a.mp4" gives four
                    // arguments, and quotes are not honoured.
                    FFmpegCmd.execute(command.trim().split(" +"), new OnHandleListener() {
                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void onProgress(int progress, int total) {
                            handler.obtainMessage(1002, progress, total).sendToTarget();
                        }

                        @Override
                        public void onEnd(int res, String msg) {
                            result[0] = res;
                        }
                    });
                }
                handler.obtainMessage(1112, result[0], 0).sendToTarget();
            }
        }).shutdown(); // the submitted task still runs; the thread ends after it
    }
}
