/*
 * Drives TopOnFullScreen, TopOnInsert and TopOnVideo under Robolectric and checks the exact adCall
 * strings they send to the game's JS, in order. Loading emits ad_requset at once and ad_ready only
 * after idle runs the main looper. Playing emits show and complete at once, and close, with any
 * reload, follows on idle. Each test starts with a new game and with the startup JS cleared.
 */
package org.cocos2dx.javascript.toponAd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.TestGame.idle;
import static org.cocos2dx.javascript.TestGame.takeJs;

import org.cocos2dx.javascript.TestGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnAdsTest {
    /**
     * Same shape that TopOnManager.emitJs builds. Events with a placement carry it as the param,
     * while request and ready carry "".
     */
    private static String js(String event, String type, String param) {
        return "__TopOnManager.adCall(\"" + event + "\",\"" + type + "\",\"" + param + "\")";
    }

    @Before
    public void startGame() {
        TestGame.start();
        // Drops the JS produced while the game started.
        takeJs();
    }

    @Test
    public void fullscreenLoadsPlaysOnceAndReloadsAfterClose() {
        TopOnFullScreen.load("full");
        assertEquals(asList(js("ad_requset", "fullscreen", "")), takeJs());
        idle();
        assertEquals(asList(js("ad_ready", "fullscreen", "")), takeJs());
        assertTrue(TopOnFullScreen.isLoaded("full"));

        TopOnFullScreen.play("full");
        // The second play emits nothing, because the loaded ad was already used. Closing reloads
        // it, giving requset and then ready after idle.
        TopOnFullScreen.play("full");
        assertEquals(asList(js("ad_show", "fullscreen", "full"), js("ad_complete", "fullscreen", "full")), takeJs());
        idle();
        assertEquals(asList(js("ad_close", "fullscreen", "full"), js("ad_requset", "fullscreen", ""),
                js("ad_ready", "fullscreen", "")), takeJs());
    }

    @Test
    public void insertPlaysCountTimesAndThrottlesTheReload() {
        TopOnInsert.load("insert");
        idle();
        assertEquals(asList(js("ad_ready", "insert", "")), takeJs());
        assertTrue(TopOnInsert.isLoaded("insert"));

        // Two plays show twice at once. On idle, the first close starts one reload and the second
        // close arrives before that reload's ready, so only one request is sent.
        TopOnInsert.play("insert", 2);
        assertEquals(asList(js("ad_show", "insert", "insert"), js("ad_complete", "insert", "insert"),
                js("ad_show", "insert", "insert"), js("ad_complete", "insert", "insert")), takeJs());
        idle();
        assertEquals(asList(js("ad_close", "insert", "insert"), js("ad_requset", "insert", ""),
                js("ad_close", "insert", "insert"), js("ad_ready", "insert", "")), takeJs());
    }

    @Test
    public void videoKeepsOneAdPerPlacementAndRewardsThePlay() {
        TopOnVideo.load("video-a");
        TopOnVideo.load("video-b");
        // Loading video-a again while it is loading sends no second request, so two requests in
        // all.
        TopOnVideo.load("video-a");
        assertEquals(asList(js("ad_requset", "video", ""), js("ad_requset", "video", "")), takeJs());
        idle();
        assertEquals(asList(js("ad_ready", "video", ""), js("ad_ready", "video", "")), takeJs());
        assertTrue(TopOnVideo.isLoaded("video-a"));
        assertTrue(TopOnVideo.isLoaded("video-b"));
        assertFalse(TopOnVideo.isLoaded("video-never-loaded"));

        // Playing video-a emits show, complete, reward and close in that order. No reload request
        // follows, and video-b stays loaded.
        TopOnVideo.play("video-a");
        idle();
        assertEquals(asList(js("ad_show", "video", "video-a"), js("ad_complete", "video", "video-a"),
                js("ad_award_succ", "video", "video-a"), js("ad_close", "video", "video-a")), takeJs());
        assertTrue(TopOnVideo.isLoaded("video-b"));
    }

    @Test
    public void anEmptyPlacementReportsTheErrorToTheGame() {
        // An empty placement id reaches the game as ad_error. Each type formats the param
        // differently: message then code, code then message, or code followed by two empty fields.
        TopOnFullScreen.load("");
        TopOnInsert.load("");
        TopOnVideo.load("");
        takeJs();
        idle();
        assertEquals(asList(js("ad_error", "fullscreen", "placement id is empty|4001"),
                js("ad_error", "insert", "4001|placement id is empty"),
                js("ad_error", "video", "4001,,")), takeJs());
    }
}
