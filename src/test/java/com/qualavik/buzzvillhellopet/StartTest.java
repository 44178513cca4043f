package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.Launcher;

/**
 * The start: launches the app as the phone's launcher does and writes what the screen shows, its visible text to
 * stdout and a PNG to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTest {
    @Test
    public void start() throws Exception {
        Launcher launcher = Launcher.start();
        Activity screen = launcher.activity();
        System.out.println("---- " + screen.getClass().getSimpleName() + " ----");
        System.out.print(Launcher.visibleText(screen));
        File png = new File("target/start.png");
        Launcher.screenshot(screen, png);
        System.out.println("---- screen: " + png.getAbsolutePath() + " ----");
        assertTrue(screen instanceof MainActivity);
        // The host app answered the availability check: the settings show the lock-screen switch.
        assertTrue(screen.findViewById(R.id.main_switch_layout).isShown());
    }
}
