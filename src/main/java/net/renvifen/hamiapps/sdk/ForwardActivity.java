package net.renvifen.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the Hami app-store licence SDK's ForwardActivity, which checks the licence and then
 * starts getTargetActivity(). The store can't be reached here, so this one always answers unpaid:
 * it never starts the target, tells the user the licence was refused and finishes.
 * Both methods return fixed values.
 */
public class ForwardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "License check refused: this copy is not licensed.", Toast.LENGTH_LONG).show();
        finish();
    }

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
