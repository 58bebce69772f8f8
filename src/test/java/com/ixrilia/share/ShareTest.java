/*
 * Tests the share panel opened from a job's detail page and from the personal center tab, and what
 * its WeChat and SMS buttons hand on. Before each test a new user logs in and FragmentAct is
 * built. tab() switches the TabHost and waits for the tagged fragment's view. panel() takes the
 * latest popup Robolectric recorded, shared() reads its private shareData by reflection, and
 * idle() advances the main looper so posted work runs before the asserts.
 */
package com.ixrilia.share;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.view.ApplyFor;
import com.ixrilia.view.FragmentAct;
import com.ixrilia.view.JobDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the share panel from a job's page and from 个人中心 (invite code), WeChat and SMS. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private FragmentAct main;

    @Before
    public void login() {
        RequesterBase.userInfo = null; // a fresh process: nothing cached from another test's account
        Harness.loginNewUser();
        main = Robolectric.buildActivity(FragmentAct.class).setup().get();
    }

    @Test
    public void jobShareToWeChatNeedsWeChatInstalled() throws Exception {
        // Index 1 is expected to hold the fragment tagged "工作".
        ListView jobs = tab(1, "工作").getView().findViewById(R.id.work_list);
        // Rows are read only once ApplyFor.isRequest is false and the list has at least one row.
        Harness.waitFor(() -> !ApplyFor.isRequest && jobs.getCount() > 0);
        android.view.View row = jobs.getAdapter().getView(0, null, jobs);
        String name = ((TextView) row.findViewById(R.id.job_name)).getText().toString();
        jobs.performItemClick(row, 0, 0);
        // The job detail screen is built from the intent the row click started.
        JobDetail detail = Robolectric.buildActivity(JobDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.job_detail_share).performClick();
        ShareWindow panel = panel();
        assertTrue(panel.isShowing());
        // The shared title is "【推荐职位】" followed by the job name read from the row.
        assertEquals("【推荐职位】" + name, shared(panel).getTitle());

        panel.getContentView().findViewById(R.id.share_wx).performClick();
        idle();
        // With no WeChat package installed, the tap only shows a toast, and the panel stays open
        // for another try.
        assertEquals("你还没有安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        // Registering a PackageInfo under that package name with the shadow PackageManager is
        // enough for the second tap to go through.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        panel.getContentView().findViewById(R.id.share_wx).performClick();
        idle();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShowing());
        // The send intent is read from the application's shadow, not main's.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toWeChat.getAction());
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertTrue(toWeChat.getStringExtra(Intent.EXTRA_TEXT).contains(name));
    }

    @Test
    public void inviteShareCarriesMyCodeAndGoesBySms() throws Exception {
        Fragment me = tab(4, "个人中心");
        TextView code = me.getView().findViewById(R.id.share_code);
        Harness.waitFor(() -> code.getText().length() > 0);
        // The invite code is expected to start with "YQ".
        assertTrue(code.getText().toString().startsWith("YQ"));

        me.getView().findViewById(R.id.share).performClick();
        ShareWindow panel = panel();
        assertTrue(panel.isShowing());
        assertTrue(shared(panel).getText().contains(code.getText()));

        // Resetting makes the count below reflect only toasts caused by the SMS tap.
        ShadowToast.reset();
        panel.getContentView().findViewById(R.id.share_msg).performClick();
        idle();
        assertFalse(panel.isShowing());
        assertEquals(0, ShadowToast.shownToastCount()); // SMS success is silent; failure would say 分享失败
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" with no number leaves the recipient for the user to choose.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(code.getText()));
    }

    private Fragment tab(int index, String tag) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        Harness.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ShareWindow panel() {
        // The cast fails if the latest popup is not a ShareWindow.
        return (ShareWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** What the panel will hand to the share services. */
    private static ShareData shared(ShareWindow panel) throws Exception {
        // The name must match ShareWindow's declared field, or getDeclaredField throws
        // NoSuchFieldException.
        Field f = ShareWindow.class.getDeclaredField("shareData");
        f.setAccessible(true);
        return (ShareData) f.get(panel);
    }

    /** Lets the toasts, the services' replies and the panel's 300 ms slide-out run. */
    private static void idle() {
        // idleFor moves the main looper's clock forward one second and runs every task due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
