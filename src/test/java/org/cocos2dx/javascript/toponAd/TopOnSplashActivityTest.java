/*
 * Robolectric tests for the launcher splash screen, driven only from outside: each test seeds
 * files in the app's files directory, launches the splash with a home-screen intent, advances the
 * main looper (including virtual time), and then checks which activities it started and what it
 * left on disk. With no "splash" file the game starts at once. With "splash" set to "1" an ad is
 * shown first, and every way of leaving it must start the game exactly once. A recorded
 * "currentVersion" that differs from "1.0.0" wipes the downloaded assets. A launcher start into an
 * existing task must finish without doing anything.
 */
package org.cocos2dx.javascript.toponAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;
import com.qm.rsdyj.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestGame;
import org.cocos2dx.javascript.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashActivityTest {
    /**
     * Absolute path of the app's files directory, where the tests seed and read "currentVersion",
     * "splash" and the "beauty-remote-asset" folder.
     */
    private final String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();

    /**
     * Imitates a tap on the home-screen icon: MAIN action, LAUNCHER category and an explicit
     * component, so Robolectric builds the splash with the same intent a device would send.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), TopOnSplashActivity.class.getName());
    }

    private static TopOnSplashActivity launch() {
        // setup() takes the activity through create, start and resume, so anything the splash does
        // in those steps has already run when it returns.
        return Robolectric.buildActivity(TopOnSplashActivity.class, launcherIntent()).setup().get();
    }

    /** How many times the splash started the game. */
    private static int gamesStarted(TopOnSplashActivity splash) {
        int count = 0;
        // Drains the shadow's queue of started intents, so calling this again returns 0 unless
        // more were started in between; any start that does not target AppActivity fails the test.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
            count++;
        }
        return count;
    }

    @Test
    public void firstLaunchGoesStraightToTheGame() throws Exception {
        TopOnSplashActivity splash = launch();

        // No "splash" file was seeded, so the game must already have been started during setup,
        // with no ad and no looper idling.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The first launch records the running version, here "1.0.0", in the files directory.
        assertEquals("1.0.0", Utils.readFileFromSdCard(files + "/currentVersion"));
        assertEquals("gdt", AppActivity.channel);
        assertTrue(AppActivity.isGdt);
        assertFalse(ShadowLog.getLogsForTag("GDTAction").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("naga")) {
            assertNotNull(item.msg); // a device's Log throws on a null message
        }

        // Building the game from the exact intent the splash sent shows that the intent is usable,
        // and that the new activity stores itself in the static AppActivity.app.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertSame(game, AppActivity.app);
    }

    @Test
    public void eachWayOutOfTheSplashAdStartsTheGameOnce() {
        // "1" in the "splash" file makes the splash show an ad before the game; all four launches
        // below share this file.
        Utils.writeFileToSdCard(files, "splash", "1");

        TopOnSplashActivity skipped = launch();
        // Nothing has started yet because the splash ad only appears once the main looper runs.
        assertEquals(0, gamesStarted(skipped));
        TestGame.idle();
        View skip = skipped.findViewById(R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Five seconds of virtual time give any pending countdown its chance to fire; still
        // counting exactly 1 shows that the skip and a countdown do not both start the game.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, gamesStarted(skipped));

        TopOnSplashActivity counted = launch();
        TestGame.idle();
        // Left alone, the ad ends at 5 s: after 4 s nothing has started, and after one more second
        // (5 s in all) exactly one game has.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, gamesStarted(counted));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, gamesStarted(counted));

        TopOnSplashActivity dismissed = launch();
        TestGame.idle();
        ViewGroup container = dismissed.findViewById(R.id.splash_ad_container);
        // Child 0 is the placeholder view the splash ad put into the container; a click on it
        // reports the ad dismissed.
        container.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, gamesStarted(dismissed));

        TopOnSplashActivity noAd = launch();
        // Calls the splash's listener method directly, as the ad SDK would for no fill; the game
        // must start as soon as the looper idles, without waiting out any countdown.
        noAd.onNoAdError(new AdError("4001", "no fill", ""));
        TestGame.idle();
        assertEquals(1, gamesStarted(noAd));
    }

    @Test
    public void aNewVersionDeletesTheDownloadedAssets() throws Exception {
        // The same version as the running one, so the downloaded file must survive this launch.
        Utils.writeFileToSdCard(files, "currentVersion", "1.0.0");
        Utils.writeFileToSdCard(files + "/beauty-remote-asset/src", "main.js", "kept");
        launch();
        assertTrue(new File(files, "beauty-remote-asset/src/main.js").exists());

        // An older recorded version makes the next launch delete the whole asset folder and write
        // the running version back.
        Utils.writeFileToSdCard(files, "currentVersion", "0.9.0");
        launch();
        assertFalse(new File(files, "beauty-remote-asset").exists());
        assertEquals("1.0.0", Utils.readFileFromSdCard(files + "/currentVersion"));
    }

    @Test
    public void aSecondLauncherStartFinishesAtOnce() {
        ActivityController<TopOnSplashActivity> controller =
                Robolectric.buildActivity(TopOnSplashActivity.class, launcherIntent());
        // Marking the activity as not the task root before create() imitates a launcher start into
        // a task that already exists. Only create() is run, and the test expects the splash to
        // finish there without starting the game or writing "currentVersion".
        shadowOf(controller.get()).setIsTaskRoot(false);
        TopOnSplashActivity splash = controller.create().get();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(new File(files, "currentVersion").exists());
    }
}
