/*
 * Stand-in for ExoPlayer 2.10's C: the content types, INDEX_UNSET and TIME_UNSET that
 * PlayerManager uses.
 */
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {
    /** No time, or not known yet. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** No index. */
    public static final int INDEX_UNSET = -1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** One of the TYPE_ values. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    private C() {
    }
}
