package com.radaee.pdf;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Radaee PDF SDK (a renderer, not rebuilt here): set-up and the temporary folder.
 */
public class Global {
    public static String tmp_path;

    public static void Init(Context context) {
        File dir = new File(context.getCacheDir(), "rdtmp");
        dir.mkdirs();
        tmp_path = dir.getPath();
    }

    public static void RemoveTmp() {
        File[] files = tmp_path == null ? null : new File(tmp_path).listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }
}
