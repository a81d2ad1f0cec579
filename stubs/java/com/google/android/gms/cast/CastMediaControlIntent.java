// Stand-in for Google Cast's CastMediaControlIntent: the media route control category of a Cast
// receiver application, as MainActivity's route selector and the stand-in device's route use it.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    /**
     * Every Cast category starts with this; the stand-in device answers for any of them.
     */
    public static final String CATEGORY_CAST_PREFIX = "com.google.android.gms.cast.CATEGORY_CAST/";
    /**
     * The id of Google's default media receiver application.
     */
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    private CastMediaControlIntent() {
    }

    /**
     * The control category of the routes that can run the receiver application with this id.
     */
    public static String categoryForCast(String applicationId) {
        return CATEGORY_CAST_PREFIX + applicationId;
    }
}
