/*
 * Builds the agreement dialog in code, with no layout resource: a text line showing the address
 * and an agree button. Tapping agree stores yj_privacy_agreement as true through
 * YJSharePreferences before dismissing. Closing the dialog any other way, such as with back,
 * records nothing.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The first run's agreement: its address and an agree button that records consent and dismisses.
 */
public class YJFirstAgreementDialog extends Dialog {

    public YJFirstAgreementDialog(Activity activity, String url) {
        super(activity);
        setTitle("用户协议");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("请阅读并同意用户协议: " + url);
        root.addView(text);
        Button agree = new Button(activity);
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            YJSharePreferences.save(activity, "yj_privacy_agreement", true);
            dismiss();
        });
        root.addView(agree);
        setContentView(root);
    }
}
