/*
 * Checks that DownloadApk finds an APK by name in the public Download folder and installs it with
 * an ACTION_INSTALL_PACKAGE intent. The intent's content URI comes from the app's FileProvider
 * authority, with read permission granted. The APK file is made before the game starts, inside a
 * temporary folder set up as external storage.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkInstallTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void installOpensTheDownloadedApkThroughTheFileProvider() throws Exception {
        TestGame.layOutStorage(storage.getRoot());
        // Resolves under the temporary root because layOutStorage has already run.
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        new File(download, "game.apk").createNewFile();
        AppActivity game = TestGame.start();

        assertTrue(DownloadApk.checkApkExist("game.apk"));
        assertFalse(DownloadApk.checkApkExist("missing.apk"));

        DownloadApk.installAPK("game.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // A content URI is expected instead of a file path, so the installer reads the APK through
        // the provider.
        assertEquals("content", uri.getScheme());
        assertEquals("com.qm.rsdyj.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/game.apk"));
        // The bitwise and is nonzero only when FLAG_GRANT_READ_URI_PERMISSION is set on the
        // intent.
        assertNotEquals(0, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
