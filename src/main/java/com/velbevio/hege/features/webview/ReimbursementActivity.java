/*
 * Shows the handed-over reimbursement's apply number and id in a padded TextView built in code,
 * without a layout file.
 */
package com.velbevio.hege.features.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

/**
 * Shows the reimbursement a page hands over ("extra:reimbursement_item") for its images.
 */
public class ReimbursementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Reimbursement reimbursement = getIntent().getParcelableExtra("extra:reimbursement_item");
        TextView textView = new TextView(this);
        // 48 pixels on every side, not scaled by screen density.
        textView.setPadding(48, 48, 48, 48);
        textView.setText("报销单号：" + reimbursement.getApplyReimbNo() + "\n报销单编号：" + reimbursement.getId());
        setContentView(textView);
    }
}
