/*
 * Accessibility service that only logs. For each event that has a source node it logs the node's
 * text, and it logs the whole node when that text is "Increase volume". No event is acted on, and
 * onInterrupt does nothing.
 */
package com.raldenix.mobile.utility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class MyAccessibilityService extends AccessibilityService {

    private static final String TAG = "MyAccessibilityService";

    public MyAccessibilityService() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        AccessibilityNodeInfo source = event.getSource();
        // Some events carry no source node, and these are skipped.
        if (source == null) {
            return;
        }

        LogUtil.getInstance().i(TAG, "onAccessibilityEvent: getText==>" + source.getText());

        // String.equals matches only when getText returns a String with exactly this text, not
        // some other CharSequence with the same characters.
        if ("Increase volume".equals(source.getText())) {
            LogUtil.getInstance().i(TAG, "onAccessibilityEvent: " + source);
        }

    }

    @Override
    public void onInterrupt() {

    }
}
