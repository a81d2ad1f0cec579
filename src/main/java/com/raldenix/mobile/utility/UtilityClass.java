/*
 * Helper methods that all work through the Context given to the constructor: loading fonts,
 * drawables and a JSON asset, formatting date strings as "yyyy-MM-dd" or as "N units ago" labels,
 * formatting audio durations, building styled text, and reading the stored refresh interval.
 * getComScoreDate and getPublishTimeInfo share one input rule: a digit-only string is taken as
 * epoch seconds, and anything else is tried against the patterns in dateFromMultipleFormats. Many
 * methods catch their own exceptions, print the stack trace and return a fallback such as null,
 * -1, 0, "" or a default, so callers must handle those values. Only getHeight16_9Ratio checks the
 * context for null.
 */
package com.raldenix.mobile.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
import com.raldenix.mobile.root.app.AppConst;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityClass {

    /**
     * Every resource, asset, preference and system-service lookup in this class goes through this
     * context.
     */
    private Context context;


    public UtilityClass(Context context) {
        this.context = context;
    }

    /**
     * Looks up "fonts/" plus the given name in the assets. If the file cannot be loaded, the
     * exception is swallowed and null is returned, so callers that apply the result must handle
     * null.
     */
    public Typeface getFontFamily(String fontName) {
        Typeface typeface = null;
        try {
            String path = "fonts/" + fontName;
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    public boolean checkInternetConnection() {
        return new NetworkUtility(context).checkInternetConnection();
    }

    /**
     * True only for one or more ASCII digits, so "", "-5" and "1.5" are all routed to pattern
     * parsing instead of the epoch-seconds path.
     */
    private boolean isNumeric(String value) {
        return value.matches("[0-9]+");
    }

    public String replaceAllOccurrences(String string, CharSequence target, CharSequence replacement) {
        // Pattern.LITERAL makes regex characters in the target match as plain text, and
        // quoteReplacement keeps "$" and "\" in the replacement from being read as group
        // references. For example, replacing "." with "$" in "a.b" gives "a$b".
        return Pattern.compile(target.toString(), Pattern.LITERAL).matcher(string).replaceAll(Matcher.quoteReplacement(replacement.toString()));
    }


    /**
     * Returns "" for null or empty input, and the literal string "null" when parsing fails. The
     * output is formatted in the default time zone, so the same instant can yield different days
     * on different devices.
     */
    public String getComScoreDate(String dateString) {
        String comScoreDate = "";
        if (dateString != null && dateString.length() > 0) {
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            try {
                if (isNumeric(dateString)) {
                    long settime = Long.parseLong(dateString);
                    Calendar cal = Calendar.getInstance(Locale.getDefault());
                    // Digit-only input is epoch seconds, so "1466086100" becomes 1466086100000 ms.
                    // More than 19 digits makes parseLong throw, and the catch below then yields
                    // "null".
                    cal.setTimeInMillis(settime * 1000);
                    comScoreDate = sdf.format(cal.getTime());
                    LogUtil.getInstance().i("result", "====>" + comScoreDate);
                } else {
                    Calendar cal = Calendar.getInstance();
                    // requireNonNull turns an unmatched string into a NullPointerException, which
                    // the catch below maps to "null".
                    cal.setTime(Objects.requireNonNull(dateFromMultipleFormats(dateString)));
                    comScoreDate = sdf.format(cal.getTime());
                    LogUtil.getInstance().d("result", "====>" + comScoreDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                comScoreDate = "null";
            }

        }
        return comScoreDate;
    }

    /**
     * Returns the first successful parse in list order, or null if no pattern matches. Day and
     * month names are parsed only with the Locale.ENGLISH patterns, and the numeric patterns use
     * the device locale.
     */
    private Date dateFromMultipleFormats(String sdate) {
        List<SimpleDateFormat> formats = new ArrayList<SimpleDateFormat>();
        try {
            formats.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH));
            formats.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.ENGLISH));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSzzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSzzzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.Szzzzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH));
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        } catch (Exception e) {

        }


        // Order matters because parse(String) accepts a matching prefix and ignores trailing text.
        // A shorter pattern placed earlier would win over a longer one and drop the time part,
        // which is why "yyyy-MM-dd" is tried last.
        for (SimpleDateFormat format : formats) {

            try {
                Date d = format.parse(sdate);
                return new Date(d.getTime());
            } catch (Exception ex) {
                // try the next format
            }

        }


        return null;
    }


    /**
     * The singular suffix is used only when the count is exactly 1, so 3 with " hour" gives "3
     * hours ago". A negative count is printed as its absolute value with the plural suffix.
     */
    private String getPlural(long time, String msg) {
        try {
            if (time == 1) {
                return Math.abs(time) + msg + " ago";

            } else {
                return Math.abs(time) + msg + "s ago";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return time + msg + "s ago";
        }
    }

    /**
     * Returns an empty SpannableStringBuilder for null or empty input, so the result is never
     * null. FROM_HTML_MODE_LEGACY is used from API 24 and the one-argument form is used below
     * that.
     */
    public Spanned htmlToStringConvert(String value) {
        if (value != null && value.length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(value);
            }
        } else {
            return new SpannableStringBuilder();
        }

    }

    /**
     * Handle time information
     * {1466086100}
     * {Fri, 10 Jun 2016 11:35:00 -0400}
     * {2016-06-17 20:18:33.00000}
     * {2011-08-08 10:00:00}
     **/

    public String getPublishTimeInfo(String stringDate) {
        // Returns "" for null or empty input and the input plus " seconds ago" when no pattern
        // matches. If a digit string is too long to parse, publishTimeMillis stays -1, so dif is
        // roughly the current epoch time and the result is a very large day count.
        Calendar recent = null;
        Calendar showTime = null;
        long publishTimeMillis = -1;
        try {
            if (stringDate != null && stringDate.length() > 0) {
                recent = Calendar.getInstance();
                if (isNumeric(stringDate)) {
                    try {
                        // Numeric input is taken as epoch seconds, so "1466086100" becomes
                        // 1466086100000.
                        publishTimeMillis = Long.parseLong(stringDate) * 1000;

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showTime = Calendar.getInstance();
                        showTime.setTime(Objects.requireNonNull(dateFromMultipleFormats(stringDate)));
                        publishTimeMillis = showTime.getTimeInMillis();
                        System.out.println("RECENT==" + recent.getTime() + " = " + showTime.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return stringDate + " seconds ago";
                    }

                }
                // dif is in milliseconds and the largest unit above zero wins. For example, 90000
                // ms gives minutes 1, so "1 minute ago", and 7200000 ms gives hours 2, so "2 hours
                // ago". A future date makes dif negative and falls through to the seconds branch.
                long dif = recent.getTimeInMillis() - publishTimeMillis;
                // Each unit truncates independently, and only the first nonzero one in day, hour,
                // minute order is used. For example, 86399999 ms gives days 0 and hours 23, so "23
                // hours ago".
                long days = dif / 1000L / (24 * 60 * 60);
                long hours = dif / 1000L / (60 * 60);
                long minutes = dif / 1000L / 60;
                long seconds = dif / 1000L;
                if (days > 0L) {
                    return getPlural(days, " day");

                } else if (hours > 0L) {
                    return getPlural(hours, " hour");
                } else if (minutes > 0L) {
                    return getPlural(minutes, " minute");
                } else {
                    return getPlural(seconds, " second");
                }
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return stringDate + " seconds ago";

        }
    }

    /**
     * Takes a length in whole seconds. From one hour up, for example 3725 gives hours 1, remainder
     * 125, minutes 2 and seconds 5, so "1:02:05 HOUR". Hours are never padded, while minutes and
     * seconds always have two digits.
     */
    public String audioDisplayTime(long audioSeconds) {
        String displayText;
        String hoursText;
        String minText;
        String secText;
        if (audioSeconds >= 60 * 60) {
            long hours = audioSeconds / 3600;
            long remainder = audioSeconds % 3600;
            long minutes = remainder / 60;
            long seconds = remainder % 60;
            secText = seconds < 10 ? "0" + seconds : "" + seconds;
            minText = minutes < 10 ? "0" + minutes : "" + minutes;
            hoursText = hours < 10 ? "" + hours : "" + hours;
            displayText = hours == 1 ? hoursText + ":" + minText + ":" + secText + " HOUR" : hoursText + ":" + minText + ":" + secText + " HOURS";
        } else {
            // Below an hour, minutes are not padded but seconds are: 125 becomes "2:05".
            long minutes = (audioSeconds % 3600) / 60;
            long seconds = audioSeconds % 60;
            secText = seconds < 10 ? "0" + seconds : "" + seconds;
            minText = minutes < 10 ? "" + minutes : "" + minutes;
            if (minutes > 0 && Long.parseLong(secText) > 0 || minutes > 1 && Long.parseLong(secText) == 0)
                displayText = minText + ":" + secText;
            else
                displayText = minText + ":" + secText;

            // The label depends on the value: 59 gives "0:59 SECONDS", 0 or 1 gives "0:00 SECOND"
            // or "0:01 SECOND", 90 gives "1:30 MIN", and 125 gives "2:05 MINS".
            if (minutes < 1 && audioSeconds > 1) {
                displayText = displayText + " SECONDS";
            } else if (audioSeconds < 2) {
                displayText = displayText + " SECOND";
            } else if (minutes < 2) {
                displayText = displayText + " MIN";
            } else {
                displayText = displayText + " MINS";
            }


        }
        return displayText;
    }

    //set image in imageView
    public void setImage(ImageView mImageView, String imgLink) {
        // imgLink is a drawable resource name, not a URL. The id resolved from it is loaded and
        // also used as the placeholder, with disk and memory caching both off.
        try {
            int placeHolderId = getResourceId(imgLink);
            Glide.with(context).load(placeHolderId)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(placeHolderId)).into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getResourceId(String value) {
        try {

            // getIdentifier returns 0 when no drawable has this name, so -1 is returned only when
            // the lookup throws.
            return context.getResources().getIdentifier(value, "drawable", context.getPackageName());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    @SuppressLint("InflateParams")
    public ImageView getImageView(int id) {
        // Inflating against a throwaway LinearLayout parent with attachToRoot false lets the
        // root's layout attributes be resolved without attaching it. The cast is outside the try,
        // so a root that is not an ImageView throws to the caller.
        View convertView = LayoutInflater.from(context).inflate(R.layout.ma_bottom_sheet_item, new LinearLayout(context), false);
        ImageView image = (ImageView) convertView;
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are raw pixels. Weight 1 makes each image share its LinearLayout parent's
            // space equally with other weight-1 children.
            layoutParams.setMargins(12, 0, 12, 9);
            layoutParams.weight = 1;
            image.setId(id);
            image.setLayoutParams(layoutParams);
            image.setBackgroundColor(Color.TRANSPARENT);
            LogUtil.getInstance().d(id + "=UTIL==getId====" + image.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    //get 16:9 view height according to screen size
    public int getHeight16_9Ratio() {
        int my16_9Height = 0;
        if (context != null) {
            int width16_9Ratio = 9;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // Integer math truncates, so a width of 1080 gives 1080 * 9 / 16 = 607. The result
                // is 0 when the context or WindowManager is null.
                my16_9Height = width * width16_9Ratio / 16;
                display.getSize(size);
            }
        }
        return my16_9Height;
    }

    private String inputStreamToString(InputStream inputStream) {
        try {
            // Relies on available() reporting the full length and on a single read filling the
            // buffer. The bytes are decoded with the platform default charset, and null is
            // returned on IOException.
            byte[] buffer = new byte[inputStream.available()];
            int bytesRead = inputStream.read(buffer, 0, buffer.length);
            String outputString = new String(buffer);
            LogUtil.getInstance().i(bytesRead + "inputStreamToString: " + outputString);
            return outputString;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Parses assets/messages.json into MyAppStaticData with Gson and returns null if the asset
     * cannot be opened or read.
     */
    public MyAppStaticData getAppStaticData() {
        InputStream inputStream;
        MyAppStaticData myAppStaticData = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open("messages.json");
            String json = inputStreamToString(inputStream);
            inputStream.close();
            Gson gson = new Gson();
            myAppStaticData = gson.fromJson(json, MyAppStaticData.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return myAppStaticData;
    }

    /**
     * Splits at the last ": ". For "Title: Body", secondPart is "Body" and splitPoint is 11 - 4 -
     * 1 = 6, so "Title:" gets the black typeface and " Body" the medium one, joined by an extra
     * space. Text without ": ", including an empty string, gives splitPoint -1, and substring then
     * throws.
     */
    public CharSequence getModifiedString(String fullText) {
        String[] strings = fullText.split(": ");
        String secondPart = strings[strings.length - 1];

        int splitPoint = fullText.length() - secondPart.length() - 1;


        CharSequence boldText = new SpannableStringBuilder(fullText.substring(0, splitPoint));

        ((Spannable) boldText).setSpan(
                new CustomTypefaceSpan("", getFontFamily(context.getString(R.string.avenir_black))), 0,
                fullText.substring(0, splitPoint).length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        CharSequence normalText = new SpannableStringBuilder(fullText.substring(splitPoint, fullText.length()));

        ((Spannable) normalText).setSpan(
                new CustomTypefaceSpan("", getFontFamily(context.getString(R.string.avenir_medium))), 0,
                fullText.substring(splitPoint, fullText.length()).length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return TextUtils.concat(boldText, " ", normalText);


    }


    /**
     * The argument is both the fallback and the default for the stored minutes, and the result is
     * in milliseconds. For example, a stored 5 gives 300000; a stored 0 with an argument of 10
     * gives 600000; and when both are at most 0 the result is 900000.
     */
    public int updateAppRefreshDuration(int minutes) {
        int seconds = 15 * 60; // default
        try {
            SharedPreferences sp_refresh = context.getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            int refreshTime = sp_refresh.getInt(AppConst.REFRESH_TIME_KEY, minutes);
            seconds = refreshTime * 60;
            if (seconds <= 0 && minutes > 0) {
                seconds = minutes * 60;
            } else if (seconds <= 0) {
                seconds = 15 * 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds * 1000;
    }


    /**
     * For example, "Home" and "Sports" give "Home/Sports", and a null or empty channel name gives
     * the left-nav name alone.
     */
    public String navigationName(String mLeftNavName,String appChannelName){
        String screenName;
        if (appChannelName != null && appChannelName.length() > 0) {
            screenName = mLeftNavName + "/" + appChannelName;
        } else {
            screenName = mLeftNavName;
        }
        return screenName;
    }

    // Hide status bar and navigation bar
    public void hideSystemBar(Activity activity) {
        try {
            // Sets both the fullscreen and hide-navigation flags. showSystemBar clears them by
            // setting SYSTEM_UI_FLAG_VISIBLE.
            if (activity != null && activity.getWindow() != null)
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Show status bar and navigation bar
    public void showSystemBar(Activity activity) {
        try {
            if (activity != null)
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNullOrEmpty(String value) {
        // Treats null, whitespace-only text and the word "null" in any case as empty, for example
        // "  " and "NULL".
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("");
    }


    public boolean isValidColorCode(String colorCode) {
        // Accepts only "#RGB" or "#RRGGBB" in hex of either case: "#fff" passes, while "#ffffffff"
        // and "fff" fail.
        String validColorCode = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
        Pattern regex = Pattern.compile(validColorCode);
        if (colorCode == null)
            return false;
        return regex.matcher(colorCode).matches();
    }

   public String getUpdatedDisplayLimit(MiCategory category, AppConfig config){
        // Uses the category's own limit only when it parses to a positive integer, so "0" or an
        // empty value falls back to the config's limit. A non-numeric, non-empty limit makes
        // parseInt throw to the caller.
        return !isNullOrEmpty(category.getDisplayLimit())&&Integer.parseInt(category.getDisplayLimit())>0?category.getDisplayLimit():config.getCatItemLimit();
   }


}
