/*
 * Template for the account screens. The base activity inflates activity_account_form and calls
 * init, which wires the toolbar, the three fields and the submit button. initForm then lets the
 * subclass title the toolbar and show the fields it needs. The subclass's submit reads trimmed
 * text and calls post, whose onDone runs only on a successful reply.
 */
package com.velbevio.login.features.other;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.login.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;

/**
 * A form of up to three fields sent to the server; the account screens fill it in.
 */
public abstract class AccountFormActivity extends BaseActivity {

    protected EditText fieldOne;
    protected EditText fieldTwo;
    protected EditText fieldThree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_form;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        fieldOne = findViewById(R.id.field_one);
        fieldTwo = findViewById(R.id.field_two);
        fieldThree = findViewById(R.id.field_three);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        // Called last, so subclasses can rely on the fields and the toolbar already being set.
        initForm(toolbar);
    }

    protected abstract void initForm(Toolbar toolbar);

    protected abstract void submit();

    protected void showField(EditText field, String hint, boolean password) {
        field.setHint(hint);
        // Example: password true gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which masks
        // the input; false gives plain text.
        field.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
        // Only fields passed here are made visible; the others keep the layout's visibility.
        field.setVisibility(View.VISIBLE);
    }

    protected String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** Sends the form; when the server agrees, tells the user and runs onDone. */
    protected void post(String path, HttpParams params, Runnable onDone) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getBaseUrl() + path).params(params)
                .execute(new DialogCallback<LzyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        // The toast shows the server's message from the envelope before onDone
                        // runs.
                        showToast(response.body().message);
                        onDone.run();
                    }
                });
    }
}
