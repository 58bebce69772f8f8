/*
 * Robolectric tests of the main tabbed screen, FragmentAct, run against the server that Harness
 * starts and points the app at. Each test goes through main(), which logs in a new user and builds
 * the screen. The test then drives the tabs, the ad banner, the startup popup, the life-link grid
 * or the commission-jobs list. The helpers idle the main looper or wait for network replies before
 * they read views, because replies are posted to that looper. The screen field keeps the
 * controller, so a test can destroy the activity while a request is still in flight. The tests
 * also check static app state such as RequesterBase's cookie store and cached user info.
 */
package com.ixrilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrilia.model.AdRequestParam;
import com.ixrilia.model.Job;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.view.ADdetail;
import com.ixrilia.view.ApplyFor;
import com.ixrilia.view.FragmentAct;
import com.ixrilia.view.Friends;
import com.ixrilia.view.InforCenter;
import com.ixrilia.view.JobDetail;
import com.ixrilia.view.action.ActionDetailsAct;
import com.ixrilia.view.action.ActionFra;
import com.ixrilia.view.action.Activities;
import com.ixrilia.view.homepage.CommJobAct;
import com.ixrilia.view.homepage.HomeClassicAct;
import com.ixrilia.view.homepage.HomePageFra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Controller of the screen built by main(), kept so a test can drive its lifecycle by hand.
     */
    private ActivityController<FragmentAct> screen;

    /**
     * Each call registers and logs in a new account, so tests never share a user; the login is
     * what fills RequesterBase's cookie store.
     */
    private FragmentAct main() {
        Harness.loginNewUser();
        screen = Robolectric.buildActivity(FragmentAct.class).setup();
        return screen.get();
    }

    /** The fragment the tab host shows in viewClient. */
    private static Object shown(FragmentAct a) {
        // Idles first so pending fragment transactions from a tab switch are done before the
        // fragment manager is asked.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.viewClient);
    }

    private static void back(Activity a) {
        // Sends only the key-down event for BACK; the assertions that follow each call show the
        // screen acts on that alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static ViewPager banner(FragmentAct a) {
        ViewPager vp = a.findViewById(R.id.home_ad_vp);
        // The banner counts as ready only at three pages, and every test using it relies on
        // exactly three ads.
        Harness.waitFor(() -> vp.getAdapter().getCount() == 3);
        return vp;
    }

    /** The banner page showing the ad of the given type (swiped to the middle one, all three are laid out). */
    private static View ad(ViewPager vp, int type) {
        // The middle of three pages without animation; with ViewPager's default off-screen limit
        // of one, both neighbours stay laid out, so all three pages are children.
        vp.setCurrentItem(1, false);
        for (int i = 0; i < vp.getChildCount(); i++) {
            // Each page view carries its AdRequestParam as its tag, which is how its type is
            // found.
            if (((AdRequestParam) vp.getChildAt(i).getTag()).getAdv_type() == type) {
                return vp.getChildAt(i);
            }
        }
        throw new AssertionError("no ad of type " + type);
    }

    /** Taps icon i of the life-link grid and opens the page it starts. */
    private static HomeClassicAct lifePage(FragmentAct a, int i) {
        GridView grid = a.findViewById(R.id.homepage_gridview);
        // The row view is freshly made for position i, and i is passed as both the position and
        // the id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        // Robolectric does not launch the started activity, so it is built from the recorded
        // intent.
        return Robolectric.buildActivity(HomeClassicAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fiveTabsAndBackReturnsHomeThenLeaves() {
        FragmentAct a = main();
        // The login in main() has already left a session cookie.
        assertNotNull(RequesterBase.mValicodeCookie);
        TabWidget tabs = a.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(shown(a) instanceof HomePageFra);
        Class<?>[] screens = {ApplyFor.class, ActionFra.class, Friends.class, InforCenter.class};
        for (int i = 0; i < 4; i++) {
            // Tab 0 is the home page, so screen i sits at tab i + 1.
            tabs.getChildTabViewAt(i + 1).performClick();
            assertTrue(screens[i].isInstance(shown(a)));
            // BACK from any other tab returns to the home page without finishing the screen.
            back(a);
            assertTrue(shown(a) instanceof HomePageFra);
            assertFalse(a.isFinishing());
        }
        // BACK on the home page finishes the screen, and the checks below show that doing so
        // clears the cookie and the cached user.
        back(a);
        assertTrue(a.isFinishing());
        assertNull(RequesterBase.mValicodeCookie);
        assertNull(RequesterBase.userInfo);
    }

    @Test
    public void bannerShowsTheAdsAndAJobAdOpensThatJob() {
        FragmentAct a = main();
        ViewPager vp = banner(a);
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.home_ad_dots_group)).getChildCount());
        // Type 1 is a job ad; it starts JobDetail with the job under "job".
        ad(vp, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JobDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(5, (int) ((Job) next.getSerializableExtra("job")).getId());

        // back on 首页 after another tab, the lit dot still follows the banner's page
        TabHost host = a.findViewById(R.id.tabhost);
        // Switching away and back rebuilds the home page's views, so the banner and dots are
        // looked up again below.
        host.setCurrentTab(1);
        shown(a);
        host.setCurrentTab(0);
        shown(a);
        // Page 2 must light dot 2, which is checked by the drawable resource it was created from.
        banner(a).setCurrentItem(2);
        LinearLayout dots = a.findViewById(R.id.home_ad_dots_group);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.dot_focused,
                shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());

        host.setCurrentTab(2);
        // Waits until the activities tab has finished its own request, so the only one in flight
        // afterwards is the home page's.
        Harness.waitFor(() -> shown(a) instanceof ActionFra && !ActionFra.isRequest);
        host.setCurrentTab(0);
        // Runs the switch at once, so the home page starts its ad request before the screen is
        // destroyed.
        a.getSupportFragmentManager().executePendingTransactions(); // 首页 asks for its ads again
        screen.pause().stop().destroy(); // and the app is left before they come
        // The condition is only a clock, so waitFor just pumps the looper for a second and lets
        // the late replies arrive on a destroyed screen; the test passes if nothing throws.
        long end = System.currentTimeMillis() + 1000;
        Harness.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void activityAdOpensTheActivityAndOtherAdItsPage() throws Exception {
        FragmentAct a = main();
        ViewPager vp = banner(a);
        // Type 3 is an activity ad; it opens ActionDetailsAct with the activity under
        // "action_info".
        ad(vp, 3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActionDetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals("夏季技能比武大赛", ((Activities) next.getSerializableExtra("action_info")).getName());
        ad(vp, 2).performClick();
        next = shadowOf(a).getNextStartedActivity();
        // Type 2 opens ADdetail, which is built so its WebView records the URL it loaded.
        ADdetail ad = Robolectric.buildActivity(ADdetail.class, next).setup().get();
        String url = shadowOf((WebView) ad.findViewById(R.id.addetail_webview)).getLastLoadedUrl();
        // Fetches that URL directly through the proxy settings Harness set, to check the page it
        // serves.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("求职安全提示"));
        }
    }

    @Test
    public void popupShowsNewestActivityAndOpensIt() {
        FragmentAct a = main();
        // The popup comes only after the newest activity arrives from the network, so the test
        // waits for it.
        Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        assertTrue(Harness.texts(w.getContentView()).contains("夏季技能比武大赛"));
        // Tapping the popup's content opens the activity with id 3 and closes the popup.
        w.getContentView().findViewById(R.id.content_line).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActionDetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals(3, (int) ((Activities) next.getSerializableExtra("action_info")).getId());
        assertFalse(w.isShowing());
    }

    @Test
    public void lifeLinkOpensItsPageAndShortcutsSwitchTabs() {
        FragmentAct a = main();
        // Icon 4 of the grid opens a page that loads a fixed news site.
        HomeClassicAct page = lifePage(a, 4);
        assertEquals("http://m.toutiao.com/",
                shadowOf((WebView) page.findViewById(R.id.classic_webview)).getLastLoadedUrl());
        // In tab order 1 to 4, matching the shortcuts' expected tab index i + 1.
        int[] ids = {R.id.homepage_job_layout, R.id.homepage_action_layout, R.id.homepage_friend_layout,
                R.id.homepage_center_layout};
        TabHost host = a.findViewById(R.id.tabhost);
        for (int i = 0; i < 4; i++) {
            // Each shortcut leaves the home page, so the home tab is shown again, and idled,
            // before the next shortcut is found.
            host.setCurrentTab(0);
            shown(a);
            a.findViewById(ids[i]).performClick();
            assertEquals(i + 1, host.getCurrentTab());
        }
    }

    @Test
    public void lifeLinkPageToastsMessageLinksDialsPhoneLinksAndFollowsOthers() {
        HomeClassicAct page = lifePage(main(), 0);
        WebView web = page.findViewById(R.id.classic_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link with a msg parameter is not followed: its decoded text becomes a toast, and the
        // view goes to the mall's home page.
        client.shouldOverrideUrlLoading(web, "http://mall.example/toast?msg=%E5%B7%B2%E4%B8%8B%E5%8D%95");
        assertEquals("已下单", ShadowToast.getTextOfLatestToast());
        assertEquals("http://mall.example/home", shadowOf(web).getLastLoadedUrl());
        // A tel: link starts an ACTION_VIEW intent with the same URI instead of loading it.
        client.shouldOverrideUrlLoading(web, "tel:02088880001");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:02088880001", dial.getDataString());
        // A link on the mall's own host loads in the view and keeps the "android" JavaScript
        // bridge.
        client.shouldOverrideUrlLoading(web, "http://mall.example/item/7");
        assertEquals("http://mall.example/item/7", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        // A link to another host loads too, but the bridge is removed first.
        client.shouldOverrideUrlLoading(web, "http://other.example/"); // another site loads without the app's bridge
        assertEquals("http://other.example/", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("android"));
    }

    @Test
    public void commissionJobsListOpensTheTappedJobAndPagesOnToTheEnd() throws Exception {
        FragmentAct a = main();
        a.findViewById(R.id.homepage_comm_layout).performClick();
        CommJobAct comm = Robolectric.buildActivity(CommJobAct.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        PullToRefreshListView ptr = comm.findViewById(R.id.commjob_listview);
        ListView list = ptr.getRefreshableView();
        // Waits until the adapter holds rows beyond the header and footer, meaning the first page
        // of jobs has arrived.
        Harness.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Idled once more so the ListView lays out its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int h = list.getHeaderViewsCount();
        // The first page holds 4 jobs, on top of the header and footer rows.
        assertEquals(4 + h + list.getFooterViewsCount(), list.getCount());
        assertTrue(Harness.texts(list).contains("货车司机"));
        // Position h + 2 is the third job; subtracting the first visible position turns it into a
        // child index.
        int pos = h + 2;
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
        Job job = (Job) shadowOf(comm).getNextStartedActivity().getSerializableExtra("job");
        assertEquals("餐厅服务员", job.getJobName());
        // Row h + 3 is drawn into the view first made for row h, so the click must use the
        // position rather than anything left in the reused view.
        View recycled = list.getAdapter().getView(h + 3, list.getAdapter().getView(h, null, list), list);
        list.performItemClick(recycled, h + 3, 0); // a row scrolled into a reused view opens its own job
        job = (Job) shadowOf(comm).getNextStartedActivity().getSerializableExtra("job");
        assertEquals(((TextView) recycled.findViewById(R.id.job_name)).getText(), job.getJobName());

        // The refresh listener is a private field of PullToRefreshBase, so reflection calls it
        // directly instead of faking a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
        // A pull-up past the last page ends with the "no more data" toast, and no rows are added.
        Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getCount() - h - list.getFooterViewsCount());

        // pull down: the list starts again from the first page instead of adding to it
        ((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullDownToRefresh(ptr);
        // Right after a pull-down the adapter and the ListView agree on the count, so the list was
        // told when the rows were cleared.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        Harness.waitFor(() -> !CommJobAct.isRequest);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // Still 4 jobs rather than 8, so the reload replaced the rows instead of adding to them.
        assertEquals(4, list.getAdapter().getCount() - h - list.getFooterViewsCount());
    }
}
