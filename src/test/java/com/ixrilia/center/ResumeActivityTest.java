/*
 * Drives ResumeActivity the way a user would: typing into fields, stepping through chooser
 * screens, answering the date dialog and filling the entry sub-screens, then saving and checking
 * both the preview page and the reloaded form. Chooser and entry screens are started for result.
 * open builds the started screen from the recorded intent without consuming it, and back consumes
 * it and feeds the screen's result to the parent, so every open pairs with a back once the screen
 * has finished. save returns the URL the preview web view loaded. reopen builds a fresh
 * ResumeActivity and waits until the name field is filled. The third test posts a resume straight
 * to the server under the login's session cookie.
 */
package com.ixrilia.center;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrilia.Harness;
import com.ixrilia.R;
import com.ixrilia.choseview.ChoseCity;
import com.ixrilia.choseview.ChoseProvince;
import com.ixrilia.choseview.ChoseSexActivity;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.view.webview.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResumeActivityTest {

    @Test
    public void fillSaveReopenEditAndDeleteEntries() throws Exception {
        Harness.loginNewUser();
        ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class).setup().get();
        type(r, R.id.resume_name, "张三");
        // A single name means one chooser screen. The sex, work type, years, education and trade
        // rows all go through ChoseSexActivity.
        choose(r, R.id.lin_sex, ChoseSexActivity.class, "女");
        // The month follows DatePickerDialog and is zero-based, so 4 means May. That is why
        // "1990-05-17" is expected after reopening.
        date(r, R.id.lin_birthday, 1990, 4, 17);
        // Two names walk province then city: "广东省" is picked in ChoseProvince, which starts
        // ChoseCity, where "深圳市" is picked.
        choose(r, R.id.lin_area, ChoseProvince.class, "广东省", "深圳市");
        choose(r, R.id.lin_work_area, ChoseProvince.class, "浙江省", "杭州市");
        choose(r, R.id.lin_work_type, ChoseSexActivity.class, "电工");
        choose(r, R.id.lin_year, ChoseSexActivity.class, "1-3年");
        choose(r, R.id.lin_education, ChoseSexActivity.class, "大专");
        choose(r, R.id.lin_trade, ChoseSexActivity.class, "建筑业");
        ((RadioButton) r.findViewById(R.id.rb_jianzhi)).setChecked(true);
        type(r, R.id.resume_salary, "4500");
        type(r, R.id.resume_phone, "13912345678");
        type(r, R.id.resume_evaluation, "肯吃苦");
        WorkingExperienceActivity w = open(r, R.id.lin_exp_content, WorkingExperienceActivity.class);
        type(w, R.id.entry_start, "2010-01-01"); // entry dates typed: their picker is the birthday's
        type(w, R.id.entry_end, "2012-01-01");
        type(w, R.id.exper_name, "电工学徒");
        type(w, R.id.exper_content, "布线");
        // Saving must finish the entry screen, because back asserts isFinishing before it hands
        // the result to the resume screen.
        w.findViewById(R.id.exper_save).performClick();
        back(r, w);
        EducationActivity e = open(r, R.id.lin_edu_content, EducationActivity.class);
        type(e, R.id.entry_start, "2006-09-01");
        type(e, R.id.entry_end, "2009-07-01");
        type(e, R.id.edu_school, "职业技术学校");
        type(e, R.id.edu_major, "电气");
        type(e, R.id.edu_content, "实习");
        e.findViewById(R.id.edu_save).performClick();
        back(r, e);
        String url = save(r);
        assertTrue(url, url.contains("resume/preview"));
        // The preview page is fetched from the server to confirm the save reached it, not just the
        // form.
        String page = fetch(url);
        assertTrue(page.contains("张三") && page.contains("电工学徒") && page.contains("职业技术学校"));

        r = reopen();
        List<String> shown = Harness.texts(r);
        // The salary typed as "4500" comes back as "4500.0", and the area shows province and city
        // joined with no separator, as "广东省深圳市".
        for (String v : new String[] {"张三", "女", "1990-05-17", "广东省深圳市", "浙江省杭州市", "电工", "1-3年",
                "大专", "建筑业", "4500.0", "13912345678", "肯吃苦", "电工学徒", "职业技术学校"}) {
            assertTrue(v + " in " + shown, shown.contains(v));
        }
        assertTrue(((RadioButton) r.findViewById(R.id.rb_jianzhi)).isChecked());
        // edit the work entry (row tap), delete the education entry (row icon), clear the salary
        ListView works = r.findViewById(R.id.work_exstate_list);
        // getView(0, null, works) builds a fresh row just to pass as the clicked view. The click
        // handler gets position 0 and id 0.
        works.performItemClick(works.getAdapter().getView(0, null, works), 0, 0);
        // The row tap already started the entry screen, so clickId 0 makes open skip the click and
        // only read the recorded intent.
        w = open(r, 0, WorkingExperienceActivity.class);
        type(w, R.id.exper_name, "电工班长");
        w.findViewById(R.id.exper_save).performClick();
        back(r, w);
        ListView edus = r.findViewById(R.id.education_list);
        // The delete icon is tapped on a row the adapter builds on demand for position 0, not on a
        // view attached to the list.
        edus.getAdapter().getView(0, null, edus).findViewById(R.id.education_delete).performClick();
        // Blanking the salary must survive the save. The check after reopening expects an empty
        // field, not "0.0".
        type(r, R.id.resume_salary, "");
        save(r);

        r = reopen();
        // Exactly one work row means the edit replaced the entry instead of adding a second one.
        assertEquals(1, ((ListView) r.findViewById(R.id.work_exstate_list)).getAdapter().getCount());
        assertTrue(Harness.texts(r).contains("电工班长"));
        assertEquals(0, ((ListView) r.findViewById(R.id.education_list)).getAdapter().getCount());
        assertEquals("", ((TextView) r.findViewById(R.id.resume_salary)).getText().toString());
    }

    @Test
    public void saveWithNameAndSalaryBlankAsksForTheName() {
        Harness.loginNewUser();
        ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class).setup().get();
        r.findViewById(R.id.save_resume).performClick();
        // With both fields blank, the name is the one asked for, and no preview screen is started.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void anEntrySavedWithoutOneOfItsKeysLosesNoLaterEntry() throws Exception { // as an older client saved it
        Harness.loginNewUser();
        // The first entry has only a name, with no start_time, end_time or content keys; the
        // second has all four. Both must appear after reloading, giving a count of 2.
        String work = "[{\"name\":\"学徒\"},{\"start_time\":\"\",\"end_time\":\"\",\"name\":\"班长\",\"content\":\"\"}]";
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/BlueCollar/services/resume/save").openConnection();
        // The value of the first cookie held in RequesterBase.mValicodeCookie is sent as
        // JSESSIONID, so the server files this resume under the logged-in user.
        c.setRequestProperty("Cookie", "JSESSIONID=" + RequesterBase.mValicodeCookie.getCookies().get(0).getValue());
        c.setDoOutput(true);
        // The body is form-encoded, with the JSON list URL-encoded as UTF-8.
        c.getOutputStream().write(("real_name=李四&work_exstate=" + URLEncoder.encode(work, "UTF-8")).getBytes("UTF-8"));
        // Opening the response stream is what sends the request. It is closed at once because only
        // the side effect matters.
        c.getInputStream().close();
        ResumeActivity r = reopen();
        assertEquals(2, ((ListView) r.findViewById(R.id.work_exstate_list)).getAdapter().getCount());
        assertTrue(Harness.texts(r).contains("班长"));
    }

    private static ResumeActivity reopen() {
        ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class).setup().get();
        // A resume saved with an empty name never meets this condition.
        Harness.waitFor(() -> ((TextView) r.findViewById(R.id.resume_name)).length() > 0);
        return r;
    }

    private static String save(ResumeActivity r) {
        // Clearing the earlier started intents lets the peek below match only the preview this
        // save starts.
        shadowOf(r).clearNextStartedActivities();
        r.findViewById(R.id.save_resume).performClick();
        Harness.waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        MyWebView web = Robolectric.buildActivity(MyWebView.class, shadowOf(r).getNextStartedActivity()).setup().get();
        // The preview must carry the title "简历预览".
        assertEquals("简历预览", ((TextView) web.findViewById(R.id.my_web_title)).getText().toString());
        // The shadow reports the URL the preview's WebView was last told to load.
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.my_web_webview)).getLastLoadedUrl();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the row (or takes the screen already started), picks the named rows down the chooser chain, feeds the result back. */
    private static void choose(Activity from, int row, Class<? extends Activity> cls, String... names) {
        // Every chooser screen, including ChoseProvince and ChoseCity, is expected to show its
        // rows in list_sex.
        Activity picker = open(from, row, cls);
        tap(picker.findViewById(R.id.list_sex), names[0]);
        if (names.length > 1) {
            // The province tap itself starts ChoseCity for result from the picker, hence clickId
            // 0. The recursion returns the city to the province screen before it is handed back.
            choose(picker, 0, ChoseCity.class, names[1]);
        }
        back(from, picker);
    }

    private static <T extends Activity> T open(Activity from, int clickId, Class<T> cls) {
        if (clickId != 0) {
            from.findViewById(clickId).performClick();
        }
        // Peeking leaves the intent recorded, so back can consume it later with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static void back(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // Delivers the finished screen's result code and data to the parent's onActivityResult, as
        // a real return would.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Harness.waitFor(() -> true);
    }

    private static void tap(ListView list, String name) {
        // A one-element array lets the lambda write the found index. -1 means not found yet.
        int[] at = {-1};
        Harness.waitFor(() -> {
            // The loop stops at the first row whose texts contain the name. The wait covers
            // adapters that are still loading their rows.
            for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++) {
                at[0] = Harness.texts(list.getAdapter().getView(i, null, list)).contains(name) ? i : -1;
            }
            return at[0] >= 0;
        });
        // The position and id passed are both the found index.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    private static void date(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        // The dialog fragment is found by its "datePicker" tag. The second wait below checks that
        // tapping the positive button dismissed it.
        Harness.waitFor(() -> a.getFragmentManager().findFragmentByTag("datePicker") != null);
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog d = (DatePickerDialog) f.getDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> a.getFragmentManager().findFragmentByTag("datePicker") == null);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The "\\A" delimiter makes next() return the whole body as one token. An empty body makes
        // next() throw NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
