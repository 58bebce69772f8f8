/*
 * A runnable entry point that runs Launch through JUnitCore, prints every failure trace and exits
 * with 0 or 1. Launch prints the replacement server's port and resolves the launcher activity from
 * the package manager. It builds that activity and prints its texts along with the guide pager's
 * page count. It then jumps to the last page, taps guide_start, and builds and prints whatever
 * activity that tap started.
 */
package com.ixrilia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the replacement server on a free loopback port, the app pointed at it, and the manifest's
 * LAUNCHER activity under Robolectric; prints what its screen shows, then walks a new user on from the guide's
 * last page to the screen 开始使用 opens (Login) and prints that.
 */
public class Start {
    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // Launch needs. Calling the method directly would skip that setup.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            System.out.println("Replacement server on 127.0.0.1:" + Harness.server().port());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setPackage limits resolution to this app's own LAUNCHER activity. If none is
            // declared, info is null and the next line throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, main).setup().get();
            ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
            System.out.println("Screen " + launcher.getName() + " shows: " + Harness.texts(screen)
                    + " (page 1 of " + pager.getAdapter().getCount() + " picture pages)");
            // The last index is count - 1. With 4 picture pages, the pager moves to index 3, where
            // the start button is tapped.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            System.out.println("Its last page shows: " + Harness.texts(screen) + "; tapping 开始使用");
            screen.findViewById(R.id.guide_start).performClick();
            // This consumes the intent the click recorded. It is null if the tap started nothing,
            // and then the next line throws.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The started intent's component names the class to build, so this follows whichever
            // screen the guide actually opens.
            Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen " + login.getClass().getName() + " shows: " + Harness.texts(login));
        }
    }
}
