/*
 * Starts the launcher activity as the host would and checks that its licence check is refused. The
 * screen finishes, starts no other activity, and shows a toast beginning "License check refused".
 */
package com.tellenia.ivyenglish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckHamiLicenseActivityTest {
    @Test
    public void launcherRefusesTheLicenceAndStartsNothing() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must name CheckHamiLicenseActivity as the launcher, or the rest of the test
        // would start the wrong screen.
        assertEquals(CheckHamiLicenseActivity.class.getName(), launch.getComponent().getClassName());

        CheckHamiLicenseActivity activity = Robolectric.buildActivity(CheckHamiLicenseActivity.class, launch).setup().get();

        assertTrue(activity.isFinishing());
        // A null here means the screen started no activity, not even the loading screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("License check refused"));
    }
}
