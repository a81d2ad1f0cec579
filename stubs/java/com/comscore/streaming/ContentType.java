// Stand-in for comScore's streaming.ContentType (com.comscore:android-analytics): the content
// media types that ComScoreAnalytic uses.
package com.comscore.streaming;

public class ContentType {

    public static final int LONG_FORM_ON_DEMAND = 1;
    public static final int LIVE = 2;

    private ContentType() {
    }
}
