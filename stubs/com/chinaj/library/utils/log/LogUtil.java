// Stand-in for the chinaj base library (not served by any registry): logcat, and a log file once configured.
package com.chinaj.library.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {

    private static File logFile;

    public static void configure(Context context) {
        logFile = new File(context.getExternalFilesDir(null), "log.txt");
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        if (logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w(tag, e);
            }
        }
    }
}
