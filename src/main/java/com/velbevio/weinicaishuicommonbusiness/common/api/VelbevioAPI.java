/*
 * Wraps the server's endpoints. The Observable calls build an okgo request with the stored token
 * or login fields and pass it to request. request runs it synchronously on the io scheduler,
 * parses the body with parse into an LzyResponse and emits its info on the main thread. verson and
 * appTokenLogin instead execute asynchronously with the caller's DialogCallback. Each call reads
 * the base URL again, so a changed preference applies to the next request.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.Request;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CheckUserInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.LoginInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.ReimImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The server's calls. The Observables run the request in the background, emit the envelope's info
 * on the main thread, and fail with the server's message when it refuses.
 */
public class VelbevioAPI {

    /**
     * GET home/info with the stored token as appToken.
     */
    public static Observable<HomeInfoBean> homeinfo() {
        return request(OkGo.get(ApiUrl.getBaseUrl() + "home/info").params("appToken", token()),
                new TypeToken<LzyResponse<HomeInfoBean>>() {
                }.getType());
    }

    /**
     * The reimbursement's images, looked up by its apply number; info is a list of ReimImageBean.
     */
    public static Observable<List<ReimImageBean>> getReimbImgList(String applyReimbNo) {
        return request(OkGo.get(ApiUrl.getBaseUrl() + "reimb/images")
                        .params("appToken", token()).params("applyReimbNo", applyReimbNo),
                new TypeToken<LzyResponse<List<ReimImageBean>>>() {
                }.getType());
    }

    /**
     * login and checkUser send the same three fields and differ only in path and reply type.
     */
    public static Observable<LoginInfoBean> login(String userName, String password, String unionId) {
        return request(OkGo.post(ApiUrl.getBaseUrl() + "user/login")
                        .params("userName", userName).params("password", password).params("unionId", unionId),
                new TypeToken<LzyResponse<LoginInfoBean>>() {
                }.getType());
    }

    public static Observable<CheckUserInfoBean> checkUser(String userName, String password, String unionId) {
        return request(OkGo.post(ApiUrl.getBaseUrl() + "user/checkUser")
                        .params("userName", userName).params("password", password).params("unionId", unionId),
                new TypeToken<LzyResponse<CheckUserInfoBean>>() {
                }.getType());
    }

    /**
     * Asks for the version of appName; the callback receives the raw envelope.
     */
    public static void verson(String appName, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>get(ApiUrl.getVERSION())
                .params("appName", appName).params("appType", "5")
                .execute(callback);
    }

    /**
     * @param tag the caller, which okgo requests carry; not needed here
     */
    public static void appTokenLogin(Object tag, HttpParams params, String baseUrl, DialogCallback<LzyResponse<Object>> callback) {
        // Uses the given baseUrl rather than ApiUrl's, so the caller picks the server.
        OkGo.<LzyResponse<Object>>post(baseUrl + "user/appTokenLogin").params(params).execute(callback);
    }

    public static <T> Observable<T> request(Request<?> request, Type envelopeType) {
        // fromCallable defers the work: the request is built now but only sent when the Observable
        // is subscribed.
        return Observable.fromCallable(() -> {
            // try-with-resources closes the response once the body has been read, also when parse
            // throws.
            try (okhttp3.Response response = request.execute()) {
                LzyResponse<T> body = parse(response, envelopeType);
                // An exception from execute or parse becomes onError. A null info also ends in an
                // error under RxJava 2's fromCallable, a NullPointerException, rather than a
                // value.
                return body.info;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body as the given type; an HTTP error or a refused LzyResponse throws with the reason.
     */
    public static <T> T parse(okhttp3.Response response, Type type) throws IOException {
        if (!response.isSuccessful()) {
            // Example: a 500 reply throws with a message ending in 500, before the body is read.
            throw new IOException("服务器异常：" + response.code());
        }
        T body = GsonUtil.parse(response.body().string(), type);
        // Only LzyResponse bodies are checked for success; other types are returned as parsed.
        if (body instanceof LzyResponse && !((LzyResponse<?>) body).success) {
            throw new IOException(((LzyResponse<?>) body).message);
        }
        return body;
    }

    /**
     * The token saved under "token" in SPUtils' default preferences.
     */
    private static String token() {
        return SPUtils.getInstance().getString("token");
    }
}
