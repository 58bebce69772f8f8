/*
 * Robolectric tests cover the personal centre tab (tab index 4 of FragmentAct) and the screens it
 * starts, each run after centre() logs in a fresh user. Head-image tests go through a chooser
 * dialog found by its fragment tag and through Gallery, a stub media provider whose static path
 * decides whether a picked picture can be read. The crop step is answered by writing a real
 * 150x150 PNG at the crop's output path. Server-side effects are checked directly with http(),
 * which can resend the app's session cookie. The offline test points http.proxyPort at port 1 and
 * calls Harness.server() in finally; phone, Gallery.path, RequesterBase.userInfo and the cookie
 * store are shared between the helpers and the tests.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.center.AboutUsActivity;
import com.ixrilia.center.DegreeStatements;
import com.ixrilia.center.IntegralRule;
import com.ixrilia.center.MainInterfaceActivity;
import com.ixrilia.center.MyInformationActivity;
import com.ixrilia.center.SystemActivity;
import com.ixrilia.center.UserProtocol;
import com.ixrilia.services.RequesterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre tab and the screens it opens: my information, head image, notices, settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class InforCenterTest {
    /**
     * The toast text expected whenever a request fails on the network.
     */
    private static final String NET = "网络连接错误，请检查手机网络";
    /**
     * Set by centre(). Its characters from index 7 on form the default nickname, so an 11-digit
     * number gives 用户 plus its last four digits.
     */
    private String phone;

    @Test
    public void centreShowsMyProfileFromTheServer() {
        FragmentAct main = centre();
        List<String> shown = Harness.texts(main);
        // Passing shown.toString() as the message prints every visible text when the nickname line
        // is missing.
        assertTrue(shown.toString(), shown.contains("用户" + phone.substring(7) + ",已分享0人"));
        assertTrue(shown.contains("见习蓝领"));
        assertEquals("3", text(main, R.id.current_integral)); // first login of the day
        assertEquals("100", text(main, R.id.next_integral));
        // The share code must be YQ followed by exactly six digits.
        assertTrue(text(main, R.id.share_code).matches("YQ\\d{6}"));
    }

    @Test
    public void changeHeadFromCentreUploadsAndShowsIt() throws Exception {
        FragmentAct main = centre();
        main.findViewById(R.id.head_layout).performClick();
        // The tab's chooser dialog is tagged "chose"; pickAndCrop returns the exact PNG bytes it
        // wrote as the crop output.
        byte[] cropped = pickAndCrop(main, "chose");
        Harness.waitFor(() -> RequesterBase.userInfo.getHead() != null); // reloaded after the upload
        // The head URL on the server must serve those same bytes, so the upload sent the crop file
        // unchanged.
        assertArrayEquals(cropped, http(RequesterBase.userInfo.getHead(), null));
        waitForHead(main);
    }

    @Test
    public void myInformationSavesNicknameAndHead() throws Exception {
        FragmentAct main = centre();
        main.findViewById(R.id.myinformation).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class, open).setup().get();
        info.findViewById(R.id.head_img).performClick();
        // MyInformationActivity tags its chooser "SelHeadFunc" rather than "chose".
        byte[] cropped = pickAndCrop(info, "SelHeadFunc");
        waitForHead(info);
        // The nickname field is cleared through its delete button before the new name is typed.
        info.findViewById(R.id.delete_nick_name).performClick();
        ((EditText) info.findViewById(R.id.nick_name)).setText("焊工老王");
        info.findViewById(R.id.save_user_info).performClick();
        Harness.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The info screen's result is handed back to the tab screen, which must then show the new
        // nickname.
        shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        Harness.waitFor(() -> Harness.texts(main).contains("焊工老王,已分享0人"));
        assertArrayEquals(cropped, http(RequesterBase.userInfo.getHead(), null));
    }

    @Test
    public void anUnreadablePictureIsRefusedWithoutCrashing() { // the toast, then no crop (and no crash)
        FragmentAct main = centre();
        // A null path makes Gallery.query return null, so the picked URI has no readable row.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri gone = Uri.parse("content://media/external/images/media/404");
        main.findViewById(R.id.head_layout).performClick();
        Intent pick = choose(main, "chose");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("当前图片不可用", ShadowToast.getTextOfLatestToast());

        // The same refusal is checked on MyInformationActivity and then on MainInterfaceActivity;
        // the toast is reset before each so that each assert sees only its own screen's toast.
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        info.findViewById(R.id.head_img).performClick();
        pick = choose(info, "SelHeadFunc");
        ShadowToast.reset();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("当前图片不可用", ShadowToast.getTextOfLatestToast());

        MainInterfaceActivity centre = Robolectric.buildActivity(MainInterfaceActivity.class).setup().get();
        centre.findViewById(R.id.choose_head).performClick();
        pick = choose(centre, "SelHeadFunc");
        ShadowToast.reset();
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("当前图片不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myInformationCropsWhateverTheColumnOrderAndAfterARecreation() throws Exception {
        centre();
        File shot = File.createTempFile("IMG_", ".png");
        shot.deleteOnExit();
        // A real 20x20 PNG on disk. Its temp name is random, so the expected crop path is derived
        // from it.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", shot);
        // The crop target is the picked file's name with _1 before .png, under
        // /mnt/sdcard/recruitment/; for example IMG_5.png becomes
        // /mnt/sdcard/recruitment/IMG_5_1.png.
        String cropped = "/mnt/sdcard/recruitment/" + shot.getName().replace(".png", "_1.png");
        Gallery.path = shot.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityController<MyInformationActivity> c = Robolectric.buildActivity(MyInformationActivity.class).setup();
        c.get().findViewById(R.id.head_img).performClick();
        shadowOf(c.get()).receiveResult(choose(c.get(), "SelHeadFunc"), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(cropped, ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        c.get().findViewById(R.id.head_img).performClick();
        // Makes the dialog just shown by the click findable by its tag before its take-photo
        // button is pressed.
        c.get().getFragmentManager().executePendingTransactions();
        ((DialogFragment) c.get().getFragmentManager().findFragmentByTag("SelHeadFunc")).getDialog()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.recreate(); // the system rebuilds the screen while the camera app is open
        // The camera answers with no data intent, so the recreated screen must find its capture
        // target on its own; Gallery answers every query with the shot's path, so the crop names
        // the same file.
        shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(cropped, ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void noticesListTheServersNoticesThenNoMore() {
        FragmentAct main = centre();
        main.findViewById(R.id.notice).performClick();
        NoticeFragment notices = Robolectric.buildActivity(NoticeFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.notice_pull);
        String newest = "每日首次登录可获得3个蓝领数，发帖可获得5个蓝领数。"; // the seed's latest notice, listed first
        // Waits until the newest notice is the first text in the list.
        Harness.waitFor(() -> Harness.texts(pull).indexOf(newest) == 0);
        // The second text is that notice's time, formatted in the JVM's default time zone with the
        // pattern the screen must use.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1466388000000L)), Harness.texts(pull).get(1));
        assertEquals(6, Harness.texts(pull).size()); // three notices, each with its time
        // A negative drag pulls up at the list's end, which starts a load-more and the refresh
        // indicator.
        pull(pull, -400);
        assertTrue(pull.isRefreshing());
        // The server has no further page, so the toast appears and the indicator closes.
        Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pull.isRefreshing());
        // Still six texts: nothing was appended.
        assertEquals(6, Harness.texts(pull).size());
    }

    @Test
    public void systemSettingsOpensEachPageWithItsBackButton() {
        FragmentAct main = centre();
        main.findViewById(R.id.systems).performClick();
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Each row holds the button id, the expected activity class, a text the page shows and the
        // page's back button id.
        Object[][] pages = {{R.id.about_us, AboutUsActivity.class, "关于我们", R.id.static_page_back},
                {R.id.user_protocol, UserProtocol.class, "用户协议", R.id.user_protocol_back}};
        for (Object[] p : pages) {
            system.findViewById((Integer) p[0]).performClick();
            Intent open = shadowOf(system).getNextStartedActivity();
            assertEquals(((Class<?>) p[1]).getName(), open.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) p[1], open).setup().get();
            assertTrue(Harness.texts(page).contains(p[2]));
            page.findViewById((Integer) p[3]).performClick();
            // The back button must finish the page.
            assertTrue(page.isFinishing());
        }
        // the other static pages are AboutUsActivity's page with their own text: only where they go is checked
        system.findViewById(R.id.degree_statements).performClick();
        assertEquals(DegreeStatements.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
        system.findViewById(R.id.integral_rule).performClick();
        assertEquals(IntegralRule.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
        system.findViewById(R.id.function_introduction).performClick();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(system).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity()); // back to the settings, not to Login
        system.findViewById(R.id.system_back).performClick();
        assertTrue(system.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionAndForgetsThePassword() throws Exception {
        FragmentAct main = centre();
        // The first cookie in the app's store is taken as the session id; http() resends it as
        // JSESSIONID.
        String session = RequesterBase.mValicodeCookie.getCookies().get(0).getValue();
        String me = "http://www.app-server.example/BlueCollar/services/user/information";
        // Before log out, the session returns this user's information, which includes the phone
        // number.
        assertTrue(new String(http(me, session), UTF_8).contains(phone));
        main.findViewById(R.id.exit_sign).performClick();
        Harness.waitFor(main::isFinishing);
        // After log out the same cookie gets the 请先登录 reply, so the session ended on the server
        // and not only in the app.
        assertTrue(new String(http(me, session), UTF_8).contains("请先登录"));
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertTrue(toLogin.getBooleanExtra("isCancel", false));
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        assertEquals(phone, text(login, R.id.bt_login_username));
        // The username is prefilled with the phone number, and the password field is left empty.
        assertEquals("", text(login, R.id.bt_login_password));

        Login.exitLogin(); // Login's own log out starts Login from the application context
        // Because exitLogin starts from the application context, the intent is read from the
        // application's shadow, not the activity's.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("isCancel", false));
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void offlineTheCentreWarnsInsteadOfCrashingOrHanging() {
        FragmentAct main = centre();
        System.setProperty("http.proxyPort", "1"); // nothing listens: every request fails
        try {
            main.findViewById(R.id.exit_sign).performClick();
            Harness.waitFor(() -> NET.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(main.isFinishing()); // still logged in
            assertNull(shadowOf(main).getNextStartedActivity());

            // Built while offline, the notices screen's first load fails and still ends with the
            // no-more-data toast.
            NoticeFragment notices = Robolectric.buildActivity(NoticeFragment.class).setup().get();
            Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
            PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.notice_pull);
            ShadowToast.reset();
            // A positive drag pulls down from the top to refresh; the indicator must still close
            // on the empty list.
            pull(pull, 400);
            Harness.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pull.isRefreshing()); // the header closes on an empty list

            RequesterBase.userInfo = null; // nothing cached yet, as right after a start
            ShadowToast.reset();
            MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
            Harness.waitFor(() -> NET.equals(ShadowToast.getTextOfLatestToast()));
            // With nothing cached and the load failed, the phone field stays empty.
            assertEquals("", text(info, R.id.phone_num));
        } finally {
            // Called in finally so it runs even when an assert above fails.
            Harness.server();
        }
    }

    /** A fresh user logged in, on the tab screen's 个人中心 showing this user's profile. */
    private FragmentAct centre() {
        // Logs in a fresh user and keeps the phone number for later asserts.
        phone = Harness.loginNewUser();
        FragmentAct main = Robolectric.buildActivity(FragmentAct.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
        Harness.waitFor(() -> text(main, R.id.nick_name).startsWith("用户" + phone.substring(7)));
        return main;
    }

    /** Waits until the head image shows a 150x150 picture (the crop's size, not the default head). */
    private static void waitForHead(Activity a) {
        ImageView head = (ImageView) a.findViewById(R.id.head_img);
        Harness.waitFor(() -> {
            SystemClock.sleep(300); // lets the image loader's batch delay pass
            // Only the width is checked, against the 150-pixel PNG that pickAndCrop writes.
            return head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150;
        });
    }

    /** Taps 从相册选择 in the head chooser; returns the gallery request the screen made. */
    private static Intent choose(Activity host, String tag) {
        // Makes the dialog shown by the preceding click findable by its tag.
        host.getFragmentManager().executePendingTransactions();
        DialogFragment chooser = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
        chooser.getDialog().findViewById(R.id.btn_from_pics).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        // The gallery request must use ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    /** Picks a gallery picture, then answers the crop as the crop screen does: a real PNG at its output. */
    private static byte[] pickAndCrop(Activity host, String tag) throws Exception {
        // Gallery reports this path for any query, whatever URI is picked.
        Gallery.path = "/sdcard/DCIM/IMG_01.png";
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent pick = choose(host, tag);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The crop request must use the camera's crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        File dir = out.getParentFile(); // the device's /mnt/sdcard/recruitment: removed again at exit
        // Directories are marked for deletion only when this call creates them; deleteOnExit works
        // in reverse order of registration, so the file (registered last) goes first, then its
        // directory, then the parent.
        if (!dir.getParentFile().exists()) dir.getParentFile().deleteOnExit();
        if (!dir.exists()) dir.deleteOnExit();
        dir.mkdirs();
        out.deleteOnExit();
        // A black 150x150 PNG, the width waitForHead waits for.
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] written = Files.readAllBytes(out.toPath());
        // The crop result also carries a bitmap in "data", but the bytes returned are the file's,
        // which the server copy is compared with.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        return written;
    }

    /** The gallery's media provider: one picture, its path not in column 1; a new item (the camera's target) gets an id. */
    public static class Gallery extends ContentProvider {
        static String path; // null: the item can't be read

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Returning null rather than an empty cursor is the case the refusal test exercises.
            if (path == null) return null;
            // _data is placed at column 3, not column 1, so a reader that finds the path by column
            // index instead of by name gets the wrong value.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_size", "_display_name", "_data"});
            // Every query, for the picked item or for an inserted one, gets this same single row.
            c.addRow(new Object[]{7, 2048, "IMG_01.png", path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Insert appends id 8 to the table URI, which gives a camera capture a content URI to
         * target.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return Uri.withAppendedPath(uri, "8"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Drags the list by dy pixels (positive pulls down from the top, negative pulls up at the end). */
    private static void pull(PullToRefreshListView list, int dy) {
        // All events share one timestamp; only the positions change.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int step : new int[]{dy / 20, dy / 10, dy}) { // past the slop, into "pull", past the header
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + step, 0));
        }
        // Release at the full drag distance, from the same starting point as the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** GETs a URL, or POSTs with the session cookie when one is given; returns the body. */
    private static byte[] http(String url, String session) throws Exception {
        // Without a session this is a plain GET; with one, the method becomes POST with an empty
        // body and the session cookie.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (session != null) {
            c.setRequestMethod("POST");
            c.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        // For an error status, getInputStream throws, which fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
