/*
 * Robolectric tests that walk the app's activities section screen by screen, checking the list,
 * the detail and ranking tabs, sign-up, voting, an entrant's page and the user's own activities.
 * Before each test a new user logs in and the main screen is built. Screens the app starts are not
 * run by Robolectric on their own: the tests take the started intent from the shadow, build that
 * activity themselves, and pass results back with receiveResult. Network replies arrive
 * asynchronously, so each step waits through Harness.waitFor on static state such as the isRequest
 * flags, ActionParticipateAct.uploadImages and RequesterBase.userInfo.
 */
package com.ixrilia.view.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.share.ShareData;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.view.FragmentAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J19: the 活动 tab, an activity's detail and ranking tabs, signing up, voting, an entrant's page, my activities. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * Base of the server URLs that the detail and entrant web views must load; the asserts compare
     * whole URLs built from it.
     */
    private static final String ROOT = "http://www.app-server.example/BlueCollar/services/";
    /**
     * The controller is kept so a test can drive the main screen's lifecycle, as the first test
     * does when it destroys the screen while a request is still pending.
     */
    private ActivityController<FragmentAct> mainScreen;
    private FragmentAct main;
    private String nick;

    @Before
    public void login() {
        RequesterBase.userInfo = null; // a fresh process: nothing cached from another test's account
        // The expected nickname is 用户 followed by what loginNewUser returns without its first
        // seven characters; the entrant checks compare against this value.
        nick = "用户" + Harness.loginNewUser().substring(7);
        // setup() runs create, start and resume, so the tab host exists before any test calls
        // tab().
        mainScreen = Robolectric.buildActivity(FragmentAct.class).setup();
        main = mainScreen.get();
    }

    @Test
    public void listsActivitiesWithStatusAndSearchesByName() {
        // Tab index 2 holds the fragment tagged 活动; tab() returns only once that fragment has a
        // view.
        ActionFra fra = tab(2, "活动");
        ListView list = activityList(fra);
        // Each row becomes a [name, status] pair in list order, so the order of the server's data
        // is part of the check.
        assertEquals(Arrays.asList(
                Arrays.asList("夏季技能比武大赛", "招募中"), Arrays.asList("五一劳动者风采摄影", "活动中"),
                Arrays.asList("春节返乡故事征集", "已结束")), nameAndStatus(list));

        // The first click opens the search box; the second click, after the text is set, submits
        // the search.
        fra.getView().findViewById(R.id.action_search).performClick();
        ((EditText) fra.getView().findViewById(R.id.action_edit_search)).setText("摄影");
        fra.getView().findViewById(R.id.action_search).performClick();
        // ListView keeps its own item count until the adapter notifies it, so equal counts show
        // the change was announced to the list.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list is told its rows went
        Harness.waitFor(() -> !ActionFra.isRequest);
        assertEquals(Arrays.asList(Arrays.asList("五一劳动者风采摄影", "活动中")), nameAndStatus(list));

        EditText box = fra.getView().findViewById(R.id.action_edit_search);
        box.setText("不存在的活动");
        // The keyboard's send action starts the same search as the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Harness.waitFor(() -> !ActionFra.isRequest);
        // An empty result is reported by a toast and leaves zero rows in the adapter.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, nameAndStatus(list).size());

        box.onEditorAction(EditorInfo.IME_ACTION_SEND); // the app is left before this reply comes
        // The wait after destroy lets the pending reply arrive and be handled within this test,
        // against a screen that is already gone.
        mainScreen.pause().stop().destroy();
        Harness.waitFor(() -> !ActionFra.isRequest);
    }

    @Test
    public void detailTabShowsThePageAndRankingSplitsTopThreeFromTheGrid() throws Exception {
        ActionDetailsAct detail = openActivity("五一劳动者风采摄影");
        assertEquals(ROOT + "activity/detail?id=2",
                shadowOf((WebView) detail.findViewById(R.id.action_fra_webview)).getLastLoadedUrl());
        // The join button is hidden for an activity whose status is not 招募中.
        assertEquals(View.GONE, detail.findViewById(R.id.action_fra_join).getVisibility()); // not recruiting

        detail.findViewById(R.id.action_share).performClick(); // 分享 in the detail tab's header
        // Robolectric records the latest popup on the application's shadow, so the share panel is
        // found without holding a reference to it.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof ShareWindow && panel.isShowing());
        assertEquals("五一劳动者风采摄影", shareData(panel).getTitle());
        panel.dismiss();

        ActionListFra ranking = rankingTab(detail);
        // The ranking puts the first three entrants in the top list and the rest in the grid; here
        // five entrants split 3 + 2.
        assertEquals(Arrays.asList("小芳", "老王", "阿强"), names(top(ranking)));
        assertEquals(Arrays.asList("小李", "大刘"), names(grid(ranking)));

        // a search that only a grid entrant matches leaves no row of the full ranking on screen
        detail.findViewById(R.id.action_search).performClick();
        ((EditText) detail.findViewById(R.id.action_detail_edit_search)).setText("小李");
        detail.findViewById(R.id.action_search).performClick();
        // After the reply, the main looper is idled so that posted UI updates are applied before
        // child views are counted.
        Harness.waitFor(() -> !ActionListFra.isRequest);
        shadowOf(Looper.getMainLooper()).idle();
        // The child count checks rows laid out on screen, not the adapter's data.
        assertEquals(0, top(ranking).getChildCount());
        assertEquals("小李", names(grid(ranking)).get(0));

        // turning the phone on the ranking tab, before its reply: one detail tab, and the old ranking's reply is dropped
        ActivityController<ActionDetailsAct> turned = Robolectric.buildActivity(ActionDetailsAct.class, detail.getIntent()).setup();
        turned.get().findViewById(R.id.action_list).performClick();
        // One fragment after recreation means the restored fragment manager holds no duplicate tab
        // fragment.
        assertEquals(1, turned.recreate().get().getSupportFragmentManager().getFragments().size());
        // Waits for the old ranking's reply so it is handled within this test and does not reach
        // the next one.
        Harness.waitFor(() -> !ActionListFra.isRequest);
    }

    @Test
    public void signUpWithDocumentAndPicturesMakesMeAnEntrant() throws Exception {
        ActionDetailsAct detail = openActivity("夏季技能比武大赛");
        ActionListFra ranking = rankingTab(detail);
        // The new user has not signed up yet, so the user's nickname is in neither the top list
        // nor the grid.
        assertFalse(entrants(ranking).contains(nick));
        // Switches back to the detail tab, where the join button is.
        detail.findViewById(R.id.action_detail).performClick();
        detail.findViewById(R.id.action_fra_join).performClick();
        IntentForResult toSignUp = shadowOf(detail).getNextStartedActivityForResult();
        // The sign-up screen is started with request code 0; the same intent is used later to
        // route the result back.
        assertEquals(0, toSignUp.requestCode);
        ActivityController<ActionParticipateAct> form = Robolectric.buildActivity(ActionParticipateAct.class, toSignUp.intent).setup();
        ActionParticipateAct signUp = form.get();

        // The file goes in the external storage root so that the document dialog can list
        // plan.txt; tapRow fails if the row is missing.
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        Files.write(doc.toPath(), "焊工组报名材料".getBytes("UTF-8"));
        signUp.findViewById(R.id.action_partici_document).performClick();
        // The dialog's custom view is the file list, reached through its shadow.
        ListView files = (ListView) ((ShadowAlertDialog) Shadow.extract((AlertDialog) ShadowDialog.getLatestDialog())).getView();
        tapRow(files, "plan.txt");
        // The upload runs asynchronously and ends with the 上传成功 toast.
        Harness.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        signUp.findViewById(R.id.action_partici_picture).performClick();
        IntentForResult toPictures = shadowOf(signUp).getNextStartedActivityForResult();
        ActionUploadPicAct pictures = Robolectric.buildActivity(ActionUploadPicAct.class, toPictures.intent).setup().get();
        pick(pictures, png("pic1"), png("pic2"));
        // uploadImages is a static list on ActionParticipateAct that the picture screen fills; two
        // picked files give size 2.
        Harness.waitFor(() -> ActionParticipateAct.uploadImages.size() == 2);
        pictures.findViewById(R.id.action_uploadpic_finish).performClick();
        // The finish button sets the picture screen's result; it is handed to the form by hand
        // because Robolectric does not deliver results on its own.
        shadowOf(signUp).receiveResult(toPictures.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        ((EditText) signUp.findViewById(R.id.action_partici_slogan)).setText("焊花也是花");
        ((EditText) signUp.findViewById(R.id.action_partici_intro)).setText("五年焊工");
        ((EditText) signUp.findViewById(R.id.action_partici_info)).setText("报名焊工组");
        // With every field filled, the commit succeeds and the form finishes itself.
        signUp.findViewById(R.id.action_partici_commit).performClick();
        Harness.waitFor(signUp::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Ends the form's lifecycle before its result is passed to the detail screen.
        form.pause().stop().destroy();

        WebView page = detail.findViewById(R.id.action_fra_webview);
        // The current reload count is taken first, so the check below counts only the reload that
        // the result causes.
        int reloads = shadowOf(page).getReloadInvocations();
        // The sign-up result makes the detail screen reload its page and the ranking, and hide the
        // join button.
        shadowOf(detail).receiveResult(toSignUp.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        Harness.waitFor(() -> !ActionListFra.isRequest);
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        assertEquals(View.GONE, detail.findViewById(R.id.action_fra_join).getVisibility());
        assertTrue(entrants(ranking).contains(nick));

        MyActionAct mine = myActivities();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myaction_list)).getRefreshableView();
        assertEquals(Arrays.asList(Arrays.asList("夏季技能比武大赛", "招募中")), nameAndStatus(list));
        mine.findViewById(R.id.myaction_search).performClick();
        mine.findViewById(R.id.myaction_search).performClick(); // an empty search reloads the list
        assertEquals(list.getAdapter().getCount(), list.getCount());
        Harness.waitFor(() -> !MyActionAct.isRequest);
        // rows() skips the header wrapper, so view 0 is the first data row.
        list.performItemClick(rows(list).getView(0, null, list), 0, 0); // 我的活动 → that activity: no second sign-up offered
        // The detail screen opened from 我的活动 is built from the intent that MyActionAct started.
        ActionDetailsAct again = Robolectric.buildActivity(ActionDetailsAct.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals(ROOT + "activity/detail?id=3", shadowOf((WebView) again.findViewById(R.id.action_fra_webview)).getLastLoadedUrl());
        assertEquals(View.GONE, again.findViewById(R.id.action_fra_join).getVisibility());
    }

    @Test
    public void signUpMistakesAndPictureChecks() throws Exception {
        // A brand-new user has no activities, so 我的活动 loads empty and shows the 没有更多数据 toast.
        myActivities();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        ActionDetailsAct detail = openActivity("夏季技能比武大赛");
        detail.findViewById(R.id.action_fra_join).performClick();
        ActivityController<ActionParticipateAct> form = Robolectric.buildActivity(ActionParticipateAct.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ActionParticipateAct signUp = form.get();
        ((EditText) signUp.findViewById(R.id.action_partici_intro)).setText("五年焊工");
        signUp.findViewById(R.id.action_partici_commit).performClick();
        assertEquals("请输入口号", ShadowToast.getTextOfLatestToast());

        signUp.findViewById(R.id.action_partici_picture).performClick();
        ActionUploadPicAct pictures = Robolectric.buildActivity(ActionUploadPicAct.class,
                shadowOf(signUp).getNextStartedActivity()).setup().get();
        // Finishing with no pictures is refused with a toast and the screen stays open.
        pictures.findViewById(R.id.action_uploadpic_finish).performClick();
        assertEquals("未添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(pictures.isFinishing());

        // an empty file and a GIF over 5 MB are refused; the pictures after them still upload and the progress dialog closes
        File gif = File.createTempFile("big", ".gif");
        // 6 << 20 is 6 × 1,048,576 = 6,291,456 bytes, which is over the 5 MB limit for a GIF.
        Files.write(gif.toPath(), new byte[6 << 20]);
        // The empty file has a .png name but no bytes; the two real PNGs come after the two bad
        // files.
        pick(pictures, File.createTempFile("empty", ".png").getPath(), gif.getPath(), png("pic1"), png("pic2"));
        assertEquals("请选择正确的图片", ShadowToast.getTextOfLatestToast());
        // Only the two good pictures reach uploadImages, and the progress dialog must have closed
        // despite the refused files.
        Harness.waitFor(() -> ActionParticipateAct.uploadImages.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        pick(pictures, png("pic3"), png("pic4"), png("pic5"), png("pic6"));
        // Four more pictures bring the list to 2 + 4 = 6.
        Harness.waitFor(() -> ActionParticipateAct.uploadImages.size() == 6 && !ShadowDialog.getLatestDialog().isShowing());
        pick(pictures, png("pic7")); // the add tile still opens the picker once the grid scrolls
        // One more picture brings the list to 7.
        Harness.waitFor(() -> ActionParticipateAct.uploadImages.size() == 7 && !ShadowDialog.getLatestDialog().isShowing());
        form.pause().stop().destroy();
    }

    @Test
    public void voteCountsOnceThenTheServerRefuses() throws Exception {
        ActionListFra ranking = rankingTab(openActivity("五一劳动者风采摄影"));
        // The row view is built from the adapter directly, so the vote click updates this view's
        // count and label.
        View first = top(ranking).getAdapter().getView(0, null, top(ranking));
        TextView count = first.findViewById(R.id.ranking_commend_num), vote = first.findViewById(R.id.ranking_commend);
        // The starting count comes from the server, so the checks are relative to it.
        int before = Integer.parseInt(count.getText().toString());
        assertEquals("投票", vote.getText().toString());

        vote.performClick();
        Harness.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertEquals("已投票", vote.getText().toString());

        vote.performClick();
        // The server refuses a second vote from the same user, and the count stays at before + 1.
        Harness.waitFor(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());

        // votes whose replies come after the ranking was refreshed leave the new rows as they are
        top(ranking).getAdapter().getView(1, null, top(ranking)).findViewById(R.id.ranking_commend).performClick();
        grid(ranking).getAdapter().getView(0, null, grid(ranking)).findViewById(R.id.ranking_gridview_vote).performClick();
        // Gives both votes time to be sent, so their replies come back after the refresh below has
        // started.
        Thread.sleep(500);
        ((EditText) ranking.getActivity().findViewById(R.id.action_detail_edit_search)).onEditorAction(4);
        Harness.waitFor(() -> !ActionListFra.isRequest);
        // Five distinct names across the top list and the grid show that the late replies left the
        // refreshed rows intact.
        assertEquals(5, new HashSet<>(entrants(ranking)).size());
    }

    @Test
    public void entrantRowOpensTheEntrantsPageAndItsShare() throws Exception {
        ActionDetailsAct detail = openActivity("五一劳动者风采摄影");
        ActionListFra ranking = rankingTab(detail);
        AdapterView<ListAdapter> grid = grid(ranking);
        // Tapping the first grid cell opens the entrant page for that entrant.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The entrant page is started for a result so the detail screen can react when it closes.
        IntentForResult toEntrant = shadowOf(detail).getNextStartedActivityForResult();
        RankDetailAct entrant = Robolectric.buildActivity(RankDetailAct.class, toEntrant.intent).setup().get();
        WebView web = entrant.findViewById(R.id.rank_detail_webView);
        assertEquals(ROOT + "activity/entry?id=5", shadowOf(web).getLastLoadedUrl());

        entrant.findViewById(R.id.rank_detail_share).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof ShareWindow && panel.isShowing());
        // The entrant's share title is the activity name prefixed with 【投票】.
        assertEquals("【投票】五一劳动者风采摄影", shareData(panel).getTitle());

        // the page's vote link comes back as the app's own scheme: back to the detail tab, both tabs reload
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ljlapp://enteredActivity.xnljl.com/");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entrant.isFinishing());
        shadowOf(detail).receiveResult(toEntrant.intent, shadowOf(entrant).getResultCode(), shadowOf(entrant).getResultIntent());
        Harness.waitFor(() -> !ActionListFra.isRequest);
        // Back on the detail tab, its share button is visible and the ranking fragment is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_share).getVisibility());
        assertTrue(ranking.isHidden());
    }

    // ---- helpers ----

    /** What the share panel will hand to the share services. */
    private static ShareData shareData(PopupWindow panel) throws Exception {
        // Reflection is needed because the panel keeps its ShareData in a private field.
        Field data = ShareWindow.class.getDeclaredField("shareData");
        data.setAccessible(true);
        return (ShareData) data.get(panel);
    }

    /**
     * The cast is unchecked because the caller chooses the fragment type.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(int index, String tag) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        // The fragment can be found by its tag before its view is created, so the view is checked
        // too.
        Harness.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView activityList(ActionFra fra) {
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) fra.getView().findViewById(R.id.action_list)).getRefreshableView();
        // Waits for the first load to finish with at least one row.
        Harness.waitFor(() -> !ActionFra.isRequest && rows(list).getCount() > 0);
        return list;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping keeps positions and
        // counts to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<List<String>> nameAndStatus(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // A fresh row (convertView null) is built for each position, so the text comes from
            // the bound data and not from a recycled view.
            View row = rows(list).getView(i, null, list);
            out.add(Arrays.asList(text(row, R.id.action_info_name), text(row, R.id.action_info_progress)));
        }
        return out;
    }

    private ActionDetailsAct openActivity(String name) {
        ListView list = activityList(tab(2, "活动"));
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, list);
            if (name.equals(text(row, R.id.action_info_name))) {
                // Position and id are both passed as i; the detail screen it starts is then built
                // from the recorded intent.
                list.performItemClick(row, i, i);
                ActionDetailsAct detail = Robolectric.buildActivity(ActionDetailsAct.class,
                        shadowOf(main).getNextStartedActivity()).setup().get();
                Harness.waitFor(() -> detail.findViewById(R.id.action_fra_webview) != null);
                return detail;
            }
        }
        // Fails the test instead of returning null when no row has that name.
        throw new AssertionError("no activity " + name);
    }

    private static ActionListFra rankingTab(ActionDetailsAct detail) {
        // The action_list button switches the detail screen to its ranking tab.
        detail.findViewById(R.id.action_list).performClick();
        // ranking_list exists once the ranking fragment's view has been inflated.
        Harness.waitFor(() -> detail.findViewById(R.id.ranking_list) != null && !ActionListFra.isRequest);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionListFra) {
                return (ActionListFra) f;
            }
        }
        throw new AssertionError("no ranking tab");
    }

    private static AdapterView<ListAdapter> top(ActionListFra f) {
        return f.getView().findViewById(R.id.ranking_list);
    }

    private static AdapterView<ListAdapter> grid(ActionListFra f) {
        return f.getView().findViewById(R.id.ranking_grid);
    }

    private static List<String> names(AdapterView<ListAdapter> v) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            // Each ranking item is a map whose nick_name key holds the entrant's name.
            out.add((String) ((Map<?, ?>) v.getAdapter().getItem(i)).get("nick_name"));
        }
        return out;
    }

    private static List<String> entrants(ActionListFra f) {
        // names() builds a new list, so addAll does not touch the adapters' data.
        List<String> out = names(top(f));
        out.addAll(names(grid(f)));
        return out;
    }

    /** 个人中心 → 我的活动: the list of activities shown. */
    private MyActionAct myActivities() {
        Fragment me = tab(4, "个人中心");
        // login() cleared the cached user info, so this waits until it has been loaded again
        // before 我的活动 is opened.
        Harness.waitFor(() -> RequesterBase.userInfo != null);
        me.getView().findViewById(R.id.actions).performClick();
        MyActionAct mine = Robolectric.buildActivity(MyActionAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Harness.waitFor(() -> !MyActionAct.isRequest);
        return mine;
    }

    /** The add tile opens the picker; the picker hands back these files. */
    private static void pick(ActionUploadPicAct pictures, String... paths) {
        AdapterView<?> cells = pictures.findViewById(R.id.action_uploadpic_gridview);
        // The add tile is the grid's last cell, at position count − 1; the click is dispatched by
        // position, so no view is passed.
        cells.performItemClick(null, cells.getCount() - 1, 0);
        Intent toSelector = shadowOf(pictures).getNextStartedActivityForResult().intent;
        // Picking must go through the multi-image selector library.
        assertEquals(MultiImageSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        // The paths are returned under EXTRA_RESULT as a string list, the form in which the
        // selector hands back its choice.
        shadowOf(pictures).receiveResult(toSelector, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths))));
    }

    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The document list's items are maps whose name key holds the file name.
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    private static String png(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        // An 8×8 RGB image is written as a real PNG, so unlike the empty file it passes the
        // picture checks.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
