/*
 * Robolectric walk through the app's start-up against a StandInServer serving stubs/data on port
 * 8080. It starts from the launcher activity in the manifest, prints each screen's class, then
 * follows the next activity that screen starts, up to 8 screens. Each screen gets up to 100 ticks
 * of 100 ms of looper time to start the next; the walk stops when none does.
 */
package com.dratenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratenia.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The start: the stand-in server on stubs/data, then the app from its manifest, each screen it starts opened and printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any test runs, so the app's later read of the "server.public" property finds
        // this server.
        System.setProperty("server.public", new StandInServer(new File("stubs/data"), 8080).url());
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dratenia.xhgj");
        for (int screen = 0; intent != null && screen < 8; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            System.out.println("Screen: " + intent.getComponent().getClassName());
            // A zero step gives the server's replies real time to land between create and start
            // without moving the clock.
            run(Duration.ZERO);
            controller.start().postCreate(null).resume().visible();
            intent = null;
            // 100 ticks of 100 ms give each screen ten simulated seconds.
            for (int tick = 0; tick < 100 && intent == null; tick++) {
                run(Duration.ofMillis(100));
                intent = shadowOf(controller.get()).getNextStartedActivity();
            }
        }
    }

    /** Runs the main looper for a moment of real time, the clock moved on by step. */
    private static void run(Duration step) throws InterruptedException {
        // Ten 5 ms sleeps, each followed by a tenth of step on the clock, give the server and
        // OkHttp threads about 50 ms of real time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(step.dividedBy(10));
        }
    }
}
