/*
 * Runs the game's main Android activity: it lays out the game view, plays bundled raw videos in a
 * full-screen VideoView, and fetches ad and custom settings from a server. When the game starts,
 * initCustomInfo loads a data file and loginToServer is scheduled on the UI thread. Ten seconds
 * later it posts device and app parameters through GamePlatform, whose response is handed by name
 * to abcd. abcd parses that JSON and pushes ad lists, interstitial steps and custom parameters
 * into GameManager, and fills the two order arrays. Most lifecycle overrides simply defer to
 * GameActivity.
 */
package com.jaltatec.impale2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import sdk.common.core.AppMonitor;
import sdk.common.core.GameLog;
import sdk.common.core.GameManager;
import sdk.common.core.GamePlatform;
import sdk.common.core.JsonHelper;
import sdk.common.core.UserInfo;

import com.jaltatec.impale2pl.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGame extends GameActivity {

    public int startStep = 1;
    public int endStep = 4;

    public boolean loggedIn = false;

    /**
     * These defaults stay in use until abcd receives a non-empty OrderI or OrderR array; each
     * array is then replaced as a whole, with the new length.
     */
    public int[] interstitialOrder = {1, 4};
    public int[] recallOrder = {1, 4};

    @Override
    public boolean isAdEnabled() {
        // Always true here; ads are switched off instead through disableAds in abcd.
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        // Set true just before the login request is sent, not when a response arrives, so it does
        // not show whether abcd ever ran.
        return loggedIn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result; no superclass handling is invoked.
        GameLog.debug("TFF", "onActivityResult(" + requestCode + ","+resultCode+","+data);
    }

    public boolean videoPlaying;
    public VideoView videoView = null;
    public MediaController mediaController = null;

    @Override
    public void playVideo(final String videoName) {
        GameLog.debug("VideoPlayer", "playvideo:" + videoName);

        // For example, videoName "intro" is looked up as the raw resource "videointro".
        final String fileName = "video" + videoName;

        try {
            // The view, controller and listeners are built only on the first call; later calls
            // reuse them and only load a new URI.
            if (videoView == null) {
                videoView = new VideoView(this);
                LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The size is taken from the display metrics, overriding the FILL_PARENT values
                // passed above.
                videoParams.width = metrics.widthPixels;
                videoParams.height = metrics.heightPixels;
                videoView.setLayoutParams(videoParams);
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);


                ViewGroup rootView = GamePlatform.getInstance().getActivity().getRootLayout();

                rootView.addView(videoView);

                // keep the video above the other views
                videoView.setZOrderOnTop(true);

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Mutes both channels each time a video is prepared.
                        mp.setVolume(0, 0);

                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        GameLog.debug("Video", "onVideoComplete");
                        videoView.stopPlayback();
                        // Hiding the view after stopping uncovers the game; the next playVideo
                        // makes it visible again.
                        videoView.setVisibility(View.INVISIBLE);
                        videoPlaying = false;
                        GameManager.getInstance().onVideoComplete(getApplicationContext().getPackageName());

                    }

                });

                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GameLog.debug("Video", "YPos:" + event.getY());

                        // Returning true skips VideoView's own touch handling, which shows the
                        // controller. For example, Y=40 is swallowed, while Y=300 returns false
                        // and is handled normally.
                        if (event.getY() < 100)
                            return true;
                        else
                            return false;
                    }

                });


            }

            videoView.setVisibility(View.VISIBLE);

            int id = getResources().getIdentifier(fileName, "raw", getPackageName());
            String path = "android.resource://" + getPackageName() + "/" + id;
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
            GameManager.getInstance().onVideoStart(getApplicationContext().getPackageName());

        } catch (Exception e) {

            // A failure is only logged, and onVideoStart is not reported.
            GameLog.error("VideoPlayer", e.toString());
        }

    }


    @Override
    public void onExitGame() {
        // The platform is told before GameActivity runs its own exit handling.
        GamePlatform.getInstance().onExit(getApplicationContext().getPackageName());
        super.onExitGame();
    }

    @Override
    public void onGameStart() {
        super.onGameStart();

        // Runs before the login task is queued, so data1.bin is loaded first.
        initCustomInfo();

        // Posting to the UI thread makes the Handler created in loginToServer bind to the main
        // looper.
        GamePlatform.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loginToServer();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default Activity back action of finishing
        // does not happen; GameManager handles the key instead.
        GameManager.getInstance().onBackPressed();
    }

    // Called back by name with the server's login response.
    public void abcd(String loginJson) {

        GameLog.info(GameManager.getInstance().getLogTag(), loginJson);


        try {
            // If the ad list or the custom-info object is missing, an exception goes to the catch
            // before anything is applied.
            JSONObject obj = new JSONObject(loginJson);
            JSONArray list = obj.getJSONArray(GamePlatform.getInstance().getAdListKey());
            JSONObject customInfo = obj.getJSONObject(UserInfo.getInstance().getCustomInfoKey());

            GameLog.debug("AD", "list len " + list.length());

            int value =  JsonHelper.getInstance().getInt(customInfo, "InterstitialADStep");
            // For example, InterstitialADStep 5 returns here before setAdList, so no ads, steps,
            // orders or custom params are applied; 6 goes on.
            if (value <= 5) {
                GameLog.debug("AD", "InterstitialADStep error");
                return;
            }

            GameManager.getInstance().setAdList(list);

            // The initial step and the repeating step are passed together; InterstitialADStep is
            // read a second time here.
            GameManager.getInstance().setInterstitialSteps(JsonHelper.getInstance().getInt(customInfo, "InterstitialADInitStep"), JsonHelper.getInstance().getInt(customInfo, "InterstitialADStep"));

            GameManager.getInstance().setShowMoreGame(JsonHelper.getInstance().getBoolean(customInfo, "ShowMoreGame"));
            JSONArray interOrderList = JsonHelper.getInstance().getArray(customInfo, "OrderI");
            JSONArray recallOrderList = JsonHelper.getInstance().getArray(customInfo, "OrderR");

            // An empty array leaves the current order unchanged.
            if (interOrderList.length() > 0) {
                interstitialOrder = new int[interOrderList.length()];
                for (int i = 0; i < interOrderList.length(); i++)
                    interstitialOrder[i] = interOrderList.getInt(i);
            }

            if (recallOrderList.length() > 0) {
                recallOrder = new int[recallOrderList.length()];
                for (int i = 0; i < recallOrderList.length(); i++)
                    recallOrder[i] = recallOrderList.getInt(i);
            }

            // Ads are disabled only when EnableADS is false and ActiveVersionCode equals this
            // build's version code. For example, false with 12 on build 12 disables them, while
            // false with 11 on build 12 leaves them on.
            boolean bEnableAds = JsonHelper.getInstance().getBoolean(customInfo, "EnableADS");

            int customParamInt = JsonHelper.getInstance().getInt(customInfo, "CustomParamInt");
            int customParamInt2 = JsonHelper.getInstance().getInt(customInfo, "CPI2");

            if (!bEnableAds && (JsonHelper.getInstance().getInt(customInfo, "ActiveVersionCode") == GameManager.getInstance().getVersionCode())) {
                disableAds();
            }
            GameManager.getInstance().setCustomParam2(customParamInt2);
            GameManager.getInstance().setCustomParam(customParamInt);
        }
        catch (Exception e) {
            // Setters called before a later failure stay in effect; for example, a bad OrderR
            // entry leaves the ad list and steps already set.
            GameLog.debug("Login", "login callback error" + e.toString());
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameLog.debug("LIFE", "CustomMainActivity.onCreate");
        super.onCreate(savedInstanceState);

        // The content view must be set before findViewById can find gameLayout, and that field is
        // assigned before initGameView runs.
        setContentView(R.layout.activity_main);
        gameLayout = findViewById(R.id.gameLayout);

        super.initGameView();

        // Registered only after the game view has been initialised.
        AppMonitor.getInstance().register(this);


    }

    public String getAppShortName() {
        return getString(R.string.AppShortName);
    }



    public void initCustomInfo() {

    	 GameLog.debug("Lift", "initGameCustomInfo:"+getString(R.string.AppShortName) );

        GameManager.getInstance().loadDataFile("data1.bin");
    }


    public void loginToServer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getInstance().getAppTypeKey(), GamePlatform.getInstance().getAppType());
                params.put(getInstance().getAppNameKey(), getAppShortName());

                // All values are gathered when the delayed task fires, not when loginToServer is
                // called.
                String androidId = getAndroidId();

                params.put(getAndroidIdKey(), androidId);
                String mac = getMacAddress();
                String deviceInfo = GameManager.getInstance().getDeviceInfo();
                params.put(GamePlatform.getInstance().getMacKey(), mac);
                params.put(GamePlatform.getInstance().getDeviceInfoKey(), deviceInfo);
                params.put(GamePlatform.getInstance().getVersionCodeKey(), Integer.toString(GameManager.getInstance().getVersionCode()));


                // Marked as logged in before the request goes out, whatever the server later
                // answers.
                loggedIn = true;

                GameLog.debug("AD", "loginToServer "+androidId+","+getString(R.string.AppShortName));
                // the response is passed to abcd(String)
                GamePlatform.getInstance().request(GamePlatform.getInstance().getServerUrl(), params, getInstance(), "abcd");
            }
        };


        // Run the task after some delay (without blocking UI thread)

        Handler handler = new Handler();
        // 10000 ms is a ten-second delay; new Handler() binds to the calling thread's looper,
        // which onGameStart makes the UI thread.
        handler.postDelayed(runnable, 10000);
    }



    @Override
    public void onDestroy() {

		super.onDestroy();
    }

    @Override
    public void onPause () {

       super.onPause();
    }

    @Override
    public void onStart () {

        super.onStart();
    }

    @Override
    public void onResume () {
        // Logs before the superclass resumes.
        GameLog.debug("CustomActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onStop () {

       super.onStop();
    }


}
