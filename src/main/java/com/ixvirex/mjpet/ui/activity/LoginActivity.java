/*
 * Login screen with a cancel action, a WeChat sign-in button and a privacy notice whose two key
 * phrases are styled and tappable. The button sends a WeChat authorization request through the SDK
 * instance held by MyApplication. Login details reach this activity as extras in onNewIntent,
 * which posts them as JSON to RemoteRepository's third-party login call unless the logout flag is
 * set. On status 200 the token and user info are saved to SharedPreUtils; any successful response
 * closes the screen, while an error is only logged.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.UserInfoBean;
import com.ixvirex.mjpet.model.bean.packages.UserInfoPackage;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_WECHAT_ID = "EXTRA_WECHAT_ID";
    public static final String EXTRA_OPENID = "EXTRA_OPENID";
    public static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";
    public static final String EXTRA_AVATAR = "EXTRA_AVATAR";
    public static final String IS_LOGOUT = "is_logout";

    private static final String TAG = "yy";
    private TextView cancel;
    private TextView tv_privacy_tips;
    private ImageView imgWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        cancel = findViewById(R.id.cancel);
        tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        imgWechat = findViewById(R.id.image_wechat);

        cancel.setOnClickListener(this);
        imgWechat.setOnClickListener(this);

        initPrivacyTips();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The logout extra defaults to 0, so an intent without it is handled as a login result;
        // any nonzero value skips the request.
        int isLogout = intent.getIntExtra(IS_LOGOUT, 0);
        if (isLogout == 0) {
            String openid = intent.getStringExtra(EXTRA_OPENID);
            String wechatOpenid = intent.getStringExtra(EXTRA_WECHAT_ID);
            String nickname = intent.getStringExtra(EXTRA_NICKNAME);
            String avatar = intent.getStringExtra(EXTRA_AVATAR);
            // On this path type is always sent as 1.
            thirdLogin(openid, wechatOpenid, nickname, 1, avatar);
        }
    }

    private void initPrivacyTips() {
        String tips = getResources().getString(R.string.privacy_login_tips);
        String tips_key1 = getResources().getString(R.string.privacy_login_tips_key1);
        String tips_key2 = getResources().getString(R.string.privacy_login_tips_key2);
        // Both indexes point into the full tip text. Each key string must occur in it, because an
        // index of -1 would give setSpan an invalid range.
        int index1 = tips.indexOf(tips_key1);
        int index2 = tips.indexOf(tips_key2);
        SpannableString ss = new SpannableString(tips);
        // Each key phrase gets three spans over the same range: orange color, 16 dip size (the
        // true flag makes the size device-independent) and a click handler.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)),
                index1, index1 + tips_key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)),
                index2, index2 + tips_key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new AbsoluteSizeSpan(16, true), index1, index1 + tips_key1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(16, true), index2, index2 + tips_key2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The first phrase opens TermsActivity. Overriding updateDrawState without calling super
        // drops the default link color and underline, so the orange color span shows as set.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index1, index1 + tips_key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second phrase opens PrivacyPolicyActivity and is drawn the same way.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + tips_key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The transparent highlight hides the flash on a tapped span. LinkMovementMethod is what
        // passes touches to ClickableSpan.onClick; without it the phrases cannot be tapped.
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.image_wechat:
                wxLogin();
                break;
            default:
        }
    }

    /**
     * wx login
     */
    private void wxLogin() {
        // Without the WeChat client installed, a toast is shown and no request is sent.
        if (!MyApplication.mWXapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's profile, and the state string is
        // sent with the request and returned in the response.
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        MyApplication.mWXapi.sendReq(req);
    }

    private void thirdLogin(String openid, String wechatOpenid, String nickName, int type, String avatar) {
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put before it.
        JSONObject root = new JSONObject();
        try {
            root.put("openid", openid);
            root.put("wechat_openid", wechatOpenid);
            root.put("nickname", nickName);
            root.put("type", type);
            root.put("avatar", avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "thirdLogin root=" + root);
        // The JSON text is sent as an application/json request body.
        RequestBody sessionRequestBody = RequestBody.create(MediaType.parse("application/json"), root.toString());
        RemoteRepository.getInstance().thirdLogin(sessionRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserInfoPackage>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(UserInfoPackage value) {
                        LogUtils.i(TAG, "thirdLogin value=" + value.toString());
                        // Only status 200 stores KEY_TOKEN and KEY_USER_INFO, the latter in the
                        // bean's toString form; other statuses still finish the activity without
                        // storing anything.
                        if (value.getStatus() == 200) {
                            UserInfoBean infoBean = value.getData();
                            LogUtils.i(TAG, "thirdLogin info=" + infoBean.toString());
                            SharedPreUtils.getInstance().putString("KEY_TOKEN", infoBean.getToken());
                            SharedPreUtils.getInstance().putString("KEY_USER_INFO", infoBean.toString());
                        }
                        finish();
                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the screen stays open and nothing is shown to the user beyond
                        // the log line.
                        LogUtils.i(TAG, "thirdLogin onError e=" + e.toString());
                        disposable.dispose();
                    }
                });
    }
}
