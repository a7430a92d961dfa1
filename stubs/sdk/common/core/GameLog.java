// Stand-in for the game platform SDK's logger (sdk.common.core, served by no registry): writes to android.util.Log.
package sdk.common.core;

import android.util.Log;

public class GameLog {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
