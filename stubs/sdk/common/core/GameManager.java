// Stand-in for the game platform SDK's game manager (sdk.common.core, served by no registry): keeps the game data and ad settings,
// and stands in for the game itself, which is not rebuilt here.
package sdk.common.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;

public class GameManager {

    private static final GameManager instance = new GameManager();

    public byte[] data;
    public JSONArray adList;
    public int interstitialInitStep, interstitialStep, customParam, customParam2;
    public boolean showMoreGame, adsEnabled = true;

    public static GameManager getInstance() {
        return instance;
    }

    public String getLogTag() {
        return "GameManager";
    }

    public int getVersionCode() {
        Activity activity = GamePlatform.getInstance().getActivity();
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    public void loadDataFile(String name) {
        try (InputStream in = GamePlatform.getInstance().getActivity().getAssets().open(name)) {
            data = in.readAllBytes();
        } catch (IOException e) {
            GameLog.error(getLogTag(), "data file " + name + " not loaded: " + e);
        }
    }

    public void setAdList(JSONArray list) {
        adList = list;
    }

    public void setInterstitialSteps(int initStep, int step) {
        interstitialInitStep = initStep;
        interstitialStep = step;
    }

    public void setShowMoreGame(boolean show) {
        showMoreGame = show;
    }

    public void setCustomParam(int value) {
        customParam = value;
    }

    public void setCustomParam2(int value) {
        customParam2 = value;
    }

    public void onVideoStart(String pkg) {
        GameLog.debug(getLogTag(), "onVideoStart " + pkg);
    }

    public void onVideoComplete(String pkg) {
        GameLog.debug(getLogTag(), "onVideoComplete " + pkg);
    }

    // The game answers the back key by exiting.
    public void onBackPressed() {
        GamePlatform.getInstance().getActivity().onExitGame();
    }
}
