/*
 * Shows a consent dialog that asks the user to read the service agreement and the privacy policy
 * before using the app. Both titles are tappable links that open in a browser. The constructor
 * builds the whole view through initView, so the update text view exists before hideUpdateText can
 * be called. Exit and agree taps go to an optional listener set through setListener, and then the
 * dialog closes.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.b2b.ailegal.R;

public class PrivacyAgreementDialog extends BaseDialog {
    private PrivacyAgreementListener listener;

    private TextView updateText;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Wraps the whole title in one clickable span, so tapping anywhere on it opens url through
     * startBrowser.
     */
    private SpannableString createLinkSpan(final String title, final String url, String spanTitle) {
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startBrowser(getContext(), url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Because super is not called, the link text gets no default underline, only this
                // fixed color.
                ds.setColor(Color.parseColor("#5180F7"));
            }

        }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView() {
        hideTitle();
        // Neither back nor touching outside dismisses, so the user has to tap exit or agree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.splash_agreement_dialog, null);

        updateText = (TextView) view.findViewById(R.id.update_tv);

        TextView content = (TextView) view.findViewById(R.id.content);
        TextView exit = (TextView) view.findViewById(R.id.exit_tv);
        TextView agree = (TextView) view.findViewById(R.id.agree_tv);

        SpannableStringBuilder spanText = new SpannableStringBuilder();
        spanText.append("我们非常重视您的隐私保护和个人信息保护，" +
                "在您使用" + getContext().getString(R.string.bridge_app_name) +
                "APP服务前，请您仔细阅读/充分理解");
        spanText.append(createLinkSpan("《用户服务协议》", "https://app.example/pc/serviceagreement", "用户服务协议"));
        spanText.append("、");
        spanText.append(createLinkSpan("《隐私政策》", "https://app.example/pc/privacyagreement", "隐私政策"));
        spanText.append("的各项条款。");
        content.setText(spanText);
        // Without LinkMovementMethod the text view does not pass taps to the clickable spans, and
        // the links would not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        exit.setOnClickListener(v -> onExitClick(v));
        agree.setOnClickListener(v -> onAgreeClick(v));

        setFullWidthContentView(view);
    }

    /**
     * Exit is reported through onExit and agree through onAgree. Both paths dismiss even when no
     * listener is set.
     */
    private void onExitClick(View view) {
        if (listener != null) {
            listener.onExit(view);
        }
        dismiss();
    }

    private void onAgreeClick(View view) {
        if (listener != null) {
            listener.onAgree(view);
        }
        dismiss();
    }

    /**
     * Launches a plain VIEW intent for the url. Any exception, such as no activity being able to
     * handle it, is printed and returned as false, and the link click ignores that result.
     */
    private boolean startBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setListener(PrivacyAgreementListener listener) {
        this.listener = listener;
    }

    /**
     * updateText is bound in the constructor, so this can be called any time after construction.
     */
    public void hideUpdateText() {
        updateText.setVisibility(View.GONE);
    }
}
