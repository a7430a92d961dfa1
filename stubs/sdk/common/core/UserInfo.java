// Stand-in for the game platform SDK's user info (sdk.common.core, served by no registry).
package sdk.common.core;

public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    // The key of the custom-info object in the login reply.
    public String getCustomInfoKey() {
        return "CustomInfo";
    }
}
