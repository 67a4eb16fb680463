package com.fendadex.godsale;

import android.support.v4.content.FileProvider;

/**
 * Serves the downloaded APK under "com.fendadex.godsale.update.provider"; a second provider entry
 * needs its own class name.
 */
public class UpdateFileProvider extends FileProvider {
}
