// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): creates the handle; requests are answered with success through the app's WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private static final String TYPE = "wxstub_type", STATE = "wxstub_state";
        private static final int AUTH = 1, SHARE = 2;
        private final Context context;

        Api(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        @Override public boolean registerApp(String appId) { return true; }

        /**
         * This is always true here, while the SDK checks whether WeChat is installed.
         */
        @Override public boolean isWXAppInstalled() { return true; }

        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            // The request opens the app's own WXEntryActivity instead of WeChat.
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(TYPE, AUTH);
                intent.putExtra(STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                intent.putExtra(TYPE, SHARE);
            } else {
                return false;
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) return false;
            int type = intent.getIntExtra(TYPE, 0);
            BaseResp resp;
            if (type == AUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = intent.getStringExtra(STATE);
                // The code is made up from the state, so state "s1" gives "code-s1", while WeChat
                // issues real codes.
                auth.code = "code-" + auth.state;
                resp = auth;
            } else if (type == SHARE) {
                resp = new BaseResp();
            } else {
                return false;
            }
            // Every response reports ERR_OK, so a user cancel or a denial never occurs.
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            handler.onResp(resp);
            return true;
        }

        @Override public void detach() {}
    }
}
