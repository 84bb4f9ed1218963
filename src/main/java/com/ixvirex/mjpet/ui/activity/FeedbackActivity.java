/*
 * Collects feedback text and a contact value, checks them, then simulates a submission. A tap on
 * submit runs the checks in a fixed order: content not empty, contact not empty, contact passing
 * the QQ or telephone check, then network available. The first failing check shows a toast and
 * stops. When all pass, a progress bar shows for two seconds, then it hides and a success toast
 * appears.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;

public class FeedbackActivity extends Activity {
    private EditText etContent;
    private EditText etContact;
    private ProgressBar progressBar;
    private TextView tvSubmit;
    private ImageView imageBack;
    /**
     * Built along with the activity on the main thread, so its posted runnables run there and may
     * touch the views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        imageBack = findViewById(R.id.iv_back);
        tvSubmit = findViewById(R.id.submit);
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        progressBar = findViewById(R.id.progress);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        String content = etContent.getText().toString();
        String contact = etContact.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact is accepted if either check passes; only when both reject it does the error
        // toast show.
        if (CommonUtils.checkQQ(contact) || CommonUtils.checkTelNumber(contact)) {
        } else {
            Toast.makeText(this, "联系方式填写错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network is checked only after the input is valid, so bad input is reported even when
        // offline.
        if (!NetworkUtils.isAvailable(this)) {
            Toast.makeText(this, "无网络，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Each tap that passes the checks posts its own runnable, so two quick taps give two
        // success toasts, each about 2000 ms after its own tap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            }
        }, 2000);
    }
}
