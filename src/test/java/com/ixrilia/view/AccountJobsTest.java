/*
 * Tests register, log in, password change, the update prompt and the guide. Most tests call
 * Harness.server() before building a screen. Screens started for result are built from the
 * recorded IntentForResult, and their result is fed back through receiveResult. askCode taps the
 * code button and reads the issued code from the server. newPhone makes a different number on each
 * call, so accounts created by one test don't collide with another's.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.center.UserProtocol;
import com.ixrilia.server.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4 and the guide of J27: register, log in, change the password, the update check, the guide. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Incremented by each newPhone call to make the number's last four digits.
     */
    private static int phones;

    @Test
    public void registerFromLoginComesBackWithThePhone() {
        Harness.server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        // Both register and password change are started with request code 1.
        assertEquals(1, sent.requestCode);
        Registered reg = Robolectric.buildActivity(Registered.class, sent.intent).setup().get();
        String phone = newPhone();
        type(reg, R.id.bt_register_phone, phone);
        // The code is requested before it is typed, so the server has issued one for this phone.
        type(reg, R.id.bt_register_verification_code, askCode(reg, R.id.bt_register_get_verification_code, phone));
        type(reg, R.id.bt_register_password, "abc123");
        type(reg, R.id.bt_register_confirm_password, "abc123");
        reg.findViewById(R.id.bt_register_sign_in).performClick();
        Harness.waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Handing the result back must fill in the new phone and leave the password field empty.
        shadowOf(login).receiveResult(sent.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, text(login, R.id.bt_login_username));
        assertEquals("", text(login, R.id.bt_login_password));
    }

    @Test
    public void registerRefusesABadPhoneAnUntickedAgreementAndAWrongCode() {
        Harness.server();
        Registered reg = Robolectric.buildActivity(Registered.class).setup().get();
        // This is only 10 digits, one short of a mobile number, so the phone check refuses it
        // before anything else.
        type(reg, R.id.bt_register_phone, "1370000000");
        type(reg, R.id.bt_register_verification_code, "000000");
        type(reg, R.id.bt_register_password, "abc123");
        type(reg, R.id.bt_register_confirm_password, "abc123");
        reg.findViewById(R.id.bt_register_sign_in).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.bt_register_phone, newPhone());
        reg.findViewById(R.id.bt_register_tick).performClick(); // untick
        for (int i = 0; i < 2; i++) { // S2: the second tap must be refused as well
            ShadowToast.reset();
            reg.findViewById(R.id.bt_register_sign_in).performClick();
            assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        }
        reg.findViewById(R.id.bt_register_tick).performClick(); // tick again
        // After the second tap the image must be the ticked drawable again.
        assertEquals(R.drawable.register_tick,
                shadowOf(((ImageView) reg.findViewById(R.id.register_img_change)).getDrawable()).getCreatedFromResId());
        reg.findViewById(R.id.bt_register_sign_in).performClick();
        // "000000" was never issued, so the server answers with a wrong-code toast and the screen
        // stays open.
        Harness.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());

        reg.findViewById(R.id.register_user_protocol).performClick();
        Intent protocol = shadowOf(reg).getNextStartedActivity();
        assertEquals(UserProtocol.class.getName(), protocol.getComponent().getClassName());
        UserProtocol page = Robolectric.buildActivity(UserProtocol.class, protocol).setup().get();
        page.findViewById(R.id.user_protocol_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginOpensTheTabsRemembersTheAccountAndShowsAKnownHead() {
        String phone = newPhone();
        Harness.server().addUser(phone, "123456", "新人");
        // Harness.login returns the intent the login started, which must open the tab screen.
        Intent next = Harness.login(phone, "123456");
        assertEquals(FragmentAct.class.getName(), next.getComponent().getClassName());

        // A fresh login screen shows the remembered phone and password.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(phone, text(again, R.id.bt_login_username));
        assertEquals("123456", text(again, R.id.bt_login_password));
        type(again, R.id.bt_login_username, "13800000001"); // a seeded account with a head image
        ImageView head = (ImageView) again.findViewById(R.id.login_head_img);
        Harness.waitFor(() -> { // Picasso hands its results over after a 200 ms pause: let the clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A created-from resource id of -1 means the drawable was not made from a resource, so
            // it is the loaded head image rather than a bundled one.
            return head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1;
        });
    }

    @Test
    public void loginWithAnEmptyNameLeavesNoSpinnerUp() {
        Harness.server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.bt_login_username, "");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请先输入用户名", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test passes whether no dialog was ever shown or one was shown and then dismissed.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() {
        String phone = newPhone();
        Harness.server().addUser(phone, "123456", "改密");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.bt_login_change_password).performClick();
        IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        // Clearing this intent leaves the later null check and the final lookup seeing only what
        // the login attempts start.
        shadowOf(login).clearNextStartedActivities();
        ChengePassword page = Robolectric.buildActivity(ChengePassword.class, sent.intent).setup().get();
        type(page, R.id.chenge_pwd_phone, phone);
        type(page, R.id.chenge_pwd_code, askCode(page, R.id.chenge_pwd_get_code, phone));
        type(page, R.id.chenge_pwd_password, "654321");
        type(page, R.id.chenge_pwd_confirm, "654321");
        page.findViewById(R.id.chenge_pwd_submit).performClick();
        Harness.waitFor(page::isFinishing);
        // The change screen must finish with RESULT_OK before its result is handed to the login.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(phone, text(login, R.id.bt_login_username));

        type(login, R.id.bt_login_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        // The old password must now be refused, and no screen started.
        Harness.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.bt_login_password, "654321");
        login.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(FragmentAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginTellsOfANewerVersionOnly() throws Exception {
        Harness.server();
        // The server is set to report version 2 ("1.1"). The finally block restores 1 ("1.0") even
        // if the asserts fail, so later tests see no update.
        StubServer.setLatestVersion(2, "1.1");
        try {
            Robolectric.buildActivity(Login.class).setup();
            Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        } finally {
            StubServer.setLatestVersion(1, "1.0");
        }
        // Resetting clears the dialog from the first launch, so only the second launch can make
        // one.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Login.class).setup();
        // Nothing appearing is the expected outcome here, so the test runs the main looper every
        // 20 ms for 1.5 s of wall time and then checks.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launcherShowsTheGuideThenLogin() {
        // The package manager's launch intent must point at GuideActivity.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), main.getComponent().getClassName());
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class, main).setup().get();
        startFromLastPage(first);
        assertEquals(Login.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The guide must finish itself after starting Login.
        assertTrue(first.isFinishing());
    }

    private static void startFromLastPage(GuideActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The start button is used from the last page, at index count - 1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_start).performClick();
    }

    /** Taps 获取验证码 and, once the countdown shows, reads the code from the server's console (no SMS exists). */
    private static String askCode(Activity a, int button, String phone) {
        a.findViewById(button).performClick();
        // A countdown text ending in "s后重新发送" shows that the code request was made.
        Harness.waitFor(() -> Harness.texts(a).stream().anyMatch(t -> t.endsWith("s后重新发送")));
        return Harness.server().codeFor(phone);
    }

    private static String newPhone() {
        // The number is "1370", then the current milliseconds mod 1000 padded to 3 digits, then
        // the counter padded to 4. For example, ms ending in 042 on the third call gives
        // "13700420003". A counter of 10000 or more widens it past 11 digits.
        return String.format("1370%03d%04d", (int) (System.currentTimeMillis() % 1000), ++phones);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
