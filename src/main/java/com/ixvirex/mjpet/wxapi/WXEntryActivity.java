/*
 * Handles the results the WeChat SDK returns after the app sent it a request, either a share or a
 * login authorization. Share results go to ShareUtils and are shown in a toast. A granted login
 * yields a code, which getAccessToken exchanges over HTTP for an access token and openid;
 * getUserInfo then uses these to fetch the profile and pass it to LoginActivity as intent extras.
 * Each network step completes on OkHttp callback threads, and a reply missing a needed JSON field
 * ends in loginFailed. finish() is called at the end of onResp, before this network chain
 * completes.
 */
package com.ixvirex.mjpet.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.ui.activity.LoginActivity;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.oblevel.sdk.news.ui.share.ShareUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "yy";
    /**
     * Written in the token callback and read by the thread that callback starts.
     */
    private String openid;
    private String accessToken;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches the launching intent to onReq or onResp on this handler; MyApplication.mWXapi
        // must already be set.
        MyApplication.mWXapi.handleIntent(getIntent(), this);
    }

    /**
     * 微信发来的请求，此处不处理
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 第三方向微信发送请求后，微信返回信息
     * 如果请求是登录请求，后面调用微信接口，获取openid等信息；分享的结果交给新闻模块的 ShareUtils
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "onResp: " + baseResp.errStr);
        LogUtils.d(TAG, "onResp: 错误码" + baseResp.errCode);
        // Any response that is not an authorization response is treated as a share result,
        // whatever request produced it.
        if (!(baseResp instanceof SendAuth.Resp)) {
            boolean success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
            ShareUtils.INSTANCE.onWeChatResult(success);
            Toast.makeText(this, success ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // One-time authorization code, exchanged below for a token.
                String code = ((SendAuth.Resp) baseResp).code;
                LogUtils.d(TAG, "code: " + code);
                // This thread only calls getAccessToken, whose enqueue is itself asynchronous.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //获取access_token和openid
                        getAccessToken(code);
                    }
                }).start();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                if (mDialog != null) mDialog.dismiss();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消授权
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();
                if (mDialog != null) mDialog.dismiss();
                break;
        }
        // Reached for every authorization result: for ERR_OK before the token request has
        // completed, and for codes not listed in the switch, which show no toast.
        finish();
    }

    //参数：获取openid access_token
    private void getAccessToken(String code) {
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";

        // A new client is built for each call; enqueue returns at once, and the callback runs on
        // an OkHttp worker thread.
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(NetworkUtils.server(path))
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            // A transport failure ends the activity without a toast, whereas a bad reply goes to
            // loginFailed.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "onFailure: 失败");
                if (mDialog != null) mDialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; a reply with a non-success HTTP status still
                // reaches this point and is judged only by its JSON.
                String result = response.body().string();
                LogUtils.d(TAG, "请求微信服务器成功");
                //解析json数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when a key is absent, as in an error reply
                    // that carries only an error code and message; that path goes to loginFailed.
                    openid = jsonObject.getString("openid");
                    accessToken = jsonObject.getString("access_token");
                    //获取用户信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getUserInfo(accessToken, openid);
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFailed();
                }
            }
        });
    }

    //微信的回答缺少登录所需的字段（如返回的是错误），提示用户登录失败
    private void loginFailed() {
        // Callbacks run off the main thread, so the toast is posted to the UI thread; it uses the
        // application context because the activity may already be finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取用户信息
    private void getUserInfo(final String access_token, String openid) {
        // Second request, authenticated by the token and openid obtained in getAccessToken.
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token +
                "&openid=" + openid;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(NetworkUtils.server(path))
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "getUserInfo()-->onFailure e=" + e.toString());
                if (mDialog != null) mDialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.d(TAG, "getUserInfo()-->onResponse result=" + result);
                //解析
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // All four keys are required; if any one is absent, for example unionid,
                    // LoginActivity is not started and loginFailed runs.
                    String unionid = jsonObject.getString("unionid");
                    String wechatId = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");

                    Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                    // The unionid goes under the EXTRA_OPENID key, while the openid goes under
                    // EXTRA_WECHAT_ID.
                    intent.putExtra("EXTRA_OPENID",unionid);
                    intent.putExtra("EXTRA_WECHAT_ID",wechatId);
                    intent.putExtra("EXTRA_NICKNAME",nickname);
                    intent.putExtra("EXTRA_AVATAR",headimgurl);
                    intent.putExtra("is_logout", 0);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFailed();
                }
            }
        });

    }


}
