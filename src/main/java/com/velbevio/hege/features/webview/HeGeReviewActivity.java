/*
 * Shows a review-results page by hosting a web-view fragment inside this activity. ARouter injects
 * mReimburseId from the "extra:idididi" extra. The page URL is the one stored under
 * "audit_result_page_url" with "&misId=" and that id appended, and it is passed to the fragment as
 * its "extra:url" argument.
 */
package com.velbevio.hege.features.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.velbevio.expenseaccount.features.audit.ReviewResultsFragment;
import com.velbevio.hege.R;

/**
 * Desc: 审核结果页
 */
public class HeGeReviewActivity extends FragmentActivity {

    @Autowired(name = "extra:idididi")
    String mReimburseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_ge_review);
        // Injection has to happen before the URL is built below; otherwise mReimburseId is still
        // null and the URL ends in "&misId=null".
        ARouter.getInstance().inject(this);

        ReviewResultsFragment heGeWebViewFragment = new ReviewResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra:url", SPUtils.getInstance().getString("audit_result_page_url") + "&misId=" + mReimburseId);
        heGeWebViewFragment.setArguments(bundle);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace runs on every onCreate, so after recreation a fresh fragment with a freshly
        // built URL takes over the container.
        fragmentTransaction.replace(R.id.fl_container, heGeWebViewFragment);
        fragmentTransaction.commit();
    }
}
