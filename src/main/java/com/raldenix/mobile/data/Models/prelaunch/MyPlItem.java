package com.raldenix.mobile.data.models.prelaunch;

/**
 * Marker for the items of a pre-launch entry, such as ItemPlCategory.
 */
public interface MyPlItem {
}
