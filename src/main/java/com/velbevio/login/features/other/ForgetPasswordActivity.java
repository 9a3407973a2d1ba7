package com.velbevio.login.features.other;

import android.support.v7.widget.Toolbar;

import com.lzy.okgo.model.HttpParams;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets a new password for an account whose bound phone the user knows; the login screen then logs
 * in with it.
 */
public class ForgetPasswordActivity extends AccountFormActivity {

    @Override
    protected void initForm(Toolbar toolbar) {
        toolbar.setTitle("忘记密码");
        showField(fieldOne, "用户名", false);
        showField(fieldTwo, "绑定的手机号", false);
        showField(fieldThree, "新密码", true);
    }

    @Override
    protected void submit() {
        HttpParams params = new HttpParams();
        params.put("userName", text(fieldOne));
        params.put("mobile", text(fieldTwo));
        params.put("password", text(fieldThree));
        post("user/forgetPassword", params, () -> {
            EventBus.getDefault().post(new PassWordEven(text(fieldThree)));
            finish();
        });
    }
}
