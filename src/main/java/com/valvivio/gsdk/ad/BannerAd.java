/*
 * Abstract base for banner ads. It holds the loc, platform ad id, platform name and size, and
 * leaves loading within a maximum size, showing at a position, hiding and releasing to each
 * platform subclass. AdManager sets the platform right after a backend creates the ad.
 */
package com.valvivio.gsdk.ad;

public abstract class BannerAd {
    protected String loc;
    protected String adId;
    protected String platform;
    public IBannerAdListener listener;
    public float width;
    public float height;

    public void setListener(IBannerAdListener listener){
        this.listener = listener;
    }

    public String getLoc() {
        return loc;
    }
    public void setLoc(String loc) {
        this.loc = loc;
    }
    public String getAdId() {
        return adId;
    }
    public void setAdId(String adId) {
        this.adId = adId;
    }
    public float getWidth(){return width;}
    public float getHeight(){return height;}
    public String getPlatform(){return platform;}
    public void setPlatform(String platform){this.platform = platform;}

    public abstract void loadAd(float maxWidth, float maxHeight);
    public abstract void showAd(float x, float y);
    public abstract void hideAd();
    public abstract void releaseAd();
}
