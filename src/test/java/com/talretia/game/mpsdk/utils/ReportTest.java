/*
 * Runs the Report, KuaishouReport and OceanEngineAPI entry points against a local HTTPS
 * ReportServer, then checks which query strings reach it and what SPManager stores. Each test
 * starts the server and the game activity and fires reports. Because requests go out on other
 * threads, it then polls with TestGame.await until the event-log request for that user and event
 * id arrives. Only after that does it count requests by path and query fragment.
 */
package com.talretia.game.mpsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.TestGame.await;

import org.cocos2dx.javascript.KuaishouReport;
import org.cocos2dx.javascript.OceanEngineAPI;
import org.cocos2dx.javascript.TestGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import example.ReportServer;

/** The report servers' names lead to the stand-in server here (see the hosts file and trust store in pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static final String KS = "/active/index?";
    private static final String TT = "/up/index?";
    private static final String GDT = "/tx/up?";
    /**
     * Tests poll this path for the report's userid and eventid, as the sign that the report's
     * background work has finished.
     */
    private static final String EVENT = "/MiniGameLog/log/event.action?";

    private ReportServer server;
    private final Report report = Report.getInstance();

    @Before
    public void startServerAndGame() throws Exception {
        // Listens on the default HTTPS port, so the report URLs need no port of their own.
        server = new ReportServer(443);
        server.start();
        // Starting the game sets AppActivity.app, which SPManager reads its preferences through.
        TestGame.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String today() {
        // A String, because the KuaishouReport calls take the account time as text. yesterday
        // returns a long for the Report call and is wrapped with String.valueOf elsewhere.
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    private static long yesterday() {
        Calendar day = Calendar.getInstance();
        // One calendar day back at the same clock time, the same step DateTimeUtil.isYeaterday
        // uses.
        day.add(Calendar.DAY_OF_YEAR, -1);
        return day.getTimeInMillis();
    }

    /** Requests that reached the server at path, with each of the given parts in their query. */
    private List<String> sent(String path, String... parts) {
        List<String> found = new ArrayList<>();
        // Holds the list's lock while iterating, so the loop does not overlap requests being added
        // to it.
        synchronized (server.requests) {
            for (String request : server.requests) {
                boolean all = request.startsWith(path);
                for (String part : parts) {
                    // &= keeps all true only when every fragment is present. With no fragments,
                    // any request under the path counts.
                    all &= request.contains(part);
                }
                if (all) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void awaitEvent(String userId, int eventId) throws InterruptedException {
        // Both fragments end in &, so userid=ab& cannot match a request for userid=abc.
        await(() -> !sent(EVENT, "userid=" + userId + "&", "eventid=" + eventId + "&").isEmpty());
    }

    @Test
    public void kuaishouActivationIsSentOnceThenStored() throws Exception {
        // The Kuaishou entry point takes no game id, and its request is expected to carry
        // gameid=YOUR_GAME_ID with type=1. After it, the stored activation state is 200.
        KuaishouReport.reportKSTransformActiveStart("ks-user", today());
        awaitEvent("ks-user", 999400);
        assertEquals(1, sent(KS, "gameid=YOUR_GAME_ID&", "openid=ks-user&", "type=1&").size());
        assertEquals(200, SPManager.getInstance().getTransformActiveState());

        // Once 200 is stored, neither the login nor the video-end activation may add a request to
        // /active/index. This is checked at once, without waiting.
        KuaishouReport.reportKSTransformActiveLoginSuccess("ks-user", today());
        KuaishouReport.reportKSTransformActiveVideoEnd("ks-user", today());
        assertEquals(1, sent(KS).size());
    }

    @Test
    public void videoEndActivationNeedsAnAccountMadeToday() throws Exception {
        // An account from yesterday gives no video-end activation. An account from today sends one
        // with type=3.
        KuaishouReport.reportKSTransformActiveVideoEnd("video-user", String.valueOf(yesterday()));
        assertTrue(sent(KS).isEmpty());

        KuaishouReport.reportKSTransformActiveVideoEnd("video-user", today());
        awaitEvent("video-user", 999400);
        assertEquals(1, sent(KS, "type=3&").size());
    }

    @Test
    public void nextDayRetentionIsSentOnceForYesterdaysAccount() throws Exception {
        // Retention is sent only for an account made yesterday. Today's account sends nothing, and
        // yesterday's sends type=6 once and stores 200. A repeat call then adds nothing.
        KuaishouReport.reportKSTransformNextDayRetention("next-user", today());
        assertTrue(sent(KS).isEmpty());

        KuaishouReport.reportKSTransformNextDayRetention("next-user", String.valueOf(yesterday()));
        awaitEvent("next-user", 999402);
        assertEquals(200, SPManager.getInstance().getTransformNextDayRetentionState());
        KuaishouReport.reportKSTransformNextDayRetention("next-user", String.valueOf(yesterday()));
        assertEquals(1, sent(KS, "type=6&").size());
    }

    @Test
    public void oceanEngineGivesItsOaidToTheReports() throws Exception {
        // Before init there is no AppLog output, and the OAID read after init must not be empty.
        OceanEngineAPI.uploadRegister();
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());

        OceanEngineAPI.init("ocean-app", "toutiao");
        String oaid = OceanEngineAPI.getOAID();
        assertFalse(oaid.isEmpty());
        // Init and the two uploads are expected to add three AppLog lines between them.
        OceanEngineAPI.uploadRegister();
        OceanEngineAPI.uploadLogin();
        assertEquals(3, ShadowLog.getLogsForTag("AppLog").size());

        // OceanEngineAPI's own retention report goes to /up/index and carries the OAID read above.
        OceanEngineAPI.reportKSTransformNextDayRetention("ocean-user", String.valueOf(yesterday()));
        awaitEvent("ocean-user", 999402);
        assertEquals(1, sent(TT, "openid=ocean-user&", "type=6&", "oaid=" + oaid + "&").size());
    }

    @Test
    public void ttActivationAndGdtRetentionReachTheirOwnPaths() throws Exception {
        // Scene 4 is expected to send nothing, while TRANSFORM_ACTIVE_SCENE_START sends type=1 to
        // /up/index.
        report.reportTTTransformActive("game-1", "tt-user", 4, 0);
        assertTrue(sent(TT).isEmpty());

        report.reportTTTransformActive("game-1", "tt-user", Report.TRANSFORM_ACTIVE_SCENE_START, 0);
        awaitEvent("tt-user", 999400);
        assertEquals(1, sent(TT, "type=1&").size());

        report.reportGDTTransformNextDayRetention("game-1", "gdt-user", yesterday());
        awaitEvent("gdt-user", 999402);
        assertEquals(1, sent(GDT, "type=6&").size());
    }

    @Test
    public void gdtActivationReachesItsPathAndIsStoredForAllPlatforms() throws Exception {
        // The login-success scene sends type=2 to /tx/up. The stored activation then stops a later
        // activation on /up/index. The watch-video report still reaches /active/index with
        // type=85, because it has a state of its own. The test waits for event 999405 before
        // checking.
        report.reportGDTTransformActive("game-1", "gdt-user", Report.TRANSFORM_ACTIVE_SCENE_LOGIN_SUCCESS, 0);
        awaitEvent("gdt-user", 999400);
        assertEquals(1, sent(GDT, "type=2&").size());

        report.reportTTTransformActive("game-1", "gdt-user", Report.TRANSFORM_ACTIVE_SCENE_START, 0);
        report.reportKSTransformWatchVideo("game-1", "gdt-user", 0);
        awaitEvent("gdt-user", 999405);
        assertTrue(sent(TT).isEmpty());
        assertEquals(1, sent(KS, "type=85&").size());
    }

    @Test
    public void refusedReportsAreStoredAndStopLaterOnes() throws Exception {
        // The request with an empty game id is expected to be refused. The test waits for event
        // 999401, expects state 400, and then checks that a second activation sends nothing.
        report.reportKSTransformActive("", "refused-user", Report.TRANSFORM_ACTIVE_SCENE_START, 0);
        awaitEvent("refused-user", 999401);
        assertEquals(400, SPManager.getInstance().getTransformActiveState());
        report.reportKSTransformActive("game-1", "refused-user", Report.TRANSFORM_ACTIVE_SCENE_START, 0);
        assertEquals(1, sent(KS).size());

        // An empty user id leads to the watch-video state 400.
        // isTransformProductWatchVideoDownline then stops the next watch-video report.
        report.reportKSTransformWatchVideo("game-1", "", 0);
        await(() -> SPManager.getInstance().isTransformProductWatchVideoDownline());
        report.reportKSTransformWatchVideo("game-1", "video-user", 0);
        assertEquals(1, sent(KS, "type=85&").size());
    }

    @Test
    public void aConversionIsTriedFourTimesWhileTheServerIsDown() throws Exception {
        // With the server stopped, every connection fails. The test waits for the log line holding
        // eventid:999404 and expects four "report transform error=" lines, one for each try.
        server.stop();
        report.reportKSTransformActive("game-1", "down-user", Report.TRANSFORM_ACTIVE_SCENE_START, 0);
        await(() -> logged("eventid:999404"));
        assertEquals(4, ShadowLog.getLogsForTag("Report").stream().filter(item -> item.msg.startsWith("report transform error=")).count());
    }

    @Test
    public void debugEventsNeedAUserId() throws Exception {
        // An empty user id drops the event. The other event is sent with param1 form-encoded, a
        // space as + and & as %26, and with a param2 key even though param2 is null.
        report.reportEvent("", "game-1", 1, "dropped", null);
        report.reportEvent("event-user", "game-1", 2, "a b&c", null);
        awaitEvent("event-user", 2);
        assertEquals(1, sent(EVENT, "gameid=game-1&", "param1=a+b%26c&", "param2=").size());
        assertTrue(sent(EVENT, "eventid=1&").isEmpty());
    }

    private static boolean logged(String part) {
        // Matches any log line under the Report tag that contains part. Used to wait when no
        // request can reach the server.
        return ShadowLog.getLogsForTag("Report").stream().anyMatch(item -> item.msg.contains(part));
    }
}
