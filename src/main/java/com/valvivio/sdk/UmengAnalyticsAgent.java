/*
 * Passes a player's sign-off on to Umeng's game analytics agent.
 */
package com.valvivio.sdk;

import com.umeng.analytics.game.UMGameAgent;

public class UmengAnalyticsAgent {
	// 玩家账号登出友盟游戏统计
	public static void OnProfileSignOff() {
		UMGameAgent.onProfileSignOff();
	}
}
