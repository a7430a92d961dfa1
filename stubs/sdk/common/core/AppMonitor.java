// Stand-in for the game platform SDK's app monitor (sdk.common.core, served by no registry): logs each lifecycle step of the activity it follows.
package sdk.common.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppMonitor {

    private static final AppMonitor instance = new AppMonitor();

    public static AppMonitor getInstance() {
        return instance;
    }

    public void register(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void log(Activity a, String step) {
                if (a == activity)
                    GameLog.debug("AppMonitor", a.getLocalClassName() + " " + step);
            }

            public void onActivityCreated(Activity a, Bundle state) { log(a, "created"); }
            public void onActivityStarted(Activity a) { log(a, "started"); }
            public void onActivityResumed(Activity a) { log(a, "resumed"); }
            public void onActivityPaused(Activity a) { log(a, "paused"); }
            public void onActivityStopped(Activity a) { log(a, "stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { log(a, "saved"); }
            public void onActivityDestroyed(Activity a) { log(a, "destroyed"); }
        });
    }
}
