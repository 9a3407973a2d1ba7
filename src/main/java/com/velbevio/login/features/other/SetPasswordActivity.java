package com.velbevio.login.features.other;

import android.support.v7.widget.Toolbar;

import com.lzy.okgo.model.HttpParams;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the password of the account being logged in (extras unionId, mobile: the name typed);
 * the login screen then logs in with the new one.
 */
public class SetPasswordActivity extends AccountFormActivity {

    @Override
    protected void initForm(Toolbar toolbar) {
        toolbar.setTitle("修改密码");
        showField(fieldOne, "原密码", true);
        showField(fieldTwo, "新密码", true);
    }

    @Override
    protected void submit() {
        HttpParams params = new HttpParams();
        params.put("unionId", getIntent().getStringExtra("unionId"));
        params.put("mobile", getIntent().getStringExtra("mobile"));
        params.put("oldPassword", text(fieldOne));
        params.put("password", text(fieldTwo));
        post("user/setPassword", params, () -> {
            EventBus.getDefault().post(new PassWordEven(text(fieldTwo)));
            finish();
        });
    }
}
