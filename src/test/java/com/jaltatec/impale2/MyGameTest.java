/*
 * Robolectric tests that launch the app's launcher activity from its manifest and check game
 * start, login, reply handling, video and exit. start drives the activity through setup, and login
 * moves the main looper's clock until the delayed login request has been sent and answered.
 * LoginServer answers on loopback with REPLY and records the form it receives. Tests check results
 * through the GameManager singleton and ShadowLog messages, matching tag plus substring. Because
 * that singleton is shared, tests reset the fields they depend on, such as data and adsEnabled.
 */
package com.jaltatec.impale2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.common.core.GameManager;
import server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class MyGameTest {

    /**
     * Keys are unquoted, which org.json accepts. loginSendsDeviceAndAppliesReply checks each
     * value: 2 ads, init step 3, step 8, orders [2,3] and [4], params 7 and 9.
     */
    static final String REPLY = "{AdList:[1,2],CustomInfo:{InterstitialADStep:8,InterstitialADInitStep:3,ShowMoreGame:true,OrderI:[2,3],OrderR:[4],CustomParamInt:7,CPI2:9}}";
    final GameManager manager = GameManager.getInstance();

    /** Starts the app as Android does, from the manifest's launch intent. */
    static MyGame start() throws Exception {
        // The package here is the application id, com.jaltatec.impale2pl, not the Java package;
        // the class comes from the manifest's launcher entry rather than being named in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaltatec.impale2pl");
        // setup() runs create, start, resume and makes the activity visible. The cast throws
        // ClassCastException if the launcher is not MyGame.
        return (MyGame) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    // Runs the app's clock to the login and its reply.
    static void login(String url, boolean replied) throws Exception {
        System.setProperty("game.server.url", url);
        // Ten seconds covers the login delay that gameStartLoadsDataAndSchedulesLogin pins, so the
        // scheduled login runs.
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        // The request runs on its own thread and posts back to the main looper, so this polls up
        // to 250 × 20 ms = 5 s, idling the looper each time. It stops early on the GameManager
        // "CustomInfo" log when a reply is expected, or on the GamePlatform "failed" log
        // otherwise. A timeout returns silently and is left for the caller's assertions to catch.
        for (int i = 0; i < 250 && !logged(replied ? "GameManager" : "GamePlatform", replied ? "CustomInfo" : "failed"); i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
    }

    @Test
    public void launchShowsGameView() throws Exception {
        MyGame game = start();
        assertTrue(game.gameLayout.getChildAt(0).isShown());
        assertTrue(logged("AppMonitor", "resumed"));
    }

    @Test
    public void gameStartLoadsDataAndSchedulesLogin() throws Exception {
        // Clearing first proves that this launch loaded the data and not an earlier test.
        manager.data = null;
        start();
        // The path is relative, so the test must run from the module directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/data1.bin")), manager.data);
        // The next queued task must fall exactly 10000 ms after now, with nothing scheduled
        // earlier.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 10000), shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void loginSendsDeviceAndAppliesReply() throws Exception {
        LoginServer server = new LoginServer(REPLY);
        // This must be set before start so that getAndroidId reads id42.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "id42");
        MyGame game = start();
        // This is 10 ms short of the 10 s delay, so the login has not run yet.
        shadowMainLooper().idleFor(Duration.ofMillis(9990));
        assertFalse(game.isLoggedIn());
        login(server.url(), true);
        server.stop();
        assertTrue(game.isLoggedIn());
        // Wrapping the form in & makes each field match whole, so "versionCode=1" cannot match
        // "versionCode=12".
        String form = "&" + server.lastForm + "&";
        for (String field : new String[] {"appType=android", "appName=Impale2", "androidId=id42", "mac=02%3A00%3A00%3A00%3A00%3A00", "versionCode=1",
                "deviceInfo=" + java.net.URLEncoder.encode(manager.getDeviceInfo(), "UTF-8")})
            assertTrue(form, form.contains("&" + field + "&"));
        assertEquals(2, manager.adList.length());
        assertEquals(3, manager.interstitialInitStep);
        assertEquals(8, manager.interstitialStep);
        assertTrue(manager.showMoreGame);
        assertArrayEquals(new int[] {2, 3}, game.interstitialOrder);
        assertArrayEquals(new int[] {4}, game.recallOrder);
        assertEquals(7, manager.customParam);
        assertEquals(9, manager.customParam2);
    }

    @Test
    public void replyRules() throws Exception {
        MyGame game = start();
        game.abcd(REPLY);
        // The test expects none of this second reply to replace what REPLY set: list length, step,
        // order and custom param all keep their first values.
        game.abcd("{AdList:[],CustomInfo:{InterstitialADStep:5,OrderI:[9],OrderR:[9],CustomParamInt:1}}");
        assertEquals(2, manager.adList.length());
        assertEquals(8, manager.interstitialStep);
        assertArrayEquals(new int[] {2, 3}, game.interstitialOrder);
        assertEquals(7, manager.customParam);
        // An empty OrderR must not clear recallOrder. EnableADS false must not turn ads off while
        // ActiveVersionCode 2 differs from the app's version code, which is 1 in the login test.
        game.abcd("{AdList:[],CustomInfo:{InterstitialADStep:6,OrderR:[],EnableADS:false,ActiveVersionCode:2}}");
        assertArrayEquals(new int[] {2, 3}, game.interstitialOrder);
        assertArrayEquals(new int[] {4}, game.recallOrder);
        assertTrue(game.isAdEnabled() && manager.adsEnabled);
        // With ActiveVersionCode 1 matching, the same EnableADS false clears the shared flag.
        game.abcd("{AdList:[],CustomInfo:{InterstitialADStep:6,EnableADS:false,ActiveVersionCode:1}}");
        assertFalse(manager.adsEnabled);
        // The flag is restored because later tests share the singleton.
        manager.adsEnabled = true;
        // Malformed JSON must be caught and logged under Login rather than thrown.
        game.abcd("{broken");
        assertTrue(logged("Login", "login callback error"));
    }

    @Test
    public void loginWithNoServerCallsNothing() throws Exception {
        LoginServer server = new LoginServer(REPLY);
        // Stopping the server before launch leaves the url pointing at a closed port, so the
        // connection fails.
        server.stop();
        start();
        login(server.url(), false);
        // An extra idle runs anything posted late, so the absence check below means something.
        shadowMainLooper().idle();
        assertTrue(logged("GamePlatform", "failed"));
        assertFalse(logged("GameManager", "CustomInfo"));
    }

    @Test
    public void playVideo() throws Exception {
        MyGame game = start();
        game.playVideo("1");
        VideoView video = game.videoView;
        assertSame(game.getRootLayout(), video.getParent());
        assertTrue(video.isShown());
        assertEquals("android.resource://com.jaltatec.impale2pl/" + com.jaltatec.impale2pl.R.raw.video1, shadowOf(video).getVideoURIString());
        assertTrue(logged("GameManager", "onVideoStart"));
        View.OnTouchListener touch = shadowOf(video).getOnTouchListener();
        // These two events pin the boundary: a down event at y 99 is consumed, one at y 100 is
        // passed on.
        assertTrue(touch.onTouch(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 99, 0)));
        assertFalse(touch.onTouch(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0)));
        // This is set true so the completion listener can be seen clearing it.
        game.videoPlaying = true;
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(video.isShown() || game.videoPlaying);
        assertTrue(logged("GameManager", "onVideoComplete"));
        game.playVideo("1");
        assertSame(video, game.videoView);
        // Two children, the game view and the video, show that the reused VideoView is not added a
        // second time.
        assertEquals(2, game.getRootLayout().getChildCount());
        assertTrue(video.isShown());
    }

    @Test
    public void exitAndBackKey() throws Exception {
        MyGame game = start();
        game.onExitGame();
        assertTrue(logged("GamePlatform", "onExit com.jaltatec.impale2pl") && game.isFinishing());
        game = start();
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // ShadowLog collects both launches' logs, so two entries mean one exit log each; the back
        // key went through the same exit once.
        assertEquals(2, ShadowLog.getLogsForTag("GamePlatform").size());
    }
}
