/*
 * Abstract base for a splash ad with the same listener, location, ad unit ID and platform fields
 * as the other ad bases, plus an abstract hideAd next to loadAd, showAd and releaseAd for
 * subclasses to implement.
 */
package com.valvivio.gsdk.ad;

public abstract class SplashAd  {
    public ISplashAdListener listener;

    public void setListener(ISplashAdListener listener) {
        this.listener = listener;
    }

    protected String loc;

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    protected String adId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    protected String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void releaseAd();

    public abstract void hideAd();

}
