/*
 * Holds event name strings (start, pause, quartiles and others) and turns colon-separated time
 * text into whole seconds. getSkipDurationFromString reads up to three fields from the right, logs
 * each parsed part and returns 0 for null, empty, unparsable or over-long input.
 */
package com.raldenix.mobile.chromecast.models;

import com.raldenix.mobile.utility.LogUtil;

public class AppConstants {
    public static final String START="start";
    public static final String COMPLETE="complete";
    public static final String RESUME="resume";
    public static final String PAUSE="pause";
    public static final String SKIP="skip";
    public static final String FIRST_QUARTILE="firstQuartile";
    public static final String MID_POINT="midpoint";
    public static final String THIRD_QUARTILE="thirdQuartile";
    public static final String IMPRESSION="Impression";
    public static final String ERROR="Error";

    /**
     * Returns seconds; for example "01:02:03" gives 3600 + 120 + 3 = 3723, and "45" gives 45.
     */
    public static int getSkipDurationFromString(String string){
        int skipDuration = 0;
        if (string != null && string.length() > 0) {
            try {
                // A string with more than three parts matches no case below, so every part stays 0
                // and the result is 0.
                String[] strArr = string.split(":");
                int hours = 0, minutes = 0, seconds = 0;
                // Cases fall through: "hh:mm:ss", "mm:ss" or "ss"
                switch (strArr.length) {
                    case 3:
                        hours = Integer.parseInt(strArr[strArr.length - 3]);
                        LogUtil.getInstance().i("strArray", strArr[0] + "===A======" + hours);
                    case 2:
                        minutes = Integer.parseInt(strArr[strArr.length - 2]);
                        LogUtil.getInstance().i("strArray", strArr[1] + "====B=====" + minutes);
                    case 1:
                        seconds = Integer.parseInt(strArr[strArr.length - 1]);
                        LogUtil.getInstance().i("strArray", strArr[strArr.length - 1] + "====C=====" + seconds);
                }


                // Reached only if every parse succeeded; a non-numeric part throws before this
                // line, leaving skipDuration at 0 even when earlier parts parsed.
                skipDuration = hours * 60 * 60 + minutes * 60 + seconds;
            }catch (Exception e){}
            LogUtil.getInstance().i("strArray",string+"========="+skipDuration);
        }
        return skipDuration;
    }
}
