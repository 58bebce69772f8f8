package com.ixrilia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrilia.view.GuideActivity;
import com.ixrilia.view.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher the manifest names: the guide, whose last page's 开始使用 leads a first-time user to Login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheGuideAndItsLastPageLeadsToLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(GuideActivity.class.getName(), info.activityInfo.name);

        Activity guide = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        assertFalse(Harness.texts(guide).contains("开始使用"));
        lastPage(guide);
        assertTrue(Harness.texts(guide).contains("开始使用"));
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(Login.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void repeatVisitFromSettingsOnlyClosesTheGuide() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("isNoFirst", true)).setup().get();
        lastPage(guide);
        guide.findViewById(R.id.guide_start).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    private static void lastPage(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = guide.findViewById(R.id.guide_start);
        assertEquals(View.VISIBLE, start.getVisibility());
    }
}
