package net.renvifen.hamiapps.sdk;

/**
 * Both methods return fixed values.
 */
public class ForwardActivity {
    public Class getTargetActivity() {
        // No target activity is given.
        return null;
    }

    /**
     * Unavailable data network하에서도 Activity가 동작하도록 할 지 여부
     * 
     * @return 기본값은 false
     */
    public boolean passOnUnavailableDataNetwork() {
        return false;
    }
}
