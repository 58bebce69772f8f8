/*
 * Starts each activity the app's package info lists under Robolectric and fails when there are 40
 * or fewer of them, or when any start fails on a missing resource, a missing class, a failed
 * inflation or a wrong type cast. callersIntent supplies the extras a few screens need before they
 * can open. missingPiece walks a failure's cause chain to decide whether it counts. Failures of
 * any other kind are dropped, so an activity that throws for some other reason still passes. A new
 * user is logged in before the loop, so every screen starts with that session in place.
 */
package com.ixrilia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import com.ixrilia.model.AdRequestParam;
import com.ixrilia.view.action.Activities;
import com.ixrilia.view.action.ActivityJoin;
import com.ixrilia.view.homepage.HomeOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every activity the manifest declares starts under Robolectric without a missing resource, class or view type. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyDeclaredActivityStarts() throws Exception {
        Harness.loginNewUser();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The GET_ACTIVITIES flag is what makes the returned package info carry the activities
        // array; without it, that array is null.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> broken = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // setup() drives the activity through create, start, resume and visible, so layout
                // inflation happens here. If Class.forName fails, the catch below receives a
                // ClassNotFoundException, which counts as broken.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), callersIntent(info.name))
                        .setup();
            } catch (Throwable t) {
                // Only failures whose cause chain holds one of the types missingPiece checks are
                // recorded. For example, a NullPointerException with no such cause is silently
                // skipped.
                Throwable missing = missingPiece(t);
                if (missing != null) {
                    // The "caused by" part is added only when the matching throwable is a nested
                    // cause rather than the thrown one itself.
                    broken.add(info.name + ": " + t + (missing != t ? " caused by " + missing : ""));
                }
            }
        }
        // The count check keeps the test from passing on a short or empty list. With 0 activities,
        // broken stays empty but the assertion still fails.
        assertTrue(activities.length + " activities; broken: " + broken, activities.length > 40 && broken.isEmpty());
    }

    /** The extras the callers give, for the five screens that can't open without them. */
    private static Intent callersIntent(String activity) {
        // One URL serves every screen below that needs a detail or jump address.
        String url = "http://www.app-server.example/BlueCollar/services/adv/detail?id=1";
        AdRequestParam ad = new AdRequestParam();
        ad.setDetailUrl(url);
        HomeOptions option = new HomeOptions();
        option.setName("名企招聘");
        option.setJumpUrl(url);
        ActivityJoin join = new ActivityJoin();
        join.setDetailUrl(url);
        Activities action = new Activities();
        action.setId(1);
        // The switch uses the simple class name, so a name ending in ".ADdetail" maps to
        // "ADdetail". A name with no dot gives lastIndexOf -1, so the substring starts at 0 and
        // the whole name is used.
        switch (activity.substring(activity.lastIndexOf('.') + 1)) {
            case "MyWebView": return new Intent().putExtra("loadUrl", url).putExtra("webTitleText", "简历预览");
            case "ADdetail": return new Intent().putExtra("param", ad);
            case "HomeClassicAct": return new Intent().putExtra("homeclassic", option);
            case "RankDetailAct": return new Intent().putExtra("join", join);
            case "ActionParticipateAct": return new Intent().putExtra("action_par", action);
            // Every other activity gets an empty intent with no extras.
            default: return new Intent();
        }
    }

    /**
     * Checks t itself first, then each getCause() in turn. It returns the first throwable of a
     * listed type, or null once the chain ends without one.
     */
    private static Throwable missingPiece(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof Resources.NotFoundException || c instanceof InflateException
                    || c instanceof NoClassDefFoundError || c instanceof ClassNotFoundException
                    || c instanceof ClassCastException) {
                return c;
            }
        }
        return null;
    }
}
