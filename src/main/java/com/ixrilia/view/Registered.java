/*
 * Registers an account from a phone number, SMS code, password and referral field. getVerfication
 * asks the server to send a code and, once the server confirms, starts a 60-second TimeCount that
 * locks the resend button and shows the remaining seconds. signInCLick runs local checks in a
 * fixed order and stops at the first failure with a toast. Only when every check passes does it
 * ask the server to check the code, and only inside that callback does it send the registration. A
 * successful registration finishes with RESULT_OK and returns the phone number.
 */
package com.ixrilia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.center.UserProtocol;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.GetValidataParam;
import com.ixrilia.model.RegistereParam;
import com.ixrilia.services.RequestModel.GetValidataResultParam;
import com.ixrilia.services.RequestModel.RequesterResultParam;
import com.ixrilia.utils.StatisticsActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Registered 用户注册
 */

public class Registered extends StatisticsActivity {
    /**
     * Filled by ViewUtils.inject in onCreate; the other fields are looked up with findViewById
     * after that call.
     */
    @ViewInject(R.id.bt_register_phone)
    private EditText mphone;
    private EditText pipe_record;
    private EditText mpassword;
    private EditText confirm_password;
    private EditText mnickname;
    private EditText verification_code;
    private LinearLayout tick;
    private ImageView img;
    private EditText testValiCode;

    // 60秒计时
    private TimeCount time;
    /**
     * The resend button, whose text and clickability TimeCount changes while counting.
     */
    private TextView getvalidata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registered);
        PageName = "Registered Page";

        // 发送验证码倒计时
        time = new TimeCount(60000, 1000);
        // Must be assigned before any countdown starts, because TimeCount writes to it on every
        // tick.
        getvalidata = (TextView) findViewById(R.id.bt_register_get_verification_code);

        findViewById(R.id.register_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Registered.this.startActivity(new Intent(Registered.this,UserProtocol.class));
            }
        });

        // 返回
        findViewById(R.id.bt_register_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Registered.this.finish();
            }
        });

        // Runs after setContentView so the annotated views exist; it also binds the @OnClick
        // methods below.
        ViewUtils.inject(this);   //xUtils使用注解
        tick = (LinearLayout) findViewById(R.id.bt_register_tick);
        img = (ImageView) findViewById(R.id.register_img_change);
        //监听用户协议图标事件
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state means the agreement is not accepted: selecting shows the
                // unticked image and makes signInCLick refuse.
                if (img.isSelected()) {
                    img.setSelected(false);
                    img.setImageResource(R.drawable.register_tick);
                } else {
                    img.setSelected(true);
                    img.setImageResource(R.drawable.register_untick);
                }
            }
        });
        mnickname = (EditText) findViewById(R.id.bt_register_confirm_password);
        mpassword = (EditText) findViewById(R.id.bt_register_password);
        confirm_password = (EditText) findViewById(R.id.bt_register_confirm_password);
        verification_code = (EditText) findViewById(R.id.bt_register_verification_code);
        testValiCode = (EditText) findViewById(R.id.bt_register_verification_code);
        pipe_record = (EditText) findViewById(R.id.bt_register_recommended_code);


    }

    //点击注册进行提交数据
    @OnClick(R.id.bt_register_sign_in)
    public void signInCLick(View v) {
        // Payload for the registration request, built from the current field text; it is final so
        // the nested callback can still read it.
        final RegistereParam registereParam = new RegistereParam();
        registereParam.setPassword(mpassword.getText().toString());
        registereParam.setNickname(mnickname.getText().toString());
        registereParam.setPhone(mphone.getText().toString());
        registereParam.setConfirm_password(confirm_password.getText().toString());
        registereParam.setPipe_record(pipe_record.getText().toString());

        // Separate payload carrying only the phone and the typed code for the server-side code
        // check.
        final GetValidataParam testValidataParam = new GetValidataParam();
        testValidataParam.setPhone(mphone.getText().toString());
        testValidataParam.setCheckValicode(testValiCode.getText().toString());

        // 基础验证
        if (registereParam.getPhone().equals("") || registereParam.getPhone() == null) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (registereParam.getPhone().length() != 11) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else if (verification_code.getText().toString().equals("") || verification_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (registereParam.getPassword().equals("") || registereParam.getPassword() == null) {
            Toast.makeText(this, "请输入密码,长度应该在6-20之间", Toast.LENGTH_SHORT).show();
        } else if (registereParam.getPassword().length() < 6 || registereParam.getPassword().length() > 20) {
            Toast.makeText(this, "输入错误，密码长度应该在6-20之间", Toast.LENGTH_SHORT).show();
        } else if (registereParam.getConfirm_password().equals("") || registereParam.getConfirm_password() == null) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (img.isSelected() == true) {
            Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
        } else {

            // 验证验证码是否正确
            UserController.testvalicode(this,testValidataParam,new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    GetValidataResultParam r = (GetValidataResultParam) data;
                    // A null or failed check returns without a message and without registering.
                    if (r == null || !r.isStatus()) {
                        return;
                    }

                    // Registration is nested in the code-check callback, so it is sent only after
                    // the code has been accepted.
                    UserController.registerd(Registered.this, registereParam, new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            if (data != null) {
                                RequesterResultParam rr = (RequesterResultParam) data;
                                // On success the phone is returned under "result"; a failed or
                                // null registration result leaves the page open and shows nothing.
                                if (rr.isStatus()) {
                                    // 传回用户phone
                                    Intent intent = new Intent();
                                    intent.putExtra("result", registereParam.getPhone());
                                    Registered.this.setResult(RESULT_OK, intent);
                                    Registered.this.finish();
                                }
                            }//注册结果
                        }
                    });

                }
            });
        }
    }

    // 获取验证码
    @OnClick(R.id.bt_register_get_verification_code)
    public void getVerfication(View v) {
        GetValidataParam getValidataParam = new GetValidataParam();
        getValidataParam.setPhone(mphone.getText().toString());
        // The type "add" is sent with the phone number in the request for a code.
        getValidataParam.setType("add");

        // Only emptiness is checked here; the 11-digit rule is applied only at sign-in.
        if (getValidataParam.getPhone().equals("") || getValidataParam.getPhone() == null) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            UserController.getvalidata(this, getValidataParam, new Observer() {
                @Override
                public void update(Observable observable, Object data) {

                    GetValidataResultParam r = (GetValidataResultParam) data;
                    if (data != null && r != null) {
                        // The countdown starts only after the server reports success, so a failed
                        // request leaves the button usable.
                        if (r.isStatus()) {
                            // 开始计时
                            time.start();
                        }
                    }
                }
            });
        }


    }

    //定义时间计时类
    class TimeCount extends CountDownTimer {
        /**
         * Built in onCreate with 60000 ms in total and a tick every 1000 ms.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture 表示以毫秒为单位 倒计时的总数
            //countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            getvalidata.setText("重新获取验证码");
            // Lets the user request another code once the countdown ends.
            getvalidata.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            getvalidata.setClickable(false);
            // Integer division drops the fraction, so 59400 ms remaining shows as 59.
            getvalidata.setText(millisUntilFinished / 1000 + "s后重新发送");
        }
    }
}
