/*
 * A login screen that takes a username and password, keeps the confirm button in step with the two
 * fields, and on confirm runs an app update check before passing the credentials to the
 * presenter's queryUserType. The presenter callback promptUserBindPhone and the EventBus handlers,
 * which run on the main thread, open dialogs that offer to bind a phone or change the password,
 * then either continue the login through the presenter or open another activity. Each step reads
 * the current text of the fields, so edits made while a dialog is open carry through. onResume
 * refreshes an environment label from ApiUrl.BASE_URL.
 */
package com.velbevio.login.features.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.bean.VersionBean;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.utils.log.LogUtil;
import com.chinaj.library.utils.update.UpdateUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.OkGo;
import com.velbevio.login.R;
import com.velbevio.login.features.login.contract.LoginContract;
import com.velbevio.login.features.login.presenter.LoginPresenter;
import com.velbevio.login.features.other.ForgetPasswordActivity;
import com.velbevio.login.features.other.RegisterActivity;
import com.velbevio.login.features.other.SetPasswordActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Version;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.PushEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the contract's view and as the click listener for the show-password area and the
 * forgot-password link.
 */
public class LoginActivity extends BaseMvpActivity<LoginContract.View, LoginContract.Presenter> implements View.OnClickListener, LoginContract.View {

    private ImageView imgvLogo;
    private ImageView imgvShowOrHide;
    private EditText etUsername;
    private EditText etPassword;
    private TextView tvVersionType;
    private ImageView imgvBg;
    private Button btnConfirm;
    /**
     * False means the password is masked. passwordShowOrHide flips it after each switch of the
     * input type.
     */
    private boolean isShow = false;
    private String mainUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    private String pushName;
    private ImageView loginphoneIv;
    private ImageView loginpasswordIv;

    @Override
    public void initView() {
        // Builds the view references and their listeners, fills the username saved under
        // "login_name", and sets the first button state.
        OkGo.getInstance().getOkHttpClient().cache();
        loginphoneIv = findViewById(R.id.loginphone_iv);
        loginpasswordIv = findViewById(R.id.loginpassword_iv);
        imgvBg = findViewById(R.id.imgv_bg);
        imgvLogo = findViewById(R.id.imgv_logo);
        imgvLogo.setOnClickListener(this);
        imgvShowOrHide = findViewById(R.id.imgv_showOrHide);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        // Pairing the password variation with the text class masks the input; passwordShowOrHide
        // restores this same pair when hiding.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvVersionType = findViewById(R.id.tv_version_type);
        findViewById(R.id.layou_see).setOnClickListener(this);
        findViewById(R.id.tv_forget_passord).setOnClickListener(this);
        String loginName = SPUtils.getInstance().getString("login_name");
        if (!TextUtils.isEmpty(loginName)) {
            etUsername.setText(loginName);
        }


        // textChanges emits the current text on subscribe, so skipInitialValue drops that first
        // emission; the checkInfo call at the end of initView sets the starting state instead.
        RxTextView.textChanges(etUsername)
                .skipInitialValue()
                .doOnNext(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        checkInfo();
                    }
                }).subscribe();
        RxTextView.textChanges(etPassword)
                .skipInitialValue()
                .doOnNext(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        checkInfo();
                    }
                }).subscribe();
        // throttleFirst passes the first tap and drops any tap in the next second, so a double tap
        // starts one update check and one login query rather than two.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        loginAction();
                    }
                }).subscribe();
        // Each field swaps its leading icon between the editing and idle images as focus enters or
        // leaves.
        etUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                loginphoneIv.setImageDrawable(getResources().getDrawable(R.mipmap.name_edit));
            } else {
                loginphoneIv.setImageDrawable(getResources().getDrawable(R.mipmap.name_no_edit));
            }
        });
        etPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                loginpasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.password_edit));
            } else {
                loginpasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.password_no_edit));
            }
        });
        // Runs after the saved username is filled in, so a stored name enables the button at once.
        checkInfo();
        // Returning true consumes the long press on the logo, so nothing further handles it.
        imgvLogo.setOnLongClickListener(v -> true);
    }

    /**
     * which indexes runTypeArrays and runUrlArrays in parallel, except that 3 opens a text-entry
     * dialog for a custom address. For example, which 1 shows runTypeArrays[1] in a toast and
     * stores runUrlArrays[1] under "baseUrl".
     */
    private void switchBaseUrl(String[] runTypeArrays, String[] runUrlArrays, DialogInterface dialog, int which) {
        if (which == 3) {
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(LoginActivity.this);
            builder.setTitle("提示")
                    .setPlaceholder("请输入本地地址")
                    .addAction("取消", (dialog1, index) -> {
                        dialog1.dismiss();
                    })
                    .addAction("确定", (dialog1, index) -> {
                        CharSequence text = builder.getEditText().getText();
                        // An empty entry keeps the dialog open with a prompt and saves nothing.
                        if (ObjectUtils.isNotEmpty(text)) {
                            SPUtils.getInstance().put("baseUrl", text.toString());
                            dialog1.dismiss();
                            ToastUtils.showShort("切换为" + "本地环境");
                        } else {
                            ToastUtils.showShort("请输入URL");
                        }

                    });
            builder.create().show();
        } else {
            ToastUtils.showShort("切换为" + runTypeArrays[which] + "环境");
            SPUtils.getInstance().put("baseUrl", runUrlArrays[which]);

        }

    }

    private void checkInfo() {
        Resources resources = getResources();
        // The button turns on when either field has text, so a blank field that slips through is
        // caught again by loginAction.
        if (etUsername.getText().toString().length() > 0 || etPassword.getText().toString().length() > 0) {
            Drawable drawableSelect = resources.getDrawable(R.drawable.regist_btn_select_bg);
            btnConfirm.setBackgroundDrawable(drawableSelect);
            btnConfirm.setEnabled(true);
        } else {
            Drawable drawable = resources.getDrawable(R.drawable.regist_btn_bg);
            btnConfirm.setBackgroundDrawable(drawable);
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void login() {

    }

    @Override
    public void initVariable() {

    }

    @Override
    public void onClick(View v) {
        // The logo also sends its clicks here but matches neither id, so a logo tap does nothing.
        int id = v.getId();
        if (id == R.id.layou_see) {
            passwordShowOrHide();
        } else if (id == R.id.tv_forget_passord) {
            ActivityUtils.startActivity(ForgetPasswordActivity.class);
        }
    }

    private void loginAction() {
        // Checks the username before the password, so only the first missing value is reported.
        if (etUsername.getText().toString().length() < 1) {
            ToastUtils.showShort("请输入手机号/用户名！");
        } else if (etPassword.getText().toString().length() < 1) {
            ToastUtils.showShort("请输入密码！");
        } else {
            showLoadingDialog();
            //检查是否有新版本
            UpdateUtils.getInstance().checkUpdate(ApiUrl.getVERSION(), "hg", "5", true, response -> {
                LogUtil.d(TAG, "检查更新 = " + response);
                LzyResponse<Version> baseResponse = GsonUtil.parse(response, new TypeToken<LzyResponse<Version>>() {
                }.getType());
                if (baseResponse.success) {
                    Version data = baseResponse.info;
                    VersionBean versionBean = new VersionBean();
                    versionBean.setNewVersion(data.lastVersion);
                    // An update is forced only when the server's minimum version is above the
                    // installed version code; for example, a minimum of 12 with an installed code
                    // of 10 forces it, while 10 with 10 does not.
                    versionBean.setIsForceUpdate(data.minVersion > AppUtils.getAppVersionCode());
                    versionBean.setUpdateUrl(data.updateUrl);
                    versionBean.setUpdateLog(data.updateContext);
                    return versionBean;
                } else {
                    LogUtil.d(TAG, response);
                    getPresenter().queryUserType(etUsername.getText().toString(), etPassword.getText().toString());
                    return null;
                }
            }, hint -> getPresenter().queryUserType(etUsername.getText().toString(), etPassword.getText().toString()));
        }
    }

    private void passwordShowOrHide() {
        // The input type is set without the password variation to show plain text, and with it to
        // mask the text again.
        if (!isShow) {
            imgvShowOrHide.setImageResource(R.mipmap.hidden_press);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            imgvShowOrHide.setImageResource(R.mipmap.hidden_normal);
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        isShow = !isShow;
    }

    @Override
    protected void onResume() {
        // Refreshing here, not only at creation, updates the label after returning from another
        // screen.
        super.onResume();
        changeVersionView();
    }


    @Override
    public LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    private void changeVersionView() {
        // Compares ApiUrl.BASE_URL with four fixed addresses, each giving its own letter, and the
        // production one giving an empty label. Any other value, such as a custom address, shows
        // "l".
        if ("http://beta.service.example/".equals(ApiUrl.BASE_URL)) {
            tvVersionType.setText("b");
        } else if ("http://sim.service.example/".equals(ApiUrl.BASE_URL)) {
            tvVersionType.setText("d");
        } else if ("http://test.service.example/".equals(ApiUrl.BASE_URL)) {
            tvVersionType.setText("t");
        } else if ("http://prod.service.example/".equals(ApiUrl.BASE_URL)) {
            tvVersionType.setText("");
        } else {
            tvVersionType.setText("l");

        }
    }

    /**
     * Time in milliseconds of the last back press; it starts at 0 so the first press always falls
     * outside the window.
     */
    private long mLastClickBackTime = 0L;

    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For example, a press at 10000 ms shows the toast; a press at 11500 ms is 1500 ms
                // later, under 2000, so the app exits, while one at 12500 ms would toast again.
                // Each press resets the timestamp, and returning true stops the default back
                // handling.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - mLastClickBackTime) < 2000) {
                    super.onBackPressed();
                    BaseCommonApp.getInstance().exitApplication();
                } else {
                    ToastUtils.showShort("再按一次退出应用");
                }
                mLastClickBackTime = currentTime;
                return true;
        }
        // Keys other than back keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus so events stop reaching it once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true marks this activity as using EventBus, which the @Subscribe handlers
        // below rely on.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isActive(RegistEven even) {
        // Hides the keyboard before any dialog opens. isActive 1 offers only the password change,
        // 0 offers phone binding first, and any other value shows nothing.
        KeyboardUtils.hideSoftInput(etUsername);
        if (even.isActive == 1) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("是否修改密码？")
                    .setNegativeButton("暂不修改", (dialog, which) -> {
                        dialog.dismiss();
                        // Declining the change continues the login through the presenter.
                        getPresenter().login();
                    })
                    .setPositiveButton("立即修改", (dialog, which) -> {
                        dialog.dismiss();
                        // Both change-password paths read the first site's unionId, so the
                        // presenter's site list must hold at least one entry by the time the event
                        // arrives.
                        List<SiteBean> sites = getPresenter().getSites();
                        Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                        intent.putExtra("unionId", sites.get(0).unionId);
                        intent.putExtra("mobile", etUsername.getText().toString());
                        LoginActivity.this.startActivity(intent);
                    })
                    .show();
            // Tapping outside does not close this dialog, so the user has to choose a button.
            mAlertDialog.setCanceledOnTouchOutside(false);
        } else if (even.isActive == 0) {
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("是否绑定手机号？")
                    .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                    .setNegativeButton("暂不绑定", (dialog, which) -> {
                        dialog.dismiss();
                        // Declining to bind leads to a second choice, to change the password or
                        // continue the login.
                        AlertDialog passwordDialog = new AlertDialog.Builder(LoginActivity.this)
                                .setTitle("是否修改密码")
                                .setNegativeButton("暂不修改", (dialog1, which1) -> {
                                    dialog1.dismiss();
                                    getPresenter().login();
                                })
                                .setPositiveButton("立即修改", (dialog1, which1) -> {
                                    dialog1.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                                    intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                                    intent.putExtra("mobile", etUsername.getText().toString());
                                    LoginActivity.this.startActivity(intent);
                                })
                                .show();
                        passwordDialog.setCanceledOnTouchOutside(false);
                    })
                    .setPositiveButton("立即绑定", (dialog, which) -> {
                        dialog.dismiss();
                        // Binding opens RegisterActivity with the first site's unionId; this path
                        // sends no username extra.
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                        LoginActivity.this.startActivity(intent);
                    })
                    .show();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rePassword(PassWordEven even) {
        // After a password reset, the new password is written into the field and the login runs
        // again with it.
        etPassword.setText(even.password);
        // Passes the password from the event, not the field text, to queryUserType.
        getPresenter().queryUserType(etUsername.getText().toString(), even.password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushEven(PushEven even) {
        // Keeps the user name carried by the push event.
        pushName = even.userName;
    }

    @Override
    public void promptUserBindPhone(List<SiteBean> sites) {
        // Follows the same flow as the isActive 0 branch, but takes unionId from the sites passed
        // in, and the bind path also sends the typed username as "userName". Each unionId lookup
        // uses sites.get(0), so the list must not be empty.
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle("是否绑定手机号？")
                .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                .setNegativeButton("暂不绑定", (dialog, which) -> {
                    dialog.dismiss();
                    AlertDialog passwordDialog = new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("是否修改密码？")
                            .setNegativeButton("暂不修改", (dialog1, which1) -> {
                                dialog1.dismiss();
                                getPresenter().login();
                            })
                            .setPositiveButton("立即修改", (dialog1, which1) -> {
                                dialog1.dismiss();
                                Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                                intent.putExtra("unionId", sites.get(0).unionId);
                                intent.putExtra("mobile", etUsername.getText().toString());
                                LoginActivity.this.startActivity(intent);
                            })
                            .show();
                    passwordDialog.setCanceledOnTouchOutside(false);
                })
                .setPositiveButton("立即绑定", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("unionId", sites.get(0).unionId);
                    intent.putExtra("userName", etUsername.getText().toString());
                    LoginActivity.this.startActivity(intent);
                })
                .show();
    }
}
