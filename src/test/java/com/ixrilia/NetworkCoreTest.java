package com.ixrilia;

import android.content.Context;

import com.ixrilia.controller.UserController;
import com.ixrilia.model.GetValidataParam;
import com.ixrilia.model.LoginParam;
import com.ixrilia.model.RegistereParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequestModel.GetValidataResultParam;
import com.ixrilia.services.RequestModel.LoginResultParam;
import com.ixrilia.services.RequestModel.RequesterResultParam;
import com.ixrilia.services.RequesterBase;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account calls as UserController joins them over NetRequester: code, code check, register, login, user info. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
    private static final AtomicInteger phones = new AtomicInteger();
    private static final Object NONE = new Object();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void newPhoneGetsCodeRegistersAndLogsInWithASession() {
        String phone = newPhone();
        GetValidataParam v = codeFor(phone);
        GetValidataResultParam code = (GetValidataResultParam) call(o -> UserController.getvalidata(ctx, v, o));
        v.setCheckValicode(code.getMessage());
        assertTrue(((GetValidataResultParam) call(o -> UserController.testvalicode(ctx, v, o))).isStatus());

        RegistereParam reg = new RegistereParam();
        reg.setPhone(phone);
        reg.setPassword("654321");
        RequesterResultParam registered = (RequesterResultParam) call(o -> UserController.registerd(ctx, reg, o));
        assertEquals("注册成功", registered.getMessage());

        RequesterBase.mValicodeCookie = null;
        LoginResultParam login = (LoginResultParam) call(o -> UserController.loginToMain(ctx, login(phone, "654321"), o));
        assertEquals("200", login.getStatus());
        boolean session = false;
        for (Cookie c : RequesterBase.mValicodeCookie.getCookies()) {
            session |= c.getName().equals("JSESSIONID");
        }
        assertTrue(session);
        UserInfo me = (UserInfo) call(UserController::getUserInfo);
        assertEquals(phone, me.getUsername());
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefusedWithTheServersMessage() {
        String phone = newPhone();
        Harness.server().addUser(phone, "123456", "老用户");
        assertNull(call(o -> UserController.loginToMain(ctx, login(phone, "999999"), o)));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        String fresh = newPhone();
        GetValidataParam v = codeFor(fresh);
        GetValidataResultParam code = (GetValidataResultParam) call(o -> UserController.getvalidata(ctx, v, o));
        v.setCheckValicode(code.getMessage() + "9");
        UserController.testvalicode(ctx, v, (obs, data) -> {
            throw new AssertionError("a wrong code passed");
        });
        Harness.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        RegistereParam reg = new RegistereParam();
        reg.setPhone(fresh);
        reg.setPassword("654321");
        assertNull(call(o -> UserController.registerd(ctx, reg, o)));
        assertEquals("请先验证手机号", ShadowToast.getTextOfLatestToast());
    }

    private static String newPhone() {
        Harness.server();
        return String.valueOf(13600000000L + phones.incrementAndGet());
    }

    private static GetValidataParam codeFor(String phone) {
        GetValidataParam v = new GetValidataParam();
        v.setPhone(phone);
        v.setType("add");
        return v;
    }

    private static LoginParam login(String phone, String password) {
        LoginParam p = new LoginParam();
        p.setUsername(phone);
        p.setPassword(password);
        return p;
    }

    /** Starts one UserController call and returns what its observer receives. */
    private static Object call(Consumer<Observer> request) {
        AtomicReference<Object> got = new AtomicReference<>(NONE);
        request.accept((o, data) -> got.set(data));
        Harness.waitFor(() -> got.get() != NONE);
        return got.get();
    }
}
