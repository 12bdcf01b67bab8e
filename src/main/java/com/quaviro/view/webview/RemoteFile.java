/*
 * Downloads a URL into a per-URL folder under the app cache and can show a progress dialog while
 * doing so, then open the result. getFile derives the target path, and saveFile writes the body to
 * a ".tmp" file that is then renamed into place. openFile runs saveFile on a worker thread, and
 * PercentProgressListener turns byte counts into whole percents for the dialog. Every saveFile
 * call, from any instance, waits on the static LOCK_DOWNLOAD, so these downloads run one at a
 * time.
 */
package com.quaviro.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quaviro.app.LinkxApplication;
import com.quaviro.linkx.R;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.MD5Util;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.ToastUtil;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.PromptException;
import com.quaviro.utils.http.OkHttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteFile {
    /**
     * Root folder for downloads inside the application's cache directory; getFile gives each URL
     * its own subfolder here.
     */
    public static String SAVE_DIRECTORY = UtilsSdk.application.getCacheDir().getAbsolutePath() + "/WebView/";
    protected String url;
    /**
     * Optional file name; when it is empty, getFile takes the name from the url instead.
     */
    protected String name;

    public RemoteFile(String url) {
        this(url, null);
    }

    public RemoteFile(String url, String name) {
        this.url = url;
        this.name = name;
    }

    /**
     * Builds and shows the dialog on the calling thread, then downloads on a new thread. The file
     * is opened only if the download ends while the dialog is still showing.
     */
    public void openFile(Context context) {
        // The path is computed up front so the final main-thread callback can open it.
        File saveFile = getFile();
        View view = LayoutInflater.from(context).inflate(R.layout.link_cordova_webview_download_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = view.findViewById(R.id.app_upgrade_progress_bar);
        ViewGroup.LayoutParams lpp = progressBar.getLayoutParams();
        if(lpp == null) {
            lpp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lpp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressBar.setLayoutParams(lpp);
        Resources res = LinkxApplication.instance.getResources();
        // The user cannot cancel the dialog, so it stays up until the download thread dismisses
        // it.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(res.getString(R.string.downloading, "..."))
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .setCancelable(false)
                .create();
        alert.show();
        alert.getWindow().setLayout(UnitConverter.getDisplayWidth(LinkxApplication.instance) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar stays indeterminate until a percent between 1 and 99 arrives. This also covers
        // responses without Content-Length, since those report no progress at all.
        progressBar.setIndeterminate(true);
        Thread t = new Thread(){
            // Kept as a field of the thread so the main-thread lambda below can read the failure;
            // a local variable assigned in the catch would not be effectively final.
            Throwable ex;
            @Override
            public void run() {
                try {
                    saveFile(new PercentProgressListener() {
                        @Override
                        public void onPercentProgress(int percent) {
                            if (alert == null || !alert.isShowing() || progressBar == null) {
                                return;
                            }
                            // Progress arrives on the download thread, so the view updates are
                            // posted to the main thread.
                            MainThreadUtil.runOnMainThread(() -> {
                                alert.setTitle(res.getString(R.string.downloading, percent + "%"));
                                // Example: 0 or 100 switch back to the indeterminate spinner,
                                // while 37 shows a determinate bar at 37.
                                if (percent < 100 && percent > 0) {
                                    if (progressBar.isIndeterminate()) {
                                        progressBar.setIndeterminate(false);
                                    }
                                    progressBar.setProgress(percent);
                                } else if (!progressBar.isIndeterminate()) {
                                    progressBar.setIndeterminate(true);
                                }
                            });
                        }
                    });
                } catch (Throwable e) {
                    ex = e;
                    e.printStackTrace();
                }
                // Runs after both success and failure. If the dialog is no longer showing, the
                // file is not opened and no error is shown.
                MainThreadUtil.runOnMainThread(() -> {
                    if (!alert.isShowing()) {
                        return;
                    }
                    alert.dismiss();
                    if (ex == null) {
                        FileUtil.openLocalFile(context, saveFile.getAbsolutePath(), null);
                    } else {
                        ToastUtil.show(LinkxApplication.instance.getResources().getString(R.string.file_download_fail), Toast.LENGTH_LONG);
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Takes the name, or the url when the name is empty, and passes it through
     * FileUtil.getFileName and limitFileName. The result goes into a subfolder named by the MD5 of
     * the url, so two URLs with the same name get separate files, and repeated calls for one url
     * give the same path.
     */
    public File getFile() {
        String fn = name;
        if (TextUtils.isEmpty(fn)) {
            fn = url;
        }
        fn = FileUtil.getFileName(fn);
        String ext = null;
        String nameNoExt = fn;
        int idxExt = fn.lastIndexOf('.');
        if (idxExt != -1) {
            ext = fn.substring(idxExt);
            nameNoExt = fn.substring(0, idxExt);
        }
        if (ext != null) {
            fn = nameNoExt + ext;
        } else {
            fn = nameNoExt;
        }

        String localPath = SAVE_DIRECTORY + MD5Util.strToMd5(url) + "/" + limitFileName(fn);
        File file = new File(localPath);
        FileUtil.checkParentDir(file);
        return file;
    }

    public void saveFile() throws Exception {
        saveFile(null);
    }

    /**
     * Blocks on network I/O through OkHttp's synchronous execute, so it belongs on a worker
     * thread, as openFile does. The lock also serializes it against every other download.
     */
    public void saveFile(PercentProgressListener listener) throws Exception {
        synchronized (LOCK_DOWNLOAD) {
            File file = getFile();
            // A zero-length file counts as a failed earlier download and is removed, so the reuse
            // check below skips it.
            if (file.length() == 0) {
                file.delete();
            }
            String tmpPath = file.getAbsolutePath() + ".tmp";
            // Clears what an interrupted earlier download left behind before writing again.
            new File(tmpPath).delete();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = OkHttpClientFactory.getInstance()
                    .createOkHttpClientBuilder(false)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // On a non-2xx status, the response body text goes into the PromptException
                // message.
                throw new PromptException("文件下载失败：" + response.body().string());
            }
            // only-if-cache，是保持原缓存的意思，不能删除
            if (!"only-if-cache".equals(response.header("Cache-Control"))){
                // Any other Cache-Control value, or none at all, drops the local copy so the body
                // below is written afresh.
                file.delete();
            }
            // A kept copy only reaches this check when the header was only-if-cache; in that case
            // the body is closed unread.
            if (file.exists() && file.length() > 0) {
                response.close();
                return;
            }
            // Stays -1 when Content-Length is missing or cannot be parsed, and then no progress is
            // reported.
            long total = -1;
            try {
                if (response.headers() != null && response.headers().size() > 0) {
                    for (String name : response.headers().names()) {
                        // Header names are compared case-insensitively.
                        if ("Content-Length".toLowerCase().equals(name.toLowerCase())) {
                            total = Long.parseLong(response.header(name));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MediaType contentType = response.body().contentType();
            // An HTML response is refused with an exception, so a web page is not saved as the
            // file.
            if (contentType != null && contentType.toString().contains("text/html")) {
                response.close();
                throw new Exception("can not download a webpage!");
            }
            // closing the body's stream closes the response, on success and on failure
            try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(tmpPath)) {
                // Copies in 1 MiB chunks and reports the running byte count after each chunk.
                byte[] buffer = new byte[1024 * 1024];
                int len;
                long currentLen = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    currentLen += len;
                    if (listener != null) {
                        if (total != -1) {
                            listener.onProgress(currentLen, total);
                        }
                    }
                }
                fos.flush();
            }
            // The target is removed and then replaced by the finished temp file, so the final path
            // only ever receives a fully written copy.
            if (file.exists()) {
                file.delete();
            }
            if (!new File(tmpPath).renameTo(file)) {
                throw new PromptException("rename fail!");
            }
        }
    }

    /**
     * Names over 60 characters are cut to 62. The base keeps 59 characters minus the length of the
     * dotted extension, then "..." and the extension are added. Example: a 70-character name with
     * extension pdf keeps 55 base characters, giving 55 + 3 + 4 = 62. Without an extension, 59 + 3
     * = 62.
     */
    public static String limitFileName(String fileName) {
        // 如果文件名字超长了，需要削减文件名
        if (fileName.length() > 60) {
            String fileExtentions = FileUtil.getFileExtentions(fileName);
            if (!TextUtils.isEmpty(fileExtentions)) {
                fileExtentions = "." + fileExtentions;
            }
            if (TextUtils.isEmpty(fileExtentions)) {
                fileName = FileUtil.getNameWithoutExt(fileName).substring(0, 59) + "..." + fileExtentions;
            } else {
                fileName = FileUtil.getNameWithoutExt(fileName).substring(0, 59 - fileExtentions.length()) + "..." + fileExtentions;
            }
        }
        return fileName;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing RemoteFile, which openFile has.
     */
    public abstract class PercentProgressListener {
        protected int lastPercent = 0;

        /**
         * Example: 512 KB of 2048 KB gives 25. The result is capped at 100, and each new percent
         * is reported only once. Because lastPercent starts at 0, a first result of 0 is not
         * reported.
         */
        public void onProgress(long current, long total) {
            int percent = (int) ((current * 100) / (total));
            if (percent > 100) {
                percent = 100;
            }
            if (percent != lastPercent) {
                onPercentProgress(percent);
                lastPercent = percent;
            }
        }

        public abstract void onPercentProgress(int percent);
    }

    /**
     * Shared by all instances; saveFile holds it for the whole download, including the rename.
     */
    public static Object LOCK_DOWNLOAD = new Object();
}
