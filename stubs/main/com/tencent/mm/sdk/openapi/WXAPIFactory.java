// Stand-in for the WeChat open SDK and the WeChat app. WeChat counts as installed when com.tencent.mm is on the
// device. A request is answered as WeChat answers it: by starting the app's own wxapi entry activity with the
// response. A login gets a fresh authorisation code; a payment answers unpaid (cancelled) unless a test's own
// call sets paid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    public static boolean paid = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here; the real SDK uses it to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean sendReq(BaseReq req) {
                // No request fields are checked, so an empty PayReq is still answered; the real
                // SDK refuses to send requests that fail their own checks.
                if (!isWXAppInstalled()) {
                    return false;
                }
                boolean pay = req instanceof PayReq;
                Intent intent = new Intent().setComponent(entry(pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.putExtra("_wxapi_type", req.getType());
                if (pay) {
                    intent.putExtra("_wxapi_errcode", paid ? 0 : -2);
                } else {
                    intent.putExtra("_wxapi_errcode", 0);
                    // the code names the phone's WeChat user, then a fresh part
                    String user = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    intent.putExtra("_wxapi_code", Integer.toHexString(user.hashCode()) + "." + UUID.randomUUID().toString().replace("-", ""));
                    // Every request that is not a PayReq is taken as a login, so any other request
                    // type fails this cast and sendReq throws.
                    intent.putExtra("_wxapi_state", ((SendAuth.Req) req).state);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_type")) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra("_wxapi_type", 0) == 5) {
                    resp = new PayResp();
                } else {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_code");
                    auth.state = intent.getStringExtra("_wxapi_state");
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra("_wxapi_errcode", -1);
                handler.onResp(resp);
                return true;
            }

            private ComponentName entry(String suffix) {
                try {
                    for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES).activities) {
                        if (info.name.endsWith(suffix)) {
                            return new ComponentName(context.getPackageName(), info.name);
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                return new ComponentName(context.getPackageName(), context.getPackageName() + suffix);
            }
        };
    }
}
