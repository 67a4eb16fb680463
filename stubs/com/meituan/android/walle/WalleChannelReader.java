// Stand-in for Walle's WalleChannelReader: the channel in the installed APK's "META-INF/channel" entry, else the default.
package com.meituan.android.walle;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WalleChannelReader {
    public static String getChannel(Context context, String defaultChannel) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return defaultChannel;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // Walle keeps the channel in the APK signing block; this stub reads a META-INF/channel
            // zip entry instead.
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"))) {
                    String channel = reader.readLine();
                    if (channel != null && !channel.trim().isEmpty()) {
                        return channel.trim();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return defaultChannel;
    }
}
