/*
 * Drives the launch path under Robolectric. The launcher intent starts Splace_screen, and three
 * virtual seconds on the main looper let its timer fire. The activity intent the splash started is
 * then used to build Start_Main. The test walks Start_Main's view tree to print each shown,
 * non-empty text, and renders the decor view into a PNG file. Nothing is asserted, so the test
 * fails only when a step throws, for example on a null next intent if the splash started nothing.
 */
package com.eldeno.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the app's host here. This launches the launcher activity as Android
 * would, lets its 3-second timer run, starts the activity it asked for, prints that screen's texts
 * and saves a picture of it (target/start_main.png). Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Splace_screen.class, launch).setup().get();
        // idleFor advances the paused main looper's clock, so posts delayed by up to 3 s run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Taking the started intent removes it from the shadow's queue, and its component names
        // the next screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splace_screen started " + next.getComponent().getClassName()
                + (splash.isFinishing() ? " and finished" : ""));

        Activity home = Robolectric.buildActivity(Start_Main.class, next).setup().get();
        // Runs posts queued during setup, so the view tree is settled before it is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        printTexts(root);

        // The bitmap uses the decor view's laid-out size, which follows the w360dp-h640dp-xhdpi
        // qualifiers of the configuration.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start_main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Depth-first in child order; hidden or empty TextViews are skipped, and subclasses such
        // as Button are printed too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Start_Main shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
