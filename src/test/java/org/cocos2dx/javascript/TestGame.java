/*
 * Lets Robolectric tests start the game activity, run queued main-looper work and read back the JS
 * strings the engine received, taken from the Cocos2dxJS log tag. Reading clears the whole log, so
 * each takeJs returns only what came after the one before it. Tests that count other tags, such as
 * AppLog or Report, must not call takeJs in between.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game activity under Robolectric and reads what the Java side hands to the game's JS.
 */
public final class TestGame {
    private TestGame() {
    }

    public static AppActivity start() {
        // setup runs create, start and resume, so AppActivity.app is set when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Lays external storage out as on a device, with the public Download folder inside it. */
    public static void layOutStorage(File root) {
        // Both paths point at the same root, so the public Download folder sits inside external
        // storage as it does on a device.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
    }

    /** The JS calls handed to the engine since the last call, in order. */
    public static List<String> takeJs() {
        List<String> js = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJS")) {
            js.add(item.msg);
        }
        // Clears every tag, not only Cocos2dxJS.
        ShadowLog.clear();
        return js;
    }

    public static void idle() {
        // Runs the tasks posted to the main looper, such as broadcasts and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for work on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 tries of 20 ms make the ten seconds. The condition is checked once more after the
        // loop, so a success at the last moment still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
