package com.valvivio.gsdk;

/**
 * Plain holder of ad SDK init values; ids default to null, debug to false.
 */
public class AdInitParam {
    public String appIdBUAD = null;          //头条广告SDK AppId
    public String appNameBUAD = null;        //头条广告SDK AppName
    public String appIdGDT = null;           //广点通广告SDK AppId
    public boolean debug = false;              //调试开关，开发阶段应该设为true，发布应用前设为false
}
