/*
 * Robolectric tests drive the jobs tab of FragmentAct against a live server, which fetch() also
 * reads directly. Each test first calls openJobsTab, which logs in a fresh user, builds the
 * activity, switches to tab index 1, finds the ApplyFor fragment by its tag and waits for a filled
 * list. After every action that loads data (a pull-up, a picker result, a search), reply() waits
 * for ApplyFor.isRequest to drop and then idles the main looper, so the asserts see a settled
 * list. Picker screens are built from the intents the tab started, and answer() feeds their
 * results back to the tab. The fields main, act and tab are set by openJobsTab, and every helper
 * reads them afterwards.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.choseview.ChoseCity;
import com.ixrilia.choseview.ChoseProvince;
import com.ixrilia.choseview.ChoseSexActivity;
import com.ixrilia.model.Job;
import com.ixrilia.services.NetRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J10: the 工作 tab's job list (paging, filters, search) and a job's detail and company pages. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForTest {
    /**
     * Expected WebView URLs are built on this prefix and compared whole, so a change in query
     * parameter names or their order fails the detail tests.
     */
    private static final String ROOT = "http://www.app-server.example/BlueCollar/services/";
    /**
     * Kept so a test can step the activity through pause, stop and destroy while a request is
     * still pending.
     */
    private ActivityController<FragmentAct> main;
    private FragmentAct act;
    /**
     * Looked up by the tag "工作"; list() and names() read views through its getView(), so neither
     * may be called before openJobsTab.
     */
    private ApplyFor tab;

    @Test
    public void listsPinnedJobsInCarouselAndPagesOnPullUp() throws Exception {
        openJobsTab();
        ViewPager top = tab.getView().findViewById(R.id.vp_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Two carousel pages hold three pinned jobs between them, and carouselNames lists them
        // page by page, in pager child order.
        assertEquals(2, top.getAdapter().getCount());
        assertEquals(Arrays.asList("中餐厨师", "装配普工", "货车司机"), carouselNames(top));
        // The first list page holds 17 rows, and the next pull-up appends 2 more (17 + 2 = 19),
        // which shows that paging appends rather than replaces.
        assertEquals(17, list().getCount());
        assertEquals("维修电工", names().get(0));

        pullUp();
        assertEquals(19, list().getCount());
        assertEquals(Arrays.asList("检验员", "理货员"), names().subList(17, 19));

        // The third page has nothing: the no-more-data toast appears and the count stays at 19.
        pullUp();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(19, list().getCount());

        ((EditText) tab.getView().findViewById(R.id.apply_edit_text)).onEditorAction(4);
        main.pause().stop().destroy(); // the screen is left while the list is loading
        // Waits for that request to end after destroy; the test passes only if its reply, arriving
        // with no screen left, does not throw.
        reply();
    }

    @Test
    public void filtersByProvinceAndCityAndUnlimitedClearsIt() {
        openJobsTab();
        // Tapping the address field starts ChoseProvince for a result; that intent is replayed to
        // build the picker.
        tab.getView().findViewById(R.id.txt_address).performClick();
        Intent toProvince = shadowOf(act).getNextStartedActivityForResult().intent;
        ChoseProvince province = Robolectric.buildActivity(ChoseProvince.class, toProvince).setup().get();
        tap(province.findViewById(R.id.list_sex), "广东省");
        Intent toCity = shadowOf(province).getNextStartedActivity();
        ChoseCity city = Robolectric.buildActivity(ChoseCity.class, toCity).setup().get();
        tap(city.findViewById(R.id.list_sex), "深圳市");
        // The city's result goes back to the province screen, which then finishes with the
        // combined choice that answer() delivers to the tab.
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        answer(toProvince, province);

        // Province and city are shown joined with no separator, and both the list (two jobs) and
        // the carousel (one job) are narrowed by the filter.
        assertEquals("广东省深圳市", ((TextView) tab.getView().findViewById(R.id.txt_address)).getText().toString());
        assertEquals(Arrays.asList("仓库分拣员", "安保队员"), names());
        assertEquals(Arrays.asList("货车司机"), carouselNames(tab.getView().findViewById(R.id.vp_top)));

        tab.getView().findViewById(R.id.txt_address).performClick();
        toProvince = shadowOf(act).getNextStartedActivityForResult().intent;
        province = Robolectric.buildActivity(ChoseProvince.class, toProvince).setup().get();
        // 不限 on the province picker must finish it with no city step (answer asserts isFinishing),
        // and it clears the address filter, so the 17-row first page returns.
        tap(province.findViewById(R.id.list_sex), "不限");
        answer(toProvince, province);
        assertEquals(17, list().getCount());
    }

    @Test
    public void filtersByWorkTypeAndSalary() {
        openJobsTab();
        pick(R.id.apply_work_type_choice, "司机");
        assertEquals("司机", ((TextView) tab.getView().findViewById(R.id.txt_work_type)).getText().toString());
        assertEquals(Arrays.asList("配送司机"), names());

        // Work type goes back to 不限 before the salary pick, so the four salary matches are not
        // also narrowed by 司机.
        pick(R.id.apply_work_type_choice, "不限");
        pick(R.id.apply_salary_choice, "2000-3000");
        assertEquals(Arrays.asList("餐厅服务员", "厨房帮工", "兼职质检员", "门店保安"), names());

        // Clearing salary as well leaves no filter, which gives back the 17-row first page.
        pick(R.id.apply_salary_choice, "不限");
        assertEquals(17, list().getCount());
    }

    @Test
    public void searchListsMatchingJobsOnly() {
        openJobsTab();
        View search = tab.getView().findViewById(R.id.apply_for_search);
        EditText box = tab.getView().findViewById(R.id.apply_edit_text);
        // The first tap only reveals the input box; the box must be visible before text is typed
        // and the button is tapped again to search.
        search.performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("司机");
        search.performClick();
        reply();
        assertEquals(Arrays.asList("配送司机"), names());
        assertEquals(Arrays.asList("货车司机"), carouselNames(tab.getView().findViewById(R.id.vp_top)));

        // A term with no match empties the list, raises the no-more-data toast and hides the
        // carousel entirely (GONE).
        search.performClick();
        box.setText("潜水员");
        box.onEditorAction(4);
        reply();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.vp_top).getVisibility());
    }

    @Test
    public void tappedJobOpensItsPageAndCompanyPage() throws Exception {
        openJobsTab();
        ViewPager top = tab.getView().findViewById(R.id.vp_top);
        // Picks the carousel page that shows 货车司机 and clicks its first row; the started intent
        // carries that Job as the serializable extra "job".
        ListView page2 = carouselPage(top, "货车司机");
        page2.performItemClick(page2.getAdapter().getView(0, null, page2), 0, 0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals("货车司机", ((Job) open.getSerializableExtra("job")).getJobName());

        // JobDetail loads the job page by its id when it is created; fetch() then confirms the
        // server's page itself has the job title.
        JobDetail detail = Robolectric.buildActivity(JobDetail.class, open).setup().get();
        WebView web = detail.findViewById(R.id.content);
        assertEquals(ROOT + "job/detail?id=5", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h2>货车司机</h2>"));
        // The company and job buttons swap the same WebView between the company page, found by
        // company_id, and the job page.
        detail.findViewById(R.id.company_detail).performClick();
        assertEquals(ROOT + "company/detail?company_id=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h2>深圳顺通物流有限公司</h2>"));
        detail.findViewById(R.id.job_detail).performClick();
        assertEquals(ROOT + "job/detail?id=5", shadowOf(web).getLastLoadedUrl());

        // The second list row is opened with the cookie store emptied first, and both pages must
        // still load.
        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
        open = shadowOf(act).getNextStartedActivity();
        NetRequester.mValicodeCookie.clear(); // an empty cookie store still shows both pages
        detail = Robolectric.buildActivity(JobDetail.class, open).setup().get();
        web = detail.findViewById(R.id.content);
        assertEquals(ROOT + "job/detail?id=6", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.company_detail).performClick();
        // Only the prefix is checked here, because this job's company id is not asserted.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ROOT + "company/detail?company_id="));
    }

    @Test
    public void detailPageLinksToastDialOrLeaveTheApp() {
        openJobsTab();
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        JobDetail detail = Robolectric.buildActivity(JobDetail.class, shadowOf(act).getNextStartedActivity()).setup().get();
        WebView web = detail.findViewById(R.id.content);
        // The screen's own WebViewClient is called directly, just as a link tap in the page would
        // call it.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A toast link on the server shows its msg parameter as a toast.
        client.shouldOverrideUrlLoading(web, ROOT + "toast?msg=%E5%B7%B2%E7%94%B3%E8%AF%B7");
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
        // A tel: link starts an activity that carries the same URI as its data.
        client.shouldOverrideUrlLoading(web, "tel:02088880001");
        assertEquals("tel:02088880001", shadowOf(detail).getNextStartedActivity().getDataString());
        // A link off the server is handed to another app, and the WebView keeps the job page
        // (id=2) loaded.
        client.shouldOverrideUrlLoading(web, "http://elsewhere.example/a");
        assertEquals("http://elsewhere.example/a", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals(ROOT + "job/detail?id=2", shadowOf(web).getLastLoadedUrl());
        // A company link on the server loads inside the WebView and starts no activity.
        client.shouldOverrideUrlLoading(web, ROOT + "company/detail?company_id=1");
        assertEquals(ROOT + "company/detail?company_id=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // With activity checks on, an intent that nothing resolves would not start; the tel: tap
        // must then start nothing and must not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer: the tap does nothing
        client.shouldOverrideUrlLoading(web, "tel:02088880001");
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    private void openJobsTab() {
        Harness.loginNewUser();
        main = Robolectric.buildActivity(FragmentAct.class).setup();
        act = main.get();
        ((TabHost) act.findViewById(R.id.tabhost)).setCurrentTab(1);
        Harness.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("工作") != null);
        tab = (ApplyFor) act.getSupportFragmentManager().findFragmentByTag("工作");
        // Waits for a non-empty list, then reply() lets the first request and the frames after it
        // finish.
        Harness.waitFor(() -> tab.getView() != null && list().getCount() > 0);
        reply();
    }

    /** Opens a ChoseSexActivity picker from the tab, taps the row named and hands its result back. */
    private void pick(int button, String row) {
        // The click starts a ChoseSexActivity for a result; its intent is replayed so the picker
        // gets the same extras the tab sent.
        tab.getView().findViewById(button).performClick();
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        ChoseSexActivity picker = Robolectric.buildActivity(ChoseSexActivity.class, intent).setup().get();
        tap(picker.findViewById(R.id.list_sex), row);
        answer(intent, picker);
    }

    private void answer(Intent request, Activity picker) {
        // The tap on a row must already have finished the picker; its code and intent are then
        // delivered as the tab's result for the original request.
        assertTrue(picker.isFinishing());
        shadowOf(act).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The result starts a list reload, so the wait must cover it before any assert.
        reply();
    }

    /** Waits for the list's reply, then lets the frames after it run as they would before the user's next tap. */
    private void reply() {
        // ApplyFor.isRequest is a static flag, and waiting for it to be false means the list reply
        // has been handled.
        Harness.waitFor(() -> !ApplyFor.isRequest);
        // Running 100 ms of queued main-looper work lets UI updates posted after the reply land
        // before the next tap or assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the picker's rows from the server, then taps the row named. */
    private static void tap(ListView lv, String name) {
        // Needs more than one row, so a list showing only a single row still counts as not loaded.
        Harness.waitFor(() -> lv.getCount() > 1);
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each row is inflated fresh with no convertView and matched on any text it shows; the
            // first match is clicked with position and id both set to i.
            if (Harness.texts(row).contains(name)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // A missing row fails the test instead of silently skipping the pick.
        throw new AssertionError("no row " + name);
    }

    private void pullUp() throws Exception {
        // The pull-up listener is a private field of the library's PullToRefreshBase, so
        // reflection reads it and calls onPullUpToRefresh directly, with no touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase<?> ptr = tab.getView().findViewById(R.id.apply_pull_refresh_scrollview);
        ((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
        reply();
    }

    /** The page as the WebView would get it, through the same proxy. */
    private static String fetch(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8 so that the Chinese titles can be matched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private ListView list() {
        // Looked up on each call, so it always reads the current view of the fragment.
        return tab.getView().findViewById(R.id.work_list);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            // Each adapter item must be a Map whose "jobName" entry is the job name; any other
            // item type throws ClassCastException.
            out.add((String) ((Map<?, ?>) list().getAdapter().getItem(i)).get("jobName"));
        }
        return out;
    }

    /** The carousel's pages as the pager holds them, found by a job name they show. */
    private static ListView carouselPage(ViewPager top, String name) {
        // Only pages the pager has already created as children are searched, and each child is
        // cast to ListView.
        for (int c = 0; c < top.getChildCount(); c++) {
            ListView lv = (ListView) top.getChildAt(c);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (Harness.texts(lv.getAdapter().getView(i, null, lv)).contains(name)) {
                    return lv;
                }
            }
        }
        throw new AssertionError("no carousel page shows " + name);
    }

    /** The job names the carousel rows hand to JobDetail (the rows' Job tags), page by page. */
    private static List<String> carouselNames(ViewPager top) {
        List<String> out = new ArrayList<>();
        for (int c = 0; c < top.getChildCount(); c++) {
            ListView lv = (ListView) top.getChildAt(c);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Every row's tag is cast to Job, so a row without a Job tag throws.
                out.add(((Job) lv.getAdapter().getView(i, null, lv).getTag()).getJobName());
            }
        }
        return out;
    }
}
