/*
 * Handles WeChat SDK callbacks and relays results to Unity through UnityPlayer.UnitySendMessage.
 * onCreate and onNewIntent pass the current intent to the IWXAPI, which calls back into onResp. A
 * successful auth response forwards its code to the Unity object "WX", and the activity finishes
 * after any response. Separately, GetUserInfoReq fills furl and openId and starts an HTTPrequest
 * thread, which reads furl, stores the body in a_t_r and forwards it to "UI_Root", so these fields
 * are shared between the caller and that thread.
 */
package com.fennora.lw.islandrp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String AppId = "YOUR_WECHAT_APP_ID";
    public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
    public static final String url1 = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";//获取AccessToken

    public IWXAPI api;
    public String a_t_r;//获取到的网页信息
    public String furl;//获取网页信息的链接
    public String openId;//openId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, AppId, true);
        //将该app注册到微信
        api.registerApp(AppId);
        // handleIntent is what triggers onReq or onResp for an intent the SDK recognizes.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handed to the
        // SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //ReSP返回
    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("微信响应" + baseResp.errCode);
        // Only ERR_OK sends anything to Unity; the other listed codes just log or do nothing, and
        // unlisted codes match no case.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                System.out.println("用户拒绝授权" + baseResp.openId);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                System.out.println("用户取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                System.out.println("用户同意");
                //使用UnitySendMessage传递data数据
                //1.Unity的对应组件名字，2.Unity的事件函数名字，3.参数String
                UnityPlayer.UnitySendMessage("WX", "Auth", ((SendAuth.Resp) baseResp).code);
                break;
        }
        // Runs for every errCode, so this activity closes after each response.
        finish();
    }

    //获取用户信息
    public void GetUserInfoReq(String access_token, String openid) {
        // openId is set from the argument, so the thread picks json_UserInfo unless the caller
        // passes a null openid.
        openId = openid;
        furl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        new HTTPrequest().start();
    }

    //开线程进行http通信
    public class HTTPrequest extends Thread {
        @Override
        public void run() {
            //请求的URL
            String str_url = furl;
            // Cleared first so the body of an earlier request does not carry over into this one.
            a_t_r = "";

            try {
                //创建https链接发送GET请求并获取返回信息
                HttpsURLConnection conn = (HttpsURLConnection) new URL(str_url).openConnection();
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.connect();

                //获取返回的信息
                try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), "utf-8")) {
                    int ch;
                    while ((ch = in.read()) != -1) {
                        a_t_r += (char) ch;
                    }
                }
                System.out.println("HTTP通信成功！" + a_t_r);
            } catch (Exception e) {
                // 链接中带有access_token，不打印
                System.out.println("HTTP通信失败");
                // This literal marks failure and is what the check below compares against.
                a_t_r = "http error";
            }
            // This is a reference comparison: it matches the interned literal set in the catch
            // block, while a body assembled character by character is a separate object.
            if (a_t_r != "http error") {
                if (openId == null) {
                    UnityPlayer.UnitySendMessage("UI_Root", "json_AcToken", a_t_r);
                } else {
                    UnityPlayer.UnitySendMessage("UI_Root", "json_UserInfo", a_t_r);
                }
            }
        }
    }
}
