/*
 * Start, the program's start on its Robolectric host (not a test): sets the game server stand-in going,
 * points the app at it, registers the billing stand-in, launches the activity that the manifest names
 * as launcher, lets the main looper run, writes a screenshot to target/start.png and prints the texts
 * on screen. Run it with `mvn -q test -Dtest=Start`.
 */
package com.nordemex.srpg.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        System.out.println("Game server stand-in at " + server.start());
        try {
            Application application = RuntimeEnvironment.getApplication();
            new BillingStandIn().register(application);
            Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Activity activity = Device.start(launcher);
            Device.idle(1000);
            File screenshot = new File("target/start.png");
            Device.screenshot(activity, screenshot);
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
            System.out.println("On screen:");
            for (String text : Device.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
