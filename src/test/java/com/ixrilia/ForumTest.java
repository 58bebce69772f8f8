package com.ixrilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrilia.customview.MyFragmentTabHost;
import com.ixrilia.model.PostsParam;
import com.ixrilia.services.NetRequester;
import com.ixrilia.center.MyReplyActivity;
import com.ixrilia.center.PostsActivity;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.view.Forum;
import com.ixrilia.view.FragmentAct;
import com.ixrilia.view.PublishPost;
import com.ixrilia.view.Friends;

import org.apache.http.cookie.Cookie;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private static final String ROOT = "http://www.app-server.example/BlueCollar/services/";
    private static ActivityController<FragmentAct> mainScreen;

    /** J12: the 交友 tab shows the newest 20 posts; pulling up appends pages until "没有更多数据". */
    @Test
    public void friendsTabListsPostsAndPagesOn() throws Exception {
        Harness.loginNewUser();
        System.setProperty("http.proxyPort", "1"); // offline: the failed load still closes the progress view
        try {
            View progress = ((View) openFriends().findViewById(R.id.friends_list).getParent()).findViewById(R.id.progress_lin);
            Harness.waitFor(() -> progress.getVisibility() == View.GONE);
        } finally {
            Harness.server();
        }
        for (int i = 0; i < 21; i++) {
            http(ROOT + "posts/save", "title=t" + i + "&content=c");
        }
        int total = JsonParser.parseString(http(ROOT + "posts/list", "pageSize=1000")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("Postses").size();
        FragmentAct main = openFriends();
        PullToRefreshListView list = main.findViewById(R.id.friends_list);
        Harness.waitFor(() -> rows(list).getCount() == 20);
        assertEquals("t20", ((PostsParam) rows(list).getItem(0)).getTitle());
        ShadowToast.reset();
        while (ShadowToast.getTextOfLatestToast() == null) {
            int before = rows(list).getCount();
            pullUp(list);
            Harness.waitFor(() -> rows(list).getCount() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(total, rows(list).getCount());

        pullUp(list);
        mainScreen.pause().stop().destroy(); // the screen is left while the next page loads
        Harness.waitFor(() -> !Friends.isRequest);
    }

    /** J14: title, content and two picked pictures → both upload, the post is saved, and 交友 shows it on top. */
    @Test
    public void publishWithTwoPicturesShowsTheNewPostInFriends() throws Exception {
        Harness.loginNewUser();
        FragmentAct main = openFriends();
        main.findViewById(R.id.friends_publish).performClick();
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        PublishPost publish = Robolectric.buildActivity(PublishPost.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.post_title)).setText("周末打球");
        ((EditText) publish.findViewById(R.id.post_content)).setText("有人一起吗");
        GridView grid = publish.findViewById(R.id.gridview);
        pick(publish, grid, picture("a.png", 40), picture("b.jpg", 60));
        Harness.waitFor(() -> grid.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        publish.findViewById(R.id.tv_publish_next).performClick();
        Harness.waitFor(publish::isFinishing);
        assertEquals("发布成功，获得5个蓝领数", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(start, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        PullToRefreshListView list = main.findViewById(R.id.friends_list);
        Harness.waitFor(() -> "周末打球".equals(((PostsParam) rows(list).getItem(0)).getTitle()));
        PostsParam post = (PostsParam) rows(list).getItem(0);
        assertTrue(post.getPreviewUrl() != null && http(post.getPreviewUrl(), null).length() > 0);
        assertEquals(2, Jsoup.parse(http(post.getDetailUrl(), null)).select("img").size());
    }

    /** J14 checks: no title → "请输入标题" and the screen stays; a bad picture is refused and the next one still uploads (S9). */
    @Test
    public void publishRefusesNoTitleAndSkipsABadPicture() throws Exception {
        Harness.loginNewUser();
        PublishPost publish = Robolectric.buildActivity(PublishPost.class).setup().get();
        ((EditText) publish.findViewById(R.id.post_content)).setText("内容");
        publish.findViewById(R.id.tv_publish_next).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        GridView grid = publish.findViewById(R.id.gridview);
        String gif = picture("big.gif", 0);
        try (RandomAccessFile f = new RandomAccessFile(gif, "rw")) {
            f.setLength(6 << 20); // over the 5 MB a GIF may have
        }
        pick(publish, grid, picture("empty.png", 0), gif, picture("good.png", 30));
        assertEquals("请选择正确的图片", ShadowToast.getTextOfLatestToast());
        Harness.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(ShadowToast.showedToast("您所选择的动图过大，请重新选择，不超过5M"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J13: my post opened from 交友 shows 删除; deleting removes it from 交友 and 我的帖子. Another's post has no 删除. */
    @Test
    public void deleteMyPostFromItsPageButNotAnothersPost() throws Exception {
        Harness.loginNewUser();
        http(ROOT + "posts/save", "title=别人的帖子&content=c");
        Harness.loginNewUser();
        RequesterBase.userInfo = null; // as after a logout: the previous user's cached info is gone
        http(ROOT + "posts/save", "title=我的帖子&content=c");
        FragmentAct main = openFriends();
        PullToRefreshListView list = main.findViewById(R.id.friends_list);
        Harness.waitFor(() -> rows(list).getCount() > 1);
        Intent open = openRow(main, list, 0);
        Forum forum = Robolectric.buildActivity(Forum.class, open).setup().get();
        PostsParam mine = (PostsParam) open.getSerializableExtra("param");
        assertEquals(mine.getDetailUrl(), shadowOf((WebView) forum.findViewById(R.id.my_webview)).getLastLoadedUrl());
        View delete = forum.findViewById(R.id.forum_delete);
        Harness.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        Harness.waitFor(forum::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(open, shadowOf(forum).getResultCode(), shadowOf(forum).getResultIntent());
        Harness.waitFor(() -> "别人的帖子".equals(((PostsParam) rows(list).getItem(0)).getTitle()));
        PostsActivity myPosts = Robolectric.buildActivity(PostsActivity.class).setup().get();
        Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(myPosts.findViewById(R.id.friends_list)).getCount());

        open = openRow(main, list, 0);
        NetRequester.mValicodeCookie.clear(); // an empty cookie store still shows the post
        Forum other = Robolectric.buildActivity(Forum.class, open).setup().get();
        Harness.waitFor(() -> RequesterBase.userInfo != null);
        assertEquals(View.GONE, other.findViewById(R.id.forum_delete).getVisibility());
        WebView web = other.findViewById(R.id.my_webview);
        assertEquals(((PostsParam) open.getSerializableExtra("param")).getDetailUrl(), shadowOf(web).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer: the tap does nothing
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
    }

    /** J24: 我的帖子 lists only my posts, newest first. */
    @Test
    public void myPostsListsOnlyMine() throws Exception {
        Harness.loginNewUser();
        http(ROOT + "posts/save", "title=第一帖&content=c");
        http(ROOT + "posts/save", "title=第二帖&content=c");
        PostsActivity myPosts = Robolectric.buildActivity(PostsActivity.class).setup().get();
        PullToRefreshListView list = myPosts.findViewById(R.id.friends_list);
        Harness.waitFor(() -> rows(list).getCount() > 0);
        assertEquals(2, rows(list).getCount());
        assertTrue(Harness.texts(rows(list).getView(0, null, list)).contains("第二帖"));
        assertTrue(Harness.texts(rows(list).getView(1, null, list)).contains("第一帖"));
        // the newest praised, a pull-down empties the rows at once and tells the list (its layout checks the counts)
        http(ROOT + "posts/praise?type=up&id=" + ((Map<?, ?>) rows(list).getItem(0)).get("id"), null);
        pullDown(list);
        assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
        Harness.waitFor(() -> !list.isRefreshing());
        // the praised row, reused for the post not praised, shows it not praised
        View reused = rows(list).getView(1, rows(list).getView(0, null, list), list);
        assertEquals(R.drawable.no_praise, shadowOf(((ImageView) reused.findViewById(R.id.posts_isPraise)).getDrawable()).getCreatedFromResId());
    }

    /** J25: a reply made through the post page's form shows in 我的回复 with its text taken out of the reply HTML. */
    @Test
    public void myRepliesShowReplyMadeOnThePostPage() throws Exception {
        Harness.loginNewUser();
        http(ROOT + "posts/save", "title=求助&content=c");
        String detail = JsonParser.parseString(http(ROOT + "posts/myList", null)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("Postses").get(0).getAsJsonObject().get("detailUrl").getAsString();
        Element form = Jsoup.parse(http(detail, null)).selectFirst("form");
        http(form.attr("action"), "postsId=" + form.selectFirst("input[name=postsId]").val()
                + "&content=" + URLEncoder.encode("我来帮你", "UTF-8"));
        MyReplyActivity replies = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
        PullToRefreshListView list = replies.findViewById(R.id.myreply_list);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("我来帮你", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        assertEquals("求助", ((TextView) row.findViewById(R.id.post_title)).getText().toString());
        // pulled down offline: the rows go at once (and the list is told), and the header still closes
        System.setProperty("http.proxyPort", "1");
        try {
            pullDown(list);
            assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
            Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(list.isRefreshing());
        } finally {
            Harness.server();
        }
    }

    /** Pulls down: the header shows refreshing and the screen's own pull-down listener runs. */
    @SuppressWarnings("unchecked")
    private static void pullDown(PullToRefreshListView list) throws Exception {
        list.setRefreshing(false);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullDownToRefresh(list);
    }

    /** Opens the main screen on tab 交友, its static post list emptied as in a fresh process. */
    private static FragmentAct openFriends() throws Exception {
        Field posts = Friends.class.getDeclaredField("postsList"), seen = Friends.class.getDeclaredField("hasMap");
        posts.setAccessible(true);
        seen.setAccessible(true);
        ((List<?>) posts.get(null)).clear();
        ((Map<?, ?>) seen.get(null)).clear();
        mainScreen = Robolectric.buildActivity(FragmentAct.class).setup();
        FragmentAct main = mainScreen.get();
        ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the picture grid's add cell and hands PublishPost the selector's result as the app receives it. */
    private static void pick(PublishPost publish, GridView grid, String... paths) {
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths))));
    }

    /** A real PNG or JPEG of the given side in the pictures folder (side 0: an empty file). */
    private static String picture(String name, int side) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        if (side == 0) {
            f.createNewFile();
        } else {
            ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), f);
        }
        return f.getAbsolutePath();
    }

    /** Taps a row of the list and returns the Forum intent it starts. */
    private static Intent openRow(FragmentAct main, PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(rows(list).getView(i, null, lv), i + lv.getHeaderViewsCount(), i);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Runs the screen's own pull-up listener, as the list does when the user pulls past the end. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /** A request through the proxy with the app's session cookie, as the WebView sends it. */
    private static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        for (Cookie k : NetRequester.mValicodeCookie.getCookies()) {
            c.addRequestProperty("Cookie", k.getName() + "=" + k.getValue());
        }
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }
}
