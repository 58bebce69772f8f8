/*
 * ViewUtils.inject in onCreate fills the fields, and the OnClick annotations bind the handlers.
 * Asking for a code sends the phone with type "change", and a successful reply starts a 60-second
 * countdown that locks the code button. Submit checks the form in a fixed order and shows only the
 * first problem found; only a form that passes every check goes to UserController.changepassword.
 */
package com.ixrilia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.GetValidataParam;
import com.ixrilia.model.RegistereParam;
import com.ixrilia.services.RequestModel.GetValidataResultParam;
import com.ixrilia.services.RequestModel.RequesterResultParam;
import com.ixrilia.utils.StatisticsActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Resets the password: the phone gets a code, then the new password is sent with it; the phone goes back as "result".
 */
public class ChengePassword extends StatisticsActivity {
    @ViewInject(R.id.chenge_pwd_phone)
    private EditText mphone;
    @ViewInject(R.id.chenge_pwd_code)
    private EditText verification_code;
    @ViewInject(R.id.chenge_pwd_password)
    private EditText mpassword;
    @ViewInject(R.id.chenge_pwd_confirm)
    private EditText confirm_password;
    @ViewInject(R.id.chenge_pwd_get_code)
    private TextView getvalidata;

    /**
     * Counts down 60 s in 1 s ticks. Each tick keeps the code button unclickable and shows the
     * seconds left; when it finishes, the button is clickable again with a retry label.
     */
    private CountDownTimer time = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            getvalidata.setText("重新获取验证码");
            getvalidata.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getvalidata.setClickable(false);
            // Integer division drops the fraction, e.g. 59500 ms left shows as 59.
            getvalidata.setText(millisUntilFinished / 1000 + "s后重新发送");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chenge_password);
        PageName = "ChengePassword Page";
        // Until this line the ViewInject fields are null and the OnClick methods are not bound.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.chenge_pwd_back)
    private void back(View v) {
        finish();
    }

    // 获取验证码
    @OnClick(R.id.chenge_pwd_get_code)
    private void getVerfication(View v) {
        GetValidataParam getValidataParam = new GetValidataParam();
        getValidataParam.setPhone(mphone.getText().toString());
        getValidataParam.setType("change");
        // Only an empty phone is rejected here; its length is checked only on submit.
        if (getValidataParam.getPhone().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        UserController.getvalidata(this, getValidataParam, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The timer starts only when the reply's status is true, so a null or failed reply
                // leaves the button ready for another try.
                if (data != null && ((GetValidataResultParam) data).isStatus()) {
                    time.start();
                }
            }
        });
    }

    @OnClick(R.id.chenge_pwd_submit)
    private void submit(View v) {
        final RegistereParam param = new RegistereParam();
        param.setPhone(mphone.getText().toString());
        param.setVerification_code(verification_code.getText().toString());
        param.setPassword(mpassword.getText().toString());
        param.setConfirm_password(confirm_password.getText().toString());
        // Each branch stops at the first failing check, e.g. a 10-digit phone gives the
        // wrong-number message even if the password is also empty.
        if (param.getPhone().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (param.getPhone().length() != 11) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else if (param.getVerification_code().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (param.getPassword().equals("")) {
            Toast.makeText(this, "请输入密码,长度应该在6-20之间", Toast.LENGTH_SHORT).show();
        } else if (param.getPassword().length() < 6 || param.getPassword().length() > 20) {
            Toast.makeText(this, "输入错误，密码长度应该在6-20之间", Toast.LENGTH_SHORT).show();
        } else if (param.getConfirm_password().equals("")) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else {
            UserController.changepassword(this, param, new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // On success the phone goes back with RESULT_OK and the screen closes. A null
                    // or failed reply leaves the screen open with the form as entered.
                    if (data != null && ((RequesterResultParam) data).isStatus()) {
                        setResult(RESULT_OK, new Intent().putExtra("result", param.getPhone()));
                        finish();
                    }
                }
            });
        }
    }
}
