/*
 * Checks DownloadApk's download queue against Robolectric's DownloadManager shadow. A name is not
 * queued twice while its download is pending, and progress is bytes so far divided by total size.
 * Each finished download is passed to the game's JS as downloadOk or downloadError, and a
 * successful one also starts the install. finish marks a request's status, broadcasts the
 * completion for its id and runs the main looper so the receiver runs.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** DownloadApk keeps the first game activity it sees, so each of its tests has a class (a JVM) of its own. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkDownloadTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The expected JS always carries 0.0 as its third argument.
     */
    private static String js(String event, String apkName) {
        return "__DownloadApk.downloadApkCall(\"" + event + "\",\"" + apkName + "\",\"0.0\")";
    }

    private static void finish(AppActivity game, long id, int status) {
        // Request ids here are the enqueue order in the shadow, 0 for a.apk and 1 for b.apk.
        shadowOf(shadowOf(game.getSystemService(DownloadManager.class)).getRequest(id)).setStatus(status);
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestGame.idle();
    }

    @Test
    public void downloadsReportTheirEndToTheGame() {
        // Storage is laid out before the activity starts, so the temporary folder serves as
        // external storage.
        TestGame.layOutStorage(storage.getRoot());
        AppActivity game = TestGame.start();
        ShadowDownloadManager downloads = shadowOf(game.getSystemService(DownloadManager.class));
        DownloadApk.downloadAPK("https://apps.example/a.apk", "a.apk");
        DownloadApk.downloadAPK("https://apps.example/b.apk", "b.apk");
        // The repeated a.apk request is dropped while a.apk is still queued, leaving two requests
        // in all.
        DownloadApk.downloadAPK("https://apps.example/a.apk", "a.apk");
        assertEquals(2, downloads.getRequestCount());

        DownloadManager.Request a = downloads.getRequest(0);
        shadowOf(a).setTotalSize(200);
        shadowOf(a).setBytesSoFar(50);
        // 50 of 200 bytes gives 0.25, and a name that was never queued gives 0.
        assertEquals(0.25f, DownloadApk.queryProgress("a.apk"), 0f);
        assertEquals(0f, DownloadApk.queryProgress("unknown.apk"), 0f);
        // Clears the log so the next takeJs returns only the completion events.
        TestGame.takeJs();

        finish(game, 0, DownloadManager.STATUS_SUCCESSFUL);
        // A successful download starts the install intent at once.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(game).getNextStartedActivity().getAction());
        finish(game, 1, DownloadManager.STATUS_FAILED);
        assertEquals(asList(js("downloadOk", "a.apk"), js("downloadError", "b.apk")), TestGame.takeJs());

        // Once both downloads have ended, no completion receiver is left registered.
        assertTrue(shadowOf(game.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());

        // Ending frees both names, so they can be queued again, for four requests in all.
        DownloadApk.downloadAPK("https://apps.example/a.apk", "a.apk");
        DownloadApk.downloadAPK("https://apps.example/b.apk", "b.apk");
        assertEquals(4, downloads.getRequestCount());
    }
}
