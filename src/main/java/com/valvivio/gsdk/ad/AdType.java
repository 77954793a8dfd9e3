package com.valvivio.gsdk.ad;

public enum AdType {
	/**
	 * transformAdType returns this for null or unmatched strings, and such locs are never
	 * preloaded.
	 */
	UNKNOWN,
	REWARD_VIDEO,//激励视频
	FULLSCREEN_VIDEO,//全屏视频
	BANNER,//水平条
	SPLASH,//开屏广告
	FEED,//信息流
}
