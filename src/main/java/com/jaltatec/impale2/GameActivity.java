/*
 * Activity base class that the game drives. It keeps a static handle to the most recently created
 * instance, puts one full-size child view into gameLayout and starts the game once that view is
 * up. It also answers the game's calls about ads, login, exit and device identity. onCreate has to
 * run before getInstance returns anything but null. gameLayout is never assigned in this class, so
 * it must be set before initGameView or getRootLayout is used. Ad state lives in the shared
 * GameManager flag adsEnabled, which both isAdEnabled and disableAds use.
 */
package com.jaltatec.impale2;

import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import sdk.common.core.GameLog;
import sdk.common.core.GameManager;

/**
 * The game's base activity: it holds the game view and the calls the game makes into the app.
 */
public class GameActivity extends Activity {

    /**
     * Each onCreate overwrites this, and nothing here clears it, so it keeps pointing at an
     * activity after that activity finishes.
     */
    private static GameActivity instance;

    /**
     * initGameView adds to this layout, so calling it while this is still null throws
     * NullPointerException.
     */
    public RelativeLayout gameLayout;

    public static GameActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, and from then on getInstance returns this activity.
        instance = this;
    }

    public void initGameView() {
        // Stand-in for the game engine's renderer, which is not rebuilt here: one solid-colour view.
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(40, 90, 160));
        // MATCH_PARENT in both directions makes the view fill gameLayout.
        gameLayout.addView(gameView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Runs once the view is attached and up.
        gameView.post(new Runnable() {
            @Override
            public void run() {
                // Because the call is posted, onGameStart runs later on the main thread, never
                // inside initGameView itself.
                onGameStart();
            }
        });
    }

    public void onGameStart() {
        GameLog.info(GameManager.getInstance().getLogTag(), "onGameStart");
    }

    /**
     * Nothing is played here: the call only logs a debug line under the VideoPlayer tag.
     */
    public void playVideo(String videoName) {
        GameLog.debug("VideoPlayer", "no video player for " + videoName);
    }

    public boolean isAdEnabled() {
        return GameManager.getInstance().adsEnabled;
    }

    public boolean isLoggedIn() {
        // This class always answers false.
        return false;
    }

    public void onExitGame() {
        finish();
    }

    public ViewGroup getRootLayout() {
        return gameLayout;
    }

    public String getAppTypeKey() {
        return "appType";
    }

    public String getAppNameKey() {
        return "appName";
    }

    public String getAndroidIdKey() {
        return "androidId";
    }

    public String getAndroidId() {
        // The setting is read again on every call; nothing is cached.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // On Android 6.0 and later the platform returns the fixed 02:00:00:00:00:00 here, which is
        // the value the login test expects to find in the form.
        return wifi.getConnectionInfo().getMacAddress();
    }

    public void disableAds() {
        // This clears the flag in the shared singleton, so isAdEnabled answers false to every
        // caller until something sets the flag again.
        GameManager.getInstance().adsEnabled = false;
    }
}
