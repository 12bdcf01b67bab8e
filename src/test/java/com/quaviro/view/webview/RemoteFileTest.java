/*
 * Checks the download path a web page triggers. WebViewDownHandler starts a RemoteFile fetch
 * behind a progress dialog. On success the file lands in the cache, in a folder named after the
 * MD5 of its address, and is opened through the app's file provider. Each test runs against a
 * local HTTP server on a free port, so downloads really go over a socket. A 404 or an HTML answer
 * shows a toast instead, leaving no file and no started activity.
 */
package com.quaviro.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.linkx.R;
import com.quaviro.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RemoteFileTest {
    private HttpServer server;
    private String base;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // answers 200 KB in four flushed parts; "/missing..." is a 404, "*.html" a web page
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "application/pdf");
            boolean missing = path.startsWith("/missing");
            // The declared length matches what is written: four single dashes for a 404, otherwise
            // 4 × 50,000 = 200,000 zero bytes.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? 4 : 200_000);
            OutputStream os = exchange.getResponseBody();
            for (int i = 0; i < 4; i++) {
                os.write(missing ? new byte[]{'-'} : new byte[50_000]);
                // Flushing each part sends the body in four chunks, so progress can advance in
                // steps.
                os.flush();
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the class keeps the first test's cache folder; each test has its own
        RemoteFile.SAVE_DIRECTORY = activity.getCacheDir().getAbsolutePath() + "/WebView/";
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    // starts the download as a page does and runs the main thread until the dialog is gone
    private AlertDialog download(String path) throws InterruptedException {
        // The length 200,000 matches the server's answer; content disposition and mimetype are
        // passed as null.
        WebViewDownHandler.onDownloadStart(activity, base + path, "ua", null, null, 200_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading ...", shadowOf(dialog).getTitle().toString());
        // Up to 1000 rounds of a 10 ms sleep and a main-looper drain, about ten seconds, for the
        // worker to finish and close the dialog.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void downloadsIntoUrlFolderAndOpensIt() throws Exception {
        AlertDialog dialog = download("/files/report.pdf");

        // The title keeps its last progress after closing, so 100% shows every byte was counted.
        assertEquals("Downloading 100%", shadowOf(dialog).getTitle().toString());
        // The file is saved as WebView/<MD5 of the full address>/<last path segment> under the
        // cache, so two addresses that end in the same name get different folders.
        File file = new File(activity.getCacheDir(), "WebView/" + MD5Util.strToMd5(base + "/files/report.pdf") + "/report.pdf");
        assertEquals(200_000, file.length());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content address uses the provider's cache path and the MD5 folder name.
        assertEquals("content://com.quaviro.linkx.fileprovider/cache/WebView/" + file.getParentFile().getName() + "/report.pdf",
                view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void failedDownloadAndWebPageShowFailure() throws Exception {
        // A 404 and an HTML page end in the same failure toast.
        String fail = activity.getString(R.string.file_download_fail);
        download("/missing/report.pdf");
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        // The reset keeps the second check from passing on the first toast.
        ShadowToast.reset();

        download("/files/page.html");
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        // The HTML answer is not kept on disk, and nothing is opened.
        assertFalse(new RemoteFile(base + "/files/page.html").getFile().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void namesFileFromUrlAndCutsLongNames() {
        // The name is the last path segment, with or without an extension.
        assertEquals("report.pdf", new RemoteFile(base + "/files/report.pdf").getFile().getName());
        assertEquals("readme", new RemoteFile(base + "/files/readme").getFile().getName());
        String longName = "a".repeat(70);
        // A 74-character name (70 a's plus .pdf) is cut to 55 a's, three dots and the extension:
        // 55 + 3 + 4 = 62 characters.
        assertEquals("a".repeat(55) + "....pdf", new RemoteFile(base + "/" + longName + ".pdf").getFile().getName());
        // The two-argument constructor takes the name from its second argument. Without an
        // extension, the 70 a's become 59 plus three dots, again 62 characters.
        assertEquals("a".repeat(59) + "...", new RemoteFile(base + "/x", longName).getFile().getName());
    }
}
