package com.galneria.app;

import org.junit.Test;

/**
 * The start (README: mvn -B -q test -Dtest=AppStart): the app from its manifest and launcher
 * activity under Robolectric, against the stand-in server in-process, through the splash screen to
 * the home screen, which it prints. Not a test of the suite: its name matches no test pattern.
 */
public class AppStart extends StandInTestBase {

    @Test
    public void start() {
        MainActivity home = launch();
        // The home screen's first tab loads its lists from the server.
        settle();
        System.out.println("Showing " + home.getClass().getName() + ":");
        for (String text : visibleTexts(home.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
