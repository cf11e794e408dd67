/*
 * Keeps per-install report flags in the private "mpsdk" preferences file behind one shared
 * instance. Each getter and setter opens the file again through the current game activity. Writes
 * use apply, so a value is seen in memory at once and reaches disk later. MpsdkNativeUtils reads
 * the open id and device UUID from the same file through the package-level preferences(Context).
 */
package com.talretia.game.mpsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report states kept in the app's SharedPreferences: 0 until stored, 200 once reported, 400
 * when the server refused, or the activation scene the server asks for.
 */
public class SPManager {
    private static final String NAME = "mpsdk";
    private static final String KEY_ACTIVE_STATE = "transform_active_state";
    private static final String KEY_NEXT_DAY_RETENTION_STATE = "transform_next_day_retention_state";
    private static final String KEY_WATCH_VIDEO_STATE = "transform_watch_video_state";
    private static final String KEY_PRODUCT_DOWNLINE = "transform_product_downline";
    /**
     * The instance has no fields of its own, so every value lives only in the preferences file.
     */
    private static final SPManager INSTANCE = new SPManager();

    public static SPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Package-level so MpsdkNativeUtils can open the same file with a Context it is given, without
     * needing AppActivity.app.
     */
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Needs AppActivity.app to be set. Before the activity's onCreate the context is null and this
     * call throws a NullPointerException.
     */
    private SharedPreferences preferences() {
        return preferences(AppUtil.getCurContext());
    }

    public int getTransformActiveState() {
        return preferences().getInt(KEY_ACTIVE_STATE, 0);
    }

    public void putTransformActiveState(int state) {
        preferences().edit().putInt(KEY_ACTIVE_STATE, state).apply();
    }

    public int getTransformNextDayRetentionState() {
        return preferences().getInt(KEY_NEXT_DAY_RETENTION_STATE, 0);
    }

    public void putTransformNextDayRetentionState(int state) {
        preferences().edit().putInt(KEY_NEXT_DAY_RETENTION_STATE, state).apply();
    }

    /**
     * This class has no getter for the watch-video state. It is read back only through the 400
     * check in isTransformProductWatchVideoDownline.
     */
    public void putTransformWatchVideoState(int state) {
        preferences().edit().putInt(KEY_WATCH_VIDEO_STATE, state).apply();
    }

    /**
     * The stored switch that stops activation and next-day retention reports; off unless stored.
     */
    public boolean isTransformProductDownline() {
        // This class never writes this key, so here it reads false unless another writer has
        // stored true.
        return preferences().getBoolean(KEY_PRODUCT_DOWNLINE, false);
    }

    /**
     * Watch-video reports stop once the server has refused one (state 400).
     */
    public boolean isTransformProductWatchVideoDownline() {
        // Any other stored value, including 200 and the default 0, leaves watch-video reports
        // enabled.
        return preferences().getInt(KEY_WATCH_VIDEO_STATE, 0) == 400;
    }
}
