package com.quaviro.utils;

import java.io.File;

public class FileUtil {

    /**
     * Makes the parent folder of the file when it does not exist yet.
     */
    public static void checkParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
