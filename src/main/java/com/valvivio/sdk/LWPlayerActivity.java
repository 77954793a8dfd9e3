/*
 * A Unity player activity that adds WeChat registration and login and registers the APK download
 * receiver for its lifetime. It reports lifecycle events to Umeng analytics and records, in the
 * static duration field, the second the activity was last created or resumed. QuitApp ends the app
 * by killing the processes the system lists.
 */
package com.valvivio.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Date;
import java.util.List;

public class LWPlayerActivity extends UnityPlayerActivity {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	//注册微信
	public void RegToWx(String APP_ID)
	{
		// The parameter hides the static APP_ID field, so the id passed in is the one registered.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		System.out.println("========注册微信========");
	}

	//微信登陆
	public void SdkLogin(String scope,String state)
	{
        System.out.println("========微信登录请求========");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = scope;
		req.state = state;
		// RegToWx must run first; until then api is null.
		LWPlayerActivity.this.api.sendReq(req);
    }

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String channel = WalleChannelReader.getChannel(getApplicationContext());
		if(channel == null||channel.isEmpty())
		{

		}

		// Paired with UnRegisterReceiver in onDestroy.
		DownloadUtils.RegisterReceiver(this);

		duration = getSecondTimestampTwo(new Date());
	}

	public void QuitApp() {
		UMGameAgent.onKillProcess(this);
		ActivityManager mActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			// Other processes are killed first, since killing this one ends the loop.
			if (appProcess.pid != Process.myPid()) {
				Process.killProcess(appProcess.pid);
			}
		}
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		duration = getSecondTimestampTwo(new Date());
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);

		int newDuration = getSecondTimestampTwo(new Date());
		// Only a gap of more than 5 seconds resets the mark. For example, resumed at 100 and
		// paused at 107 gives 7, so duration becomes 107 and the line is logged.
		if(newDuration - duration > 5){
			duration = getSecondTimestampTwo(new Date());
			Log.d("test","onPause UserDuration");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadUtils.UnRegisterReceiver(this);
		UmengAnalyticsAgent.OnProfileSignOff();
		int newDuration = getSecondTimestampTwo(new Date());
		if(newDuration - duration > 5){
			duration = getSecondTimestampTwo(new Date());
			Log.d("test","onDestroy UserDuration");
		}
	}

	/**
	 * Returns the date as whole seconds since the epoch, or 0 for null. The milliseconds are
	 * divided by 1000 and the result is parsed back into an int.
	 */
	private int getSecondTimestampTwo(Date date){
		if (null == date) {
			return 0;
		}
		String timestamp = String.valueOf(date.getTime()/1000);
		return Integer.valueOf(timestamp);
	}

	public static int duration;
}
