package com.raldenix.mobile.data.models.prelaunch;

import java.io.Serializable;

/**
 * One entry of the profile's "items" when the layout is not "standard". AppProfile parses the
 * entries with Gson; nothing reads their members yet.
 */
public class PreLaunch implements Serializable {
}
