/*
 * Settings screen with rows that open the terms, privacy and about pages, plus a logout row shown
 * only while a non-empty token is stored. onResume checks the token again, so the row matches the
 * stored login state whenever the screen comes back into view. Logout sends the stored token as a
 * JSON body through RemoteRepository, doing the work on the io scheduler and handling the result
 * on the main thread. A status of 200 blanks the stored token and user info and hides the row
 * again.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "yy";
    private ImageView backImg;
    private RelativeLayout serviceLayout, privacyLayout, aboutUsLayout, logoutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backImg = findViewById(R.id.book_back);
        serviceLayout = findViewById(R.id.service_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        aboutUsLayout = findViewById(R.id.about_us_layout);
        logoutLayout = findViewById(R.id.logout_layout);

        backImg.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here, and not only in onCreate, picks up a login or logout that happened while
        // another screen was on top.
        refreshLoginUI();
    }

    private void refreshLoginUI() {
        String token = SharedPreUtils.getInstance().getString("KEY_TOKEN");
        // TextUtils.isEmpty covers both null and "", so a missing key hides the row too.
        if (TextUtils.isEmpty(token)) {
            logoutLayout.setVisibility(View.GONE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id here matches a view wired to this listener in onCreate. Clicks on other ids fall
        // through with no action.
        switch (v.getId()) {
            case R.id.book_back:
                finish();
                break;
            case R.id.service_layout:
                Intent service = new Intent(SettingActivity.this, TermsActivity.class);
                startActivity(service);
                break;
            case R.id.privacy_layout:
                Intent privacy = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacy);
                break;
            case R.id.about_us_layout:
                Intent about = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(about);
                break;
            case R.id.logout_layout:
                loginOut();
                break;
        }
    }

    // 退出登录
    private void loginOut() {
        // The token is read fresh at click time and is sent as it is, even if empty.
        String token = SharedPreUtils.getInstance().getString("KEY_TOKEN");
        JSONObject root = new JSONObject();
        try {
            root.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i(TAG, "loginOut root=" + root);

        // The body is the JSON text {"token": ...}, sent with content type application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), root.toString());
        RemoteRepository.getInstance().loginOut(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {
                    // This holds the subscription from onSubscribe so that both terminal callbacks
                    // can dispose it.
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(BaseBean value) {
                        LogUtils.i(TAG, "autoLogin value=" + value.toString());
                        // Any status other than 200 leaves the stored login untouched and shows no
                        // message.
                        if (value.getStatus() == 200) {
                            Toast.makeText(SettingActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                            // Both keys are set to "" rather than removed. refreshLoginUI then
                            // sees an empty token and hides the logout row.
                            SharedPreUtils.getInstance().putString("KEY_TOKEN", "");
                            SharedPreUtils.getInstance().putString("KEY_USER_INFO", "");
                            refreshLoginUI();
                        }
                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, "thirdLogin onError e=" + e.toString());
                        // On failure the stored token and user info stay as they were, so the
                        // logout row remains visible.
                        Toast.makeText(SettingActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
                        disposable.dispose();
                    }
                });
    }

}
