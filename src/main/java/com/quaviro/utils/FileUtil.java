package com.quaviro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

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

    // the part after the last '/'
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // the extension without its dot, or "" when there is none
    public static String getFileExtentions(String fileName) {
        int idx = fileName.lastIndexOf('.');
        return idx == -1 ? "" : fileName.substring(idx + 1);
    }

    public static String getNameWithoutExt(String fileName) {
        int idx = fileName.lastIndexOf('.');
        return idx == -1 ? fileName : fileName.substring(0, idx);
    }

    // views the file in another app through the app's FileProvider; the type is guessed from the extension when null
    public static void openLocalFile(Context context, String path, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtentions(getFileName(path)).toLowerCase());
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogPrint.error("no app opens " + path);
        }
    }
}
