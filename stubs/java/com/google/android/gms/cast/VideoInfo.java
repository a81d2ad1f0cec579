// Stand-in for Google Cast's VideoInfo: the size of the video the device plays. The stand-in
// device decodes no video, so it never reports one (MediaStatus.getVideoInfo gives null).
package com.google.android.gms.cast;

public final class VideoInfo {

    private VideoInfo() {
    }
}
