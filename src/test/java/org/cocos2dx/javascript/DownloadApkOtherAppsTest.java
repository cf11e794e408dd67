/*
 * Checks DownloadApk's lookups of other installed apps. checkPackInfo is true only for an
 * installed package. openPackage starts that package's launcher activity and returns true, or
 * returns false for an unknown package. The other game is registered in Robolectric's package
 * manager shadow with an activity and a MAIN/LAUNCHER filter.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkOtherAppsTest {
    @Test
    public void anInstalledAppIsFoundAndOpened() {
        AppActivity game = TestGame.start();
        PackageManager packageManager = game.getPackageManager();
        ShadowPackageManager packages = shadowOf(packageManager);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        packages.installPackage(other);
        ComponentName main = new ComponentName("com.other.game", "com.other.game.MainActivity");
        packages.addActivityIfNotPresent(main);
        // The MAIN action with the LAUNCHER category makes this activity the package's launcher
        // entry, which openPackage is expected to start.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        assertTrue(DownloadApk.checkPackInfo("com.other.game"));
        assertFalse(DownloadApk.checkPackInfo("com.unknown.game"));

        assertTrue(DownloadApk.openPackage("com.other.game"));
        // The launch is read from the application's shadow, because the test expects it to be
        // started through the application rather than the activity.
        assertEquals(main, shadowOf(game.getApplication()).getNextStartedActivity().getComponent());
        assertFalse(DownloadApk.openPackage("com.unknown.game"));
    }
}
