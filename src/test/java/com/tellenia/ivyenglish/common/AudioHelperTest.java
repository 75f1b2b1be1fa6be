/*
 * Checks that an AudioHelper built with a sound name plays the copy of that file in AppData.DIR.
 * AppData.prepare puts the effect sounds there and gives Robolectric's MediaPlayer the media info
 * it needs before it will play.
 */
package com.tellenia.ivyenglish.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tellenia.ivyenglish.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {
    @Test
    public void aHelperMadeWithItsSoundPlaysThatSound() throws Exception {
        AppData.prepare();
        AudioHelper helper = new AudioHelper(RuntimeEnvironment.getApplication(), "correctbell.mp3");
        helper.play();
        // The helper's player field is read directly, so the check sees the actual data source
        // path.
        assertEquals(DataSource.toDataSource(AppData.DIR + "correctbell.mp3"), shadowOf(helper.player).getDataSource());
        assertTrue(helper.player.isPlaying());
    }
}
