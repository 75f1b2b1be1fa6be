/*
 * Covers the main screen's five tabs, its choice of the first tab, and the licence answer. TabNum
 * picks the tab when it is given. Without it, UPDATE_MODE S opens the setup tab with a toast when
 * a word sound is missing. An ARM service that answers 1 keeps the screen open, while a binder
 * that is not an IArmService closes it behind a notice dialog.
 */
package com.tellenia.ivyenglish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.widget.TabHost;

import com.skt.arm.aidl.IArmService;
import com.tellenia.ivyenglish.AppData;
import com.tellenia.ivyenglish.quiz.QuizScreenActivity;
import com.tellenia.ivyenglish.setup.SetupScreenActivity;
import com.tellenia.ivyenglish.study.StudyScreenActivity;
import com.tellenia.ivyenglish.study.StudySetupScreenActivity;
import com.tellenia.ivyenglish.word.WordListScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {
    @Before
    public void setUp() throws Exception {
        AppData.prepare();
    }

    /**
     * Starts the screen as another screen would, with TabNum in the extras.
     */
    private static MainScreenActivity start(int tabNum) {
        return AppData.start(MainScreenActivity.class, new Intent().putExtra("TabNum", tabNum)).get();
    }

    @Test
    public void showsFiveTabsAndTheTabThatTabNumPicks() {
        // TabNum 2 selects the third tab, "word", whose content is the word list.
        // getCurrentActivity works here only because the pass-through tab shadows start the tabs'
        // activities.
        MainScreenActivity main = start(2);
        TabHost tabs = main.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("word", tabs.getCurrentTabTag());
        assertTrue(main.getCurrentActivity() instanceof WordListScreenActivity);

        // Tags and content activities in tab order. These indices are the TabNum values other
        // screens send, such as 1 and 3 from the quiz result.
        Class<?>[] content = {StudyScreenActivity.class, StudySetupScreenActivity.class, WordListScreenActivity.class,
                QuizScreenActivity.class, SetupScreenActivity.class};
        String[] tags = {"study", "favorite", "word", "quiz", "setup"};
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            assertEquals(content[i], main.getCurrentActivity().getClass());
        }
    }

    @Test
    public void updateModeSOpensSetupWhenAWordSoundIsMissing() throws Exception {
        AppData.unzipSounds();
        // Mode S makes the main screen check the word sounds when no TabNum is given.
        AppData.properties().setProperty("UPDATE_MODE", "S");
        try {
            MainScreenActivity complete = AppData.start(MainScreenActivity.class, new Intent()).get();
            assertEquals(0, complete.getTabHost().getCurrentTab());
            assertNull(ShadowToast.getLatestToast());

            // Removing one of the 24 sounds is enough to switch the start to tab 4, setup, with
            // one toast.
            new File(AppData.DIR, "hsk_advanced_lite_us0005.mp3").delete();
            MainScreenActivity missing = AppData.start(MainScreenActivity.class, new Intent()).get();
            assertEquals(4, missing.getTabHost().getCurrentTab());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Mode L is written back even when an assertion above fails.
            AppData.properties().setProperty("UPDATE_MODE", "L");
        }
    }

    @Test
    public void armLicenceRefusalClosesTheAppAndAPaidAnswerLeavesItOpen() {
        MainScreenActivity unpaid = start(0);
        // A plain Binder is not an IArmService, and the screen answers it by finishing with a
        // dialog titled "notice".
        unpaid.new ArmServiceConnection().onServiceConnected(null, new Binder());
        assertTrue(unpaid.isFinishing());
        assertEquals("notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        MainScreenActivity paid = start(0);
        // An IArmService stub whose executeArm returns 1 leaves the screen open.
        paid.new ArmServiceConnection().onServiceConnected(null, new IArmService.Stub() {
            public int executeArm(String aid) {
                return 1;
            }
        });
        assertFalse(paid.isFinishing());
    }
}
