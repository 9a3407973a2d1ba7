/*
 * Fetches the unread message count through VelbevioAPI.request, which emits the envelope's info on
 * the main thread.
 */
package com.velbevio.hege.common.request;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;

import io.reactivex.Observable;

public class HeGeApi {

    public static Observable<UnReadCount> getUnReadCount() {
        // The stored token is sent as appToken. The TypeToken tells the parser to read an
        // LzyResponse whose info is an UnReadCount.
        return VelbevioAPI.request(OkGo.get(ApiUrl.getBaseUrl() + "message/unreadCount")
                        .params("appToken", SPUtils.getInstance().getString("token")),
                new TypeToken<LzyResponse<UnReadCount>>() {
                }.getType());
    }

    /** The user's unread messages. */
    public static class UnReadCount {
        /**
         * Kept as a String, exactly as parsed from the reply.
         */
        public String count;
    }
}
