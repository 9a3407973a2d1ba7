package com.velbevio.login.features.other;

import android.support.v7.widget.Toolbar;

import com.lzy.okgo.model.HttpParams;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone to the account (extras unionId, userName). On leaving, the login screen learns
 * whether it was bound (RegistEven 1) or not (0) and goes on from there.
 */
public class RegisterActivity extends AccountFormActivity {

    private int isActive = 0;

    @Override
    protected void initForm(Toolbar toolbar) {
        toolbar.setTitle("绑定手机号");
        showField(fieldOne, "用户名", false);
        fieldOne.setText(getIntent().getStringExtra("userName"));
        showField(fieldTwo, "手机号", false);
    }

    @Override
    protected void submit() {
        HttpParams params = new HttpParams();
        params.put("unionId", getIntent().getStringExtra("unionId"));
        params.put("userName", text(fieldOne));
        params.put("mobile", text(fieldTwo));
        post("user/bindPhone", params, () -> {
            isActive = 1;
            finish();
        });
    }

    @Override
    public void finish() {
        EventBus.getDefault().post(new RegistEven(isActive));
        super.finish();
    }
}
