/*
 * Serves a web view screen: it builds the user-agent string, loads and caches feature URLs, sets
 * the launcher unread badge, and turns JS-bridge calls into in-app navigation. Network calls are
 * RxJava streams registered through addDisposable, and getHomeInfo drives the view's loading
 * dialog around its request. getHomeInfo writes the URLs into the default SPUtils store, so code
 * that reads those keys sees the values from the latest successful load. The two JS handlers
 * decode the bridge payload with CommonUtil.jsHandle and open routes through ARouter, passing data
 * as string-keyed extras that the target screens must read by the same names.
 */
package com.velbevio.hege.features.webview.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.mvp.RxNullPresenter;
import com.chinaj.library.utils.HttpUtils;
import com.chinaj.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.hege.common.bean.PrepareResultBean;
import com.velbevio.hege.common.bean.ShowBillImageBean;
import com.velbevio.hege.common.request.HeGeApi;
import com.velbevio.hege.features.webview.contract.WebViewContract;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.ReimImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class WebViewPresenter extends RxNullPresenter<WebViewContract.View> implements WebViewContract.Presenter {

    public void callBackToken() {
    }

    /**
     * 处理getUserAgent
     */
    public String getUserAgentString(String userAgent) {
        // The switch is on a constant "5", so the first branch is always the one taken.
        switch ("5") {
            case "5":
                // Example: "Mozilla/5.0" with version name "2.1.0" gives "Mozilla/5.0
                // Velbevio-MS/Velbevio-work/2.1.0", and the leading space keeps the suffix a
                // separate token.
                return userAgent + " Velbevio-MS/Velbevio-work/" + AppUtils.getAppVersionName();

            default:
                return userAgent + AppUtils.getAppVersionName();
        }
    }

    public void getHomeInfo() {
        // The loading dialog opens on subscribe and closes when the stream terminates, which
        // happens after either success or error.
        addDisposable(VelbevioAPI.homeinfo()
                .doOnSubscribe(disposable -> getView().showLoadingDialog())
                .doOnTerminate(() -> getView().dissmissLoadingDialog())
                .subscribe(bean -> {
                    // Each URL is stored under a fixed key that readers elsewhere must use
                    // verbatim; a failed request writes nothing, so earlier stored values stay.
                    SPUtils.getInstance().put("my_reimb_list_url", bean.myReimbListUrl);//我的报销列表
                    SPUtils.getInstance().put("join_pack_url", bean.joinPackUrl);//join报销pack
                    SPUtils.getInstance().put("create_reimb_url", bean.createReimbUrl);//创建bainxiao
                    SPUtils.getInstance().put("bill_exceptions_url", bean.billExceptionsUrl);//异常单据列表
                    SPUtils.getInstance().put("update_bill_del_status_url", bean.updateBillDelStatusUrl);//更新单据删除状态
                    SPUtils.getInstance().put("my_reimb_bill_result_url", bean.myReimbBillResultUrl);//单据验证结果
                    SPUtils.getInstance().put("update_reimb_status_url", bean.updateReimbStatusUrl);//更新报销状态
                    SPUtils.getInstance().put("user_center_url", bean.userCenterUrl);//用户中心
                    SPUtils.getInstance().put("get_oss_config_url", bean.getOssConfigUrl);//获取oss参数
                    SPUtils.getInstance().put("select_bill_url", bean.selectBillUrl);//单据选择页
                    SPUtils.getInstance().put("push_reimb_to_out_system_url", bean.pushReimbToOutSystemUrl);//报销数据推送外部系统
                    SPUtils.getInstance().put("submit_reimb_url", bean.submitReimbUrl);//医保报销提交地址
                    SPUtils.getInstance().put("my_new_reimb_detail_url", bean.myNewReimbDetailUrl);//医保报销详情(新)
                    SPUtils.getInstance().put("my_old_reimb_detail_url", bean.myOldReimbDetailUrl);//医保报销详情
                    SPUtils.getInstance().put("is_up_load_image_url", bean.isUploadImageUrl);//是否上传影像
                    SPUtils.getInstance().put("audit_result_page_url", bean.auditResultPageUrl);//审核详情
                    SPUtils.getInstance().put("query_new_reimb_list_url", bean.queryNewReimbListUrl);//获取(新)单据列表数据
                    SPUtils.getInstance().put("bill_pack_index_url", bean.billPackIndexUrl);//汇总首页
                    SPUtils.getInstance().put("query_select_bill_num_url", bean.querySelectBillNumUrl);//获取选择数量
                    SPUtils.getInstance().put("reimb_bill_img_url_list", bean.queryReimBillListUrl);//分组获取影像
                    // This key is camelCase, unlike the snake_case keys above, so lookups must use
                    // exactly this spelling.
                    SPUtils.getInstance().put("submitReimbPullOAUrl", bean.submitReimbPullOAUrl);
                }, e -> LogUtil.d(TAG, "首页加载URL出错 " + e.getMessage())));
    }

    /**
     * Shows the unread count as the launcher badge, drawn against the current top activity. A failed
     * request is only logged and the badge stays as it was.
     */
    public void getMessageCount() {
        addDisposable(HeGeApi.getUnReadCount()
                .subscribe(bean -> ShortcutBadger.applyCount(ActivityUtils.getTopActivity(), Integer.valueOf(bean.count)),
                        e -> LogUtil.d(TAG, "未读消息数加载出错 " + e.getMessage())));
    }

    /**
     * Runs when the web page asks to show a bill's images: it loads the images for that record and
     * opens the image manager on them.
     */
    public void handleAppShowBillImage(String data, CallBackFunction function) {//应用单据的影像
        // CommonUtil.jsHandle is given the raw bridge string and ShowBillImageBean.class, and it
        // hands the typed bean to onSuccess.
        CommonUtil.jsHandle(data, ShowBillImageBean.class, new JSActionBean.JSResponse<ShowBillImageBean>() {
            @Override
            public void onSuccess(ShowBillImageBean bean) {
                // Images are fetched by getApplyReimbNo() of the bean's vo; on failure
                // HttpUtils.handleError is called and no screen opens.
                addDisposable(VelbevioAPI.getReimbImgList(bean.getVo().getApplyReimbNo())
                        .subscribe(list -> {
                            // Each ReimImageBean becomes one ImageEven in the same order, so index
                            // i in list matches index i in imageList; an empty result still opens
                            // the image manager, with an empty list.
                            ArrayList<ImageEven> imageList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                ReimImageBean reimImage = list.get(i);
                                ImageEven imageEven = new ImageEven();
                                imageEven.imagePath = reimImage.getImgUrl();
                                imageEven.imageThumbUrl = reimImage.getImageThumbUrl();
                                imageEven.hasError = Integer.valueOf(reimImage.getHasError());
                                imageEven.hasWarn = Integer.valueOf(reimImage.getHasWarn());
                                imageEven.billId = reimImage.getBillId();
                                imageEven.isAbandoned = Integer.valueOf(reimImage.getIsAbandoned());
                                imageEven.recognitionError = Integer.valueOf(reimImage.getRecognitionError());
                                imageEven.id = reimImage.getId();
                                imageList.add(imageEven);
                            }
                            // The image manager opens at position 0, the first image, and also
                            // receives the vo's id and apply number as string extras.
                            ARouter.getInstance().build("/invoice/imageManager")
                                    .withParcelableArrayList("extra:image_list", imageList)
                                    .withInt("extra:select_position", 0)
                                    .withString("extra:reimb_id", bean.getVo().getId())
                                    .withString("extra:apply_reimb_no", bean.getVo().getApplyReimbNo())
                                    .navigation();

                        }, e -> HttpUtils.handleError(e)));

            }
        });


    }

    public void handleAppShowPrepareResult(String data, CallBackFunction function) {
        CommonUtil.jsHandle(data, PrepareResultBean.class, new JSActionBean.JSResponse<PrepareResultBean>() {
            @Override
            public void onSuccess(PrepareResultBean bean) {
                // Only the bill id is forwarded, under the key "extra:idididi", which the review
                // screen has to read under that exact name.
                ARouter.getInstance().build("/app/HeGeReviewActivity")
                        .withString("extra:idididi", bean.getBillId())
                        .navigation();

            }
        });


    }

}
