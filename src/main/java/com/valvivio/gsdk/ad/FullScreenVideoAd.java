/*
 * Abstract base for a full-screen video ad: it carries a placement location, an ad unit ID, a
 * platform name and a public event listener, while loading, showing and releasing are left to
 * subclasses, which report outcomes through that listener.
 */
package com.valvivio.gsdk.ad;

public abstract class FullScreenVideoAd {
    public IFullScreenVideoAdListener listener;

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

    public void setListener(IFullScreenVideoAdListener listener) {
        this.listener = listener;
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

}
