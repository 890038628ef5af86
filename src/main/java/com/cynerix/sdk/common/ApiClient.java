/*
 * Sends the SDK's requests to its server and turns the replies into results. sendRequest is the
 * only transport: it checks connectivity, POSTs the body after Md5Util.encode and gzip
 * compression, and for a 200, 201 or 202 reply gunzips the body and runs Md5Util.decode on it.
 * Each business method builds or forwards a JSON string and posts it to an ApiConfig URL. It then
 * wraps the reply with ApiResult.parseUser or parseResult, or returns it as a JSONObject, a
 * PayChannel list or raw text; fetchSdkInfo writes into SDKAppService fields instead. A failed
 * request returns null, so every caller must check for null, and calls block, so they belong on a
 * worker thread.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.PayChannel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络层处理请求接口
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * Static and shared by all callers; sendRequest uses it for the connectivity check and for the
     * toast.
     */
    private static Context appContext;

    private ApiClient(Context context) {
        appContext = context;
    }

    // 获取ApiClient实例
    public static ApiClient getInstance(Context context) {
        // A new client is built only on the first call or when appContext is null; otherwise the
        // context passed here is ignored and the first caller's context stays in use.
        if (null == instance || null == appContext) {
            instance = new ApiClient(context);
        }

        return instance;
    }

    // ====== 基础接口
    public String sendRequest(String url, String params) {
        OutputStream os = null;
        InputStream is = null;

        // 是否有网络
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            // Requests run on worker threads: the toast goes to the main thread and the request returns at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                }
            });
            // Without a network no connection is attempted, and the caller gets null just as for a
            // failed request.
            return null;
        }

        // In debug mode the URL and the body are logged before encoding, so the log shows the
        // readable body.
        if (ApiConfig.debugMode) {
            LogUtil.log("request url::: " + url);
            LogUtil.log("request data::: " + params);
        }

        HttpURLConnection conn = null;
        int httpCode;
        try {
            URL htUrl = new URL(url);
            conn = (HttpURLConnection) htUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Both timeouts are 30000 ms, so a stalled server can block the calling thread for up
            // to 30 s per phase before the exception path returns null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-type", "text/html");
            conn.connect();

            // With a null body nothing is written, and the request goes out with an empty body.
            if (null != params) {
                // Order matters here. The text is first run through Md5Util.encode, then turned
                // into bytes with the default charset (UTF-8 on Android) and gzip-compressed, so
                // the server must gunzip before it decodes.
                params = Md5Util.encode(params);
                os = conn.getOutputStream();
                os.write(ApiClient.compress(params.getBytes()));
                os.flush();
                os.close();
            }

            // Reading the response code completes the request and waits for the server's status
            // line.
            httpCode = conn.getResponseCode();
            if (ApiConfig.debugMode) {
                LogUtil.log("request httpcode::: " + httpCode);
            }

            // Only 200, 201 and 202 read the body; every other status falls through and returns
            // null.
            if (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_CREATED || httpCode == HttpURLConnection.HTTP_ACCEPTED) {
                is = conn.getInputStream();
                // The reply must be gzip data; a plain body makes readGzipResponse fail and return
                // null.
                String result = ApiClient.readGzipResponse(is);
                conn.disconnect();
                return result;
            }
        } catch (Exception e) {
            // Any exception is printed and turned into a null result. Examples are a malformed
            // URL, a timeout, or a NullPointerException when compress returned null.
            e.printStackTrace();
        }

        return null;
    }


    /**
     * gzip压缩数据
     *
     * @param data
     * @return
     */
    public static byte[] compress(byte[] data) {
        // Stays null when copying fails, and that null is what the caller receives.
        byte[] byteArr = null;

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzipCopy(in, out);
            // gzipCopy has already closed out; closing a ByteArrayOutputStream has no effect, so
            // toByteArray still returns the complete gzip data.
            byteArr = out.toByteArray();
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            LogUtil.log("数据压缩异常!");
            e.printStackTrace();
        }

        return byteArr;
    }

    /**
     * 文件压缩
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void gzipCopy(InputStream in, OutputStream out) throws IOException {
        // The gzip stream wraps out, so closing it at the end also closes the caller's stream.
        GZIPOutputStream zout = new GZIPOutputStream(out);
        byte[] buffer = new byte[1024];
        int count = 0;
        // Copies in chunks of up to 1024 bytes until read returns -1; for example, 2500 input
        // bytes arrive as reads of 1024, 1024 and 452.
        while ((count = in.read(buffer, 0, buffer.length)) != -1) {
            zout.write(buffer, 0, count);
        }
        // finish writes the remaining compressed data and the gzip trailer; without it the output
        // would be incomplete.
        zout.finish();
        zout.close();
    }

	/**
     * <p/>
     * 读取gzip文件流并进行解压
     *
     * @param is
     * @return
     */
    public static String readGzipResponse(InputStream is) {
        // A null stream is logged and gives null, which sendRequest passes on.
        if (null == is) {
            LogUtil.log("没有输入流========");
            return null;
        }

        try {
            GZIPInputStream gzin = null;
            // The GZIPInputStream constructor reads the gzip header at once and throws an
            // IOException if the data is not gzip; the catch turns that into null.
            gzin = new GZIPInputStream(new BufferedInputStream(is));

            // Logged once the header has been read, before any content is unpacked.
            LogUtil.log("文件解压成功");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int num;

            // Reads until the end of the data, appending each chunk to bos.
            while ((num = gzin.read(buf)) > 0) {
                bos.write(buf, 0, num);
            }
            // Closing gzin also closes the connection's input stream that it wraps.
            gzin.close();
            bos.close();

            // The bytes become a string in the default charset and are then run through
            // Md5Util.decode; the result is the text callers parse as JSON.
            return Md5Util.decode(new String(bos.toByteArray()));
        } catch (IOException e) {
            LogUtil.log("解压文件异常:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // ==== 业务接口

    /**
     * 获取qq和tel信息
     */
    public void fetchSdkInfo() {
        // 获取qq号和电话号码
        try {
            // Reads SDKAppService.deviceInfo and other static fields, so they must be set before
            // this runs; a null deviceInfo throws below, and the catch clears qq and tel.
            JSONObject js_init_data = new JSONObject();
            js_init_data.put("x", SDKAppService.agentId); // 渠道编码
            js_init_data.put("f", SDKAppService.appVersion); // app版本
            js_init_data.put("c", SDKAppService.agentId); // 渠道id
            js_init_data.put("d", SDKAppService.sdkVersion); // sdkVersion

            js_init_data.put("e", SDKAppService.deviceInfo.imei); // imei
            js_init_data.put("o", SDKAppService.deviceInfo.wifiMac); // wifiMac
            js_init_data.put("p", SDKAppService.deviceInfo.osVersion); // sdkOs
            js_init_data.put("q", SDKAppService.deviceInfo.model); // phoneModel
            js_init_data.put("r", SDKAppService.deviceInfo.operator); // mobileProvidersName
            js_init_data.put("s", SDKAppService.deviceInfo.imsi); // imsi
            js_init_data.put("android_id", SDKAppService.deviceInfo.androidId); // android_id

            // Blocks until the server answers or the request fails.
            String data = this.sendRequest(ApiConfig.initDataUrl, js_init_data.toString());
            if (ApiConfig.debugMode) {
                LogUtil.log("SDKManager获取qq与tel返回数据: " + data);
            }

            // A null reply, from no network or a failed request, leaves qq, tel and notice at
            // their previous values.
            if (null != data) {
                JSONObject js_data = new JSONObject(data);
                // The reply nests JSON as a string: the outer object's data field is parsed again
                // as its own JSONObject.
                String information = js_data.getString("data");

                JSONObject js_info = new JSONObject(information);
                // A missing or JSON-null field becomes an empty string.
                SDKAppService.qq = js_info.isNull("z") ? "" : js_info.getString("z");
                SDKAppService.tel = js_info.isNull("b") ? "" : js_info.getString("b");
                // optString also gives an empty string when n is absent.
                SDKAppService.notice = js_info.optString("n");
            }
        } catch (Exception e) {
            // Any failure, including a malformed reply, resets qq and tel to empty strings; notice
            // keeps its previous value.
            SDKAppService.qq = "";
            SDKAppService.tel = "";
            e.printStackTrace();
        }

    }

    /**
     * 用户注册
     *
     * @param params
     * @return
     */
    public ApiResult register(String params) {
        try {
            // The caller's params string is sent as given; sendRequest applies the encoding and
            // compression.
            String data = this.sendRequest(ApiConfig.registerUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("注册返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                // No reply means null, not an empty ApiResult.
                return null;
            }

            ApiResult result = new ApiResult();
            // Registration and the login calls fill the result with parseUser; verification,
            // notices, binding, logout and orders use parseResult.
            result.parseUser(js);
            return result;
        } catch (JSONException e) {
            // A reply that is not valid JSON is printed and gives null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 手机注册
     *
     * @param params
     * @return
     */
    public ApiResult registerByPhone(String params) {
        try {
            // Same flow as register, but posted to ApiConfig.phoneRegisterUrl.
            String data = this.sendRequest(ApiConfig.phoneRegisterUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("手机注册返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseUser(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 微信登陆接口
     *
     * @param params
     * @return
     */
    public ApiResult loginWeChat(String params) {
        try {
            // Same flow as login, posted to ApiConfig.wxLoginUrl.
            String data = this.sendRequest(ApiConfig.wxLoginUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("微信第三方登录 = :" + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseUser(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 验证码接口
     *
     * @param params
     * @return
     */
    public ApiResult verifyCode(String params) {
        try {
            String data = this.sendRequest(ApiConfig.smsCodeUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("验证码返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            // This reply goes through parseResult rather than parseUser.
            result.parseResult(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 登陆接口
     *
     * @param params
     * @return
     */
    public ApiResult login(String params) {
        try {
            String data = this.sendRequest(ApiConfig.loginUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("登陆返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseUser(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实名认证
     *
     * @param params
     * @return
     */

    public ApiResult realNameAuth(String params) {
        try {
            // Posted to ApiConfig.idCheckUrl; the reply is read with parseResult.
            String data = this.sendRequest(ApiConfig.idCheckUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("实名认证返回数据: " + data);
            }
            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }
            ApiResult result = new ApiResult();
            result.parseResult(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

	/**
     * 游戏公告接口
     *
     * @param params
     * @return
     */
    public ApiResult getNotice(String params) {
        try {
            // Posted to ApiConfig.getMsgUrl, while getBulletin uses msgChangeUrl.
            String data = this.sendRequest(ApiConfig.getMsgUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("获取公告返回数据: " + data);
            }
            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }
            ApiResult result = new ApiResult();
            result.parseResult(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 游客登陆接口
     *
     * @param params
     * @return
     */
    public ApiResult loginByAccount(String params) {
        try {
            // Posts to ApiConfig.visitorsUrl instead of loginUrl, but parses the reply with
            // parseUser as login does.
            String data = this.sendRequest(ApiConfig.visitorsUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("登陆返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseUser(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 游客登录手机绑定
     *
     * @param params
     * @return
     */
    public ApiResult bindPhoneForGuest(String params) {
        try {
            // Posted to ApiConfig.bindVisitorsUrl; the reply is read with parseResult.
            String data = this.sendRequest(ApiConfig.bindVisitorsUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("游客登陆手机绑定返回数据: " + data);
            }

            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseResult(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 注销接口
     *
     * @param params
     * @return
     */
    public ApiResult logout(String params) {
        try {
        	// The reply is read with parseResult; a null return does not tell whether the server
        	// ended the session.
        	String data = this.sendRequest(ApiConfig.logoutUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("用户登出返回数据: " + data);
            }
            JSONObject js = null;
            if (null != data) {
                js = new JSONObject(data);
            } else {
                return null;
            }
            ApiResult result = new ApiResult();
            result.parseResult(js);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取支付渠道列表
     *
     * @param appId
     * @param userId
     * @param channelId
     * @param username
     * @param imei
     * @param android_id
     * @return 支付渠道列表
     */
    public List getPayChannels(String appId, String userId, String channelId, String username, String imei, String android_id) {
        try {
            // Unlike the login calls, which take a ready JSON string, this request body is built
            // here from the arguments.
            JSONObject js = new JSONObject();
            js.put("z", appId); // app_id
            js.put("b", userId); // user_id
            js.put("c", channelId); // 渠道id
            js.put("d", username); // 用户名
            js.put("e", imei); // 设备号
            js.put("android_id", android_id); // android_id

            String params = js.toString();
            String data = this.sendRequest(ApiConfig.payChannelsUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("支付渠道返回数据: " + data);
            }

            JSONObject js_data = null;
            JSONArray array = null;

            if (null != data) {
                js_data = new JSONObject(data);
                // A reply without a data array throws JSONException, and the method returns null.
                array = js_data.getJSONArray("data"); // 支付渠道数据
            } else {
                return null;
            }

            List channels = new ArrayList();
            PayChannel item = null;
            JSONObject channel = null;

            // An empty array yields an empty list, not null; each entry becomes one PayChannel in
            // array order.
            for (int i = 0; i < array.length(); i++) {
                channel = array.getJSONObject(i);

                // Missing or JSON-null fields become empty strings, so PayChannel never receives
                // null from here.
                item = new PayChannel(

                        channel.isNull("z") ? "" : channel.getString("z"), // channelIcon
                        channel.isNull("c") ? "" : channel.getString("c"), // channelId
                        channel.isNull("b") ? "" : channel.getString("b"), // channelName
                        channel.isNull("d") ? "" : channel.getString("d")); // channelValue

                channels.add(item);
                item = null;
            }
            return channels;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 订单查询
     *
     * @param appid
     * @param username
     * @param orderType
     * @param page
     * @return
     */
    public String queryOrder(String appid, String username, String orderType, int page) {
        String params = "";
        String data = null;
        try {
            JSONObject js = new JSONObject();
            js.put("z", appid);
            js.put("c", username);
            js.put("b", orderType);
            // page is stored as a JSON number, while the other fields are stored as strings.
            js.put("d", page);
            params = js.toString();
            // The decoded reply is returned as raw text without parsing, so callers parse it
            // themselves; null signals failure.
            data = this.sendRequest(ApiConfig.payRecordsUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("订单查询返回数据: " + data);
            }
            if (null != data) {
                return data;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 通用下单接口
     *
     * @param payChannelId
     * @param amount
     * @param username
     * @param roleId
     * @param serverId
     * @return
     */
    public ApiResult createOrder(String payChannelId, double amount, String username, String roleId, String serverId, String appId, String orderNo, String imei, String agentId, String channelId, String productName, String productDesc, String cpInfo) {
        // The channel is resolved before anything is built. An unknown id returns null without a
        // request, and a null id throws NullPointerException from the string switch, outside the
        // try.
        String url = resolvePayUrl(payChannelId);
        if (null == url) {
            return null;
        }
        try {
            JSONObject js = new JSONObject();
            js.put("z", payChannelId);
            // amount is written as a JSON number, not a string.
            js.put("b", amount);
            js.put("c", username);
            js.put("d", roleId);
            js.put("e", serverId);
            js.put("f", appId);
            js.put("h", imei);
            js.put("j", agentId);
            js.put("k", channelId);
            js.put("l", productName);
            js.put("n", cpInfo);
            js.put("x", orderNo);
            js.put("y", productDesc);
            // The os field is always andr. android_id comes from SDKAppService.deviceInfo rather
            // than the arguments, so deviceInfo must be set beforehand.
            js.put("os", "andr");
            js.put("android_id", SDKAppService.deviceInfo.androidId);

            String params = js.toString();
            String data = this.sendRequest(url, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("下单返回数据: " + data);
            }

            JSONObject js_data = null;
            if (null != data) {
                js_data = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseResult(js_data);

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 上传角色信息接口
     *
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param serverName
     * @param extraData
     */
    public JSONObject uploadRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, JSONObject extraData) {
        String params = "";
        String data = null;
        try {
            JSONObject js = new JSONObject();
            // Reads SDKAppService.appInfo, which must be set beforehand; a null appInfo throws a
            // NullPointerException that the JSONException catch does not stop.
            js.put("z", SDKAppService.appInfo.appId); // 应用id
            js.put("b", SDKAppService.sdkVersion); // sdk version
            js.put("c", roleId);
            js.put("d", roleName);
            js.put("e", roleLevel);
            js.put("f", serverId);
            js.put("x", serverName);
            // extraData is added only when it is non-null and non-empty. It goes in as its string
            // form, so the server gets a JSON string inside the body rather than a nested object.
            if (null != extraData && extraData.length() > 0) {
                js.put("h", extraData.toString());
            }
            js.put("i", SDKAppService.agentId); // 渠道编码
            params = js.toString();
            data = this.sendRequest(ApiConfig.setRoleUrl, params);
            if (ApiConfig.debugMode) {
                LogUtil.log("上传角色信息返回数据: " + data);
            }
            JSONObject js_data = null;
            if (null != data) {
                js_data = new JSONObject(data);
            } else {
                return null;
            }
            // Returns the parsed reply itself, without an ApiResult wrapper.
            return js_data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 游戏公告板
     *
     * @param bulletinInfo
     */
    public ApiResult getBulletin(String bulletinInfo) {
        String data = null;
        try {
            // bulletinInfo is the ready request body and is sent unchanged apart from the
            // transport encoding.
            data = this.sendRequest(ApiConfig.msgChangeUrl, bulletinInfo);
            if (ApiConfig.debugMode) {
                LogUtil.log("公告栏返回数据: " + data);
            }

            JSONObject js_data = null;
            if (null != data) {
                js_data = new JSONObject(data);
            } else {
                return null;
            }

            ApiResult result = new ApiResult();
            result.parseResult(js_data);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps a pay channel id to its ApiConfig URL. Only the six listed ids match, compared
     * case-sensitively; any other id, such as ZFB, gives null, which makes createOrder return
     * null.
     */
    protected String resolvePayUrl(String payChannelId) {
        String url = null;
        switch (payChannelId) {
            case "zfb":// 支付宝支付
                url = ApiConfig.alipayUrl;
                break;
            case "wx":// 微信支付
                url = ApiConfig.wxPayUrl;
                break;
            case "wxwap":// 微信H5支付
                url = ApiConfig.wxH5PayUrl;
                break;
            case "ibpay":// ib支付
                url = ApiConfig.ibPayUrl;
                break;
            case "ptb":
                url = ApiConfig.ttbPayUrl;
                break;
            case "djq":
                url = ApiConfig.djqPayUrl;
                break;
            default:
                break;
        }
        return url;
    }

}
