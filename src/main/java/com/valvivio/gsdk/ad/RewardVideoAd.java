/*
 * Abstract base for a rewarded video ad that holds its listener, placement location, ad unit ID
 * and platform name; subclasses supply loading, showing and releasing and report results through
 * the public listener field.
 */
package com.valvivio.gsdk.ad;

public abstract class RewardVideoAd {
    public IRewardVideoAdListener listener;


    public void setListener(IRewardVideoAdListener listener) {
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

}
