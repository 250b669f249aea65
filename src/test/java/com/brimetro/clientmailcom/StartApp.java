/*
 * Starts from the launch intent for the app's package and builds each screen fully with the intent
 * that opened it. It then takes the next activity that screen started from the application's
 * shadow and stops when none was started, so top is the last screen built.
 */
package com.brimetro.clientmailcom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: launches the manifest's launcher activity, follows each activity it
 * starts, and prints the screen on top. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        while (intent != null) {
            // The intent names its target class only as a string, so it is loaded by reflection
            // before Robolectric can build it.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(screen, intent).setup().get();
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen on top: " + top.getClass().getSimpleName() + ", title \"" + top.getTitle() + "\"");
    }
}
