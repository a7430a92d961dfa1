// Stand-in for the game platform SDK's JSON helper (sdk.common.core, served by no registry): a missing key reads as 0, false or an empty array.
package sdk.common.core;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    public static JsonHelper getInstance() {
        return instance;
    }

    public int getInt(JSONObject obj, String key) {
        return obj.optInt(key, 0);
    }

    public boolean getBoolean(JSONObject obj, String key) {
        return obj.optBoolean(key, false);
    }

    public JSONArray getArray(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }
}
