/*
 * Abstract base for feed ads, shaped like BannerAd: loc, ad id, platform and size fields plus
 * abstract methods to load within a maximum width and height, show at left and top, hide and
 * release. Unlike BannerAd, width and height are protected and read only through getters.
 */
package com.valvivio.gsdk.ad;

public abstract class FeedAd {
    protected String loc;
    protected String adId;
    protected float width;
    protected float height;
    protected String platform;
    public IFeedAdListener listener;

    public void setListener(IFeedAdListener listener) {
        this.listener = listener;
    }

    public String getLoc() {
        return loc;
    }
    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getAdId() { return adId;}
    public void setAdId(String adId) {this.adId = adId;}

    public float getWidth(){ return width;}
    public float getHeight(){return height;}
    public String getPlatform(){return platform;}
    public void setPlatform(String platform){this.platform = platform;}

    public abstract void loadAd(float maxWidth, float maxHeight);
    public abstract void showAd(float left, float top);
    public abstract void hideAd();
    public abstract void releaseAd();
}
