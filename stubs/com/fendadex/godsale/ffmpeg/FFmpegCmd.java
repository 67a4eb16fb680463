// Stand-in for the Java side of the FFmpeg native library: runs Debian's ffmpeg program on the calling thread.
package com.fendadex.godsale.ffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void execute(String[] commands, OnHandleListener listener) {
        List<String> command = new ArrayList<>(Arrays.asList(commands));
        if (command.isEmpty() || !"ffmpeg".equals(command.get(0))) {
            command.add(0, "ffmpeg");
        }
        listener.onBegin();
        Deque<String> tail = new ArrayDeque<>();
        int result;
        int total = 0;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = DURATION.matcher(line);
                    if (total == 0 && m.find()) {
                        total = millis(m);
                    }
                    m = TIME.matcher(line);
                    if (total > 0 && m.find()) {
                        listener.onProgress(Math.min(millis(m), total), total);
                    }
                    tail.addLast(line);
                    if (tail.size() > 20) {
                        tail.removeFirst();
                    }
                }
            }
            result = process.waitFor();
        } catch (IOException e) {
            result = -1;
            tail.addLast(e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result = -1;
            tail.addLast(e.toString());
        }
        if (result == 0) {
            listener.onProgress(total > 0 ? total : 1, total > 0 ? total : 1);
        }
        listener.onEnd(result, String.join("\n", tail));
    }

    private static int millis(Matcher m) {
        return (int) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3))) * 1000);
    }
}
