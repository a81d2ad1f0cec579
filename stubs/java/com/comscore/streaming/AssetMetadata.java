// Stand-in for comScore's streaming.AssetMetadata (com.comscore:android-analytics): what content
// and advertisement metadata share, their media type, length in milliseconds and custom labels.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public abstract class AssetMetadata {

    final int mediaType;
    final long length;
    final Map<String, String> customLabels;

    AssetMetadata(int mediaType, long length, Map<String, String> customLabels) {
        this.mediaType = mediaType;
        this.length = length;
        this.customLabels = new HashMap<>(customLabels);
    }
}
