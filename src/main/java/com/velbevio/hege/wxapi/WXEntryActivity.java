/*
 * Receives results that the WeChat SDK sends back to this app and routes them by response type
 * before closing itself. onCreate builds the IWXAPI and passes the launch intent to it, and
 * onNewIntent does the same for later intents to an existing instance; the SDK then calls onReq or
 * onResp on this activity. A card-package reply is forwarded over RxBus under the tag stored in
 * SPUtils, while the other handled types only show a toast.
 */
package com.velbevio.hege.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.messager.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "MicroMsg.WXEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The false argument turns off the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // A failure while handling the intent is only printed, and the activity stays open because
        // finish is reached only from onResp.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored, and since nothing here calls finish, the activity stays open after
     * one.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A card-package response is cast to its reply type. Its card list goes on RxBus under
        // the tag stored at busInvoiceKey. It returns early, so no other branch runs.
        if (resp.getType() == ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE) {//选择的卡卷的信息
            ChooseCardFromWXCardPackage.Resp toApiResp = (ChooseCardFromWXCardPackage.Resp) resp;
            // The tag is read when the reply arrives, so busInvoiceKey must already hold the tag
            // that the listening code subscribed with.
            RxBus.getDefault().send(toApiResp.cardItemList, SPUtils.getInstance().getString("busInvoiceKey"));
            finish();
            return;
        }
        // Subscribe-message, mini-program and business view/webview responses only toast fields of
        // the response and then fall through to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProResp.openId, launchMiniProResp.extMsg, launchMiniProResp.errStr);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

        if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp openBusinessViewResp = (WXOpenBusinessView.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s", openBusinessViewResp.openId, openBusinessViewResp.extMsg, openBusinessViewResp.errStr, openBusinessViewResp.businessType);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            WXOpenBusinessWebview.Resp openBusinessWebviewResp = (WXOpenBusinessWebview.Resp) resp;
            String text = String.format("businessType=%d\nresultInfo=%s\nret=%d", openBusinessWebviewResp.businessType, openBusinessWebviewResp.resultInfo, openBusinessWebviewResp.errCode);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//微信授权登录
            String code = ((SendAuth.Resp) resp).code;
        }
        // Authorisation replies and any unmatched types also end here, closing the activity
        // without further handling.
        finish();
    }

}
