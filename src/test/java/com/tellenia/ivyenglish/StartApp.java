/*
 * Plays the host for the whole program. It starts the launcher or a named activity, prints each
 * screen's visible texts with any dialog or toast, then starts whichever activity that screen
 * asked for, for up to eight screens. Each round waits through AppData.nextStarted, so a screen
 * that starts nothing ends the run after about 5 s.
 */
package com.tellenia.ivyenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program under Robolectric, the host here, and prints what each screen shows. It does
 * the host's part only: starts the launcher (or the activity named by -Dactivity), runs the main
 * looper, and starts each activity the program asks for. Not part of the test suite (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppData.hostAudio();
        Application app = RuntimeEnvironment.getApplication();
        // With no activity property the run begins at the manifest's launcher intent.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(name));
        // The loop stops after eight screens or as soon as a screen starts nothing.
        for (int screen = 0; screen < 8 && intent != null; screen++) {
            // The class to build comes from the intent's component name, so an intent without a
            // component fails here.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Intent next = AppData.nextStarted();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog) {
                System.out.println("  [dialog] " + shadowOf((AlertDialog) dialog).getMessage());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println(activity.isFinishing() ? "  (finished)" : "  (open)");
            // Clearing the dialog and toast records makes the next screen report only its own.
            ShadowDialog.reset();
            ShadowToast.reset();
            intent = next;
        }
    }

    /**
     * Walks the view tree depth first with a fixed indent. A view that is not VISIBLE is skipped
     * together with all of its children, and any TextView, buttons included, prints its text when
     * it has some.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
