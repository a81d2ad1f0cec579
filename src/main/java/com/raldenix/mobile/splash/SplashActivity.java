/*
 * Splash screen that loads the app profile and hands it to MainActivity. onCreate captures push
 * extras and asks the presenter for data, which answers through onResponse or onFailure.
 * onResponse sets the analytics flags and starts comScore, then either runs the update prompt or
 * goes straight on; every success path ends in goToNextActivity. A failure shows a two-button
 * dialog: left retries the fetch, right closes the app.
 */
package com.raldenix.mobile.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.HashMap;

public class SplashActivity extends Activity implements SplashContract.SplashView{

    private static final String TAG = "SplashActivity";
    /**
     * Both fields get the same instance, set only in goToNextActivity while analytics is enabled.
     * Because they are static, they outlive this activity.
     */
    public static GoogleAnalytics sAnalytics;
    public static GoogleAnalytics googleAnalytics;
    public static String gaIdPrimary;
    public static String gaIdMaster;
    private SharedPreferences sharedPreferences;
    private SplashContract.SplashPresenter presenter;
    /**
     * Holds versionName parsed as a float; for example "2.1" gives 2.1. If parsing fails it stays
     * 0, so any parseable store version above 0 counts as newer.
     */
    private float appCurrentVersion;
    private DialogsUtil dialogsUtil;
    private AppProfile appProfile;
    private NotificationDataModel notificationDataModel;
    private AppMessages appMessages;
    private UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LogUtil.getInstance().setLoggerEnable(true);
        Intent intent = getIntent();
        // Always created, so it is non-null later. Its fields are null when the launch carried no
        // push extras.
        notificationDataModel = new NotificationDataModel();
        notificationDataModel.setCatID(intent.getStringExtra(AppConst.PUSH_DATA_CAT_ID));
        notificationDataModel.setMediaId(intent.getStringExtra(AppConst.PUSH_DATA_MEDIA_ID));
        notificationDataModel.setMediaType(intent.getStringExtra(AppConst.PUSH_DATA_MEDIA_TYPE));
        sharedPreferences = getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, MODE_PRIVATE);
        try {
            appCurrentVersion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogsUtil = new DialogsUtil(this);
        utilityClass = new UtilityClass(this);
        appMessages = utilityClass.getAppStaticData().getAppMessages();
        LogUtil.getInstance().i(TAG,"onCreate: getCatID====>"+notificationDataModel.getCatID());
        LogUtil.getInstance().i(TAG,"onCreate: getMediaId===>"+notificationDataModel.getMediaId());
        presenter = new SplashPresenterImpl(this,this);
        presenter.getAppData("YOUR_PROFILE_ID");
    }

    @Override
    public void onResponse(AppProfile appProfile) {
        try {
            this.appProfile = appProfile;
            gaIdMaster = appProfile.getConfig().getGoogleAnalyticsMaster();
            gaIdPrimary = appProfile.getConfig().getGoogleAnalytics();
            AppConst.isGoogleAnalyticsEnable = checkAnalyticsData(gaIdMaster, gaIdPrimary);

            //comscore enable
            try {
                AppConfig appConfig = appProfile.getConfig();
                // A missing config or an empty c2 disables comScore. Otherwise c2 becomes the
                // publisher id and collection starts.
                if (appConfig == null || appConfig.getC2() == null || appConfig.getC2().length() <= 0) {
                    MyApplication.isComScoreEnabled = false;
                } else {
                    MyApplication.isComScoreEnabled = true;

                    HashMap persistentLabels = new HashMap();
                    persistentLabels.put("cs_ucfr", "1");

                    PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                            .publisherId(appConfig.getC2())
                            .persistentLabels(persistentLabels)
                            .build();

                    Analytics.getConfiguration().addClient(myPublisherConfig);

                    Analytics.start(getApplicationContext());
                }
            } catch (Exception e) {
                // A comScore setup error only disables comScore; the splash flow below still runs.
                MyApplication.isComScoreEnabled = false;
                e.getMessage();
            }

            // A plain launch has no media id and goes through the update prompt, while a push
            // launch with a media id skips it. The null test always passes because onCreate
            // creates the model.
            if (notificationDataModel != null && notificationDataModel.getMediaId() == null) {
                checkVersionPopUpDialog(appProfile);
            } else {
                goToNextActivity();
            }
        }catch (Exception e){
            // Any exception above, such as a missing config, ends here with the same dialog
            // onFailure shows, so the user can retry or quit.
            String errorMsg;
            if (utilityClass.checkInternetConnection()){
                errorMsg = appMessages.getDataParseErr();
            }else {
                errorMsg = appMessages.getInternetConnectionErr();
            }
            dialogsUtil.showDialogWithTwoButton(this, AppConst.SPLASH_ACTIVITY_INDEX, errorMsg);
            e.printStackTrace();
        }
    }

    /**
     * Reached from onResponse, from the update prompt and from its OK button.
     * setLocalDispatchPeriod takes seconds, so queued hits go out every second. Both fields point
     * at one instance, so the second call repeats the first.
     */
    private void goToNextActivity() {

        if(AppConst.isGoogleAnalyticsEnable) {
            sAnalytics = GoogleAnalytics.getInstance(this);
            googleAnalytics = sAnalytics;
            sAnalytics.setLocalDispatchPeriod(1);
            googleAnalytics.setLocalDispatchPeriod(1);
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConst.MY_APP_PROFILE, appProfile);
        intent.putExtra(AppConst.NOTIFICATION_DATA,notificationDataModel);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, 0);
        // MainActivity is started first, and the splash finishes 300 ms later on the main thread,
        // which keeps it out of the back stack.
        new Handler().postDelayed(this::finish, 300);
    }

    @Override
    public void onFailure(String message) {
        LogUtil.getInstance().i(TAG, "onFailure: "+message);
        String errorMsg;
        if (utilityClass.checkInternetConnection()){
            errorMsg = appMessages.getDataParseErr();
        }else {
            errorMsg = appMessages.getInternetConnectionErr();
        }
        dialogsUtil.showDialogWithTwoButton(this, AppConst.SPLASH_ACTIVITY_INDEX, errorMsg);
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int dialogIndex) {
        LogUtil.getInstance().i(TAG,"dialogLeftButtonPressed: ");
        // Retry repeats the whole fetch, including the client IP step.
        presenter.getAppData("YOUR_PROFILE_ID");
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int dialogIndex) {
        LogUtil.getInstance().i(TAG,"dialogRightButtonPressed: ");
        finishAffinity();
    }

    /**
     * Shows the update prompt on every N-th launch while the store version is newer, where N is
     * the profile's popup counter. With N = 3 and a newer version: counter 0 shows the prompt and
     * stores 1, counters 1 and 2 go on and store 2 and 3, and counter 3 shows it again and stores
     * 1. An up-to-date app stores 0, so the next newer version prompts at once.
     */
    private void checkVersionPopUpDialog(AppProfile appProfile){
        int versionCounter = sharedPreferences.getInt(AppConst.VERSION_COUNTER_KEY, 0);

        float appPlayStoreVersion;
        try {
            // A missing or unparseable store version skips the check and leaves the counter
            // unchanged.
            appPlayStoreVersion = Float.parseFloat(appProfile.getConfig().getAndroidMobileVersion());
        }catch (Exception e){
            goToNextActivity();
            return;
        }

        if (appCurrentVersion < appPlayStoreVersion){
            if (versionCounter == 0 || versionCounter >= appProfile.getCustomProperties().getVersionPopupCounter()){
                String msg = appMessages.getUpdatedVersionAvailableMsg();
                String newMsg = utilityClass.replaceAllOccurrences(msg, AppConst.APP_DISPLAY_NAME, getString(R.string.app_name));
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(AppConst.VERSION_COUNTER_KEY, 1);
                editor.apply();
                dialogsUtil.showDialogWithOKButton(this, AppConst.SPLASH_ACTIVITY_INDEX, newMsg);
            }else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(AppConst.VERSION_COUNTER_KEY, (versionCounter+1));
                editor.apply();
                goToNextActivity();
            }
        }else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(AppConst.VERSION_COUNTER_KEY, 0);
            editor.apply();
            goToNextActivity();
        }
    }

    private boolean checkAnalyticsData(String gaIdMaster, String gaIdPrimary) {

        // True when either id is non-null and non-empty; for example, master null and primary
        // empty gives false.
        return (gaIdMaster != null && gaIdMaster.length() > 0) || (gaIdPrimary != null && gaIdPrimary.length() > 0);

         }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int dialogIndex) {
        goToNextActivity();
    }
}
