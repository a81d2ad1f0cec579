// Stand-in for comScore's streaming.AdvertisementType (com.comscore:android-analytics): the ad
// media types that ComScoreAnalytic uses.
package com.comscore.streaming;

public class AdvertisementType {

    public static final int ON_DEMAND_PRE_ROLL = 1;
    public static final int LIVE = 2;

    private AdvertisementType() {
    }
}
