/*
 * Runs the home screen: a horizontal bottom bar of app menu items, top buttons for settings,
 * search and saved videos, and one fragment container whose content is swapped as menus and
 * categories are picked. The app profile comes from the launching intent, or, when it has no menu
 * items, from the presenter's fetch. startApp then strips home, settings, search and saved-video
 * items out of the menu list and builds the bar from what remains. Every resume and every tick of
 * the MyAppDataRefresh singleton refetches the profile, and onResponse merges the refreshed items
 * into the list by id. Cast state changes, push-notification broadcasts and back presses each look
 * at the fragment now in the container and act on its type. The cast context, session and helper,
 * the casting flag and the highlighted bar position are public static fields, so they outlive a
 * single instance of this activity.
 */
package com.raldenix.mobile.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.raldenix.mobile.R;
import com.raldenix.mobile.analytics.GoogleAnalyticImpl;
import com.raldenix.mobile.apprefresh.MyAppDataRefresh;
import com.raldenix.mobile.chromecast.ClassChromeCast;
import com.raldenix.mobile.chromecast.MyMediaRouterCallback;
import com.raldenix.mobile.chromecast.activity.ExpandedActivity;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.home.adapters.BottomMenuAdapter;
import com.raldenix.mobile.home.fragments.category.CategoryFragment;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.home.fragments.favorites.FavoritesFragment;
import com.raldenix.mobile.home.fragments.searchresult.SearchResultFragment;
import com.raldenix.mobile.home.fragments.settings.SettingFragment;
import com.raldenix.mobile.home.fragments.settings.SettingMenuDescription;
import com.raldenix.mobile.root.BaseFragmentActivity;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.GlobalAppData;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.MenuIconNameList;
import com.raldenix.mobile.utility.RecyclerViewPositionHelper;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements MainContract.MainView, MyAppDataRefresh.MyAppRefreshCallBack {

    private static final String TAG = "MainActivity";
    /**
     * Index of the highlighted bottom-bar item. It becomes -1 when customHighLightSelectedMenuItem
     * selects a top button instead.
     */
    public static int positionAdapter = -1;
    public MyAppStaticData myAppStaticData;
    public int AD_COUNTER = 0;
    /**
     * Name of the menu last reported as a screen view. onCategoryItemClicked joins it with the
     * category name to build the category's screen name.
     */
    public String menuNameForGA = "";
    public RelativeLayout bottomBarLayout, rlBottomMenu, rlTopBarLayout;
    public MediaRouteButton mMediaRouteButton;
    private ImageView leftArrow, rightArrow;
    private RelativeLayout homePageLayout;
    private FragmentManager fragmentManager;
    private MainContract.MainPresenter presenter;
    private NotificationDataModel notificationModel;
    /**
     * Index, inside the menu item at startMenuIndex, of the category named by the pending
     * notification. loadBottomMenu reads it only for notification requests.
     */
    public int notificationCatPosition;
    private DialogsUtil dialogsUtil;
    private UtilityClass utilityClass;
    private MenuIconNameList menuIconNameList;
    private RecyclerView recyclerViewBottomMenu;
    private BottomMenuAdapter bottomMenuAdapter;
    /**
     * Menu list of the current profile. It stays null until startApp runs, and onResponse relies
     * on that to tell a first load from a refresh. After startApp it holds only the items shown in
     * the bottom bar.
     */
    private ArrayList<AppMenuItem> appMenuItems;
    /**
     * Category last opened through onCategoryItemClicked. getSelectedCategory matches its id
     * against refreshed data.
     */
    private MiCategory selectedCategory;
    private ArrayList<ImageView> imgArrayView;
    private LinearLayoutManager layoutManager;
    public ImageButton btnSetting;
    public ImageView btnSearch, btnFavourite;
    /**
     * Index in appMenuItems of the menu whose content is loaded. It is set from the default item,
     * a notification match or a bar tap.
     */
    private int startMenuIndex = 0;
    /**
     * Filled by isSearchOn and isSavedVideosOn, and loaded into the top buttons by loadTopIcon.
     * They stay empty when no such menu item has an icon.
     */
    private String searchMenuIconUrl = "", mSavedVideoMenuIconUrl = "";
    private AppProfile appProfile;
    public boolean isBackKeyPressed = false;
    /**
     * Refresh interval in milliseconds, converted by utilityClass from the configured minutes.
     */
    private int appRefreshDurationInMilliSec;
    private MyAppDataRefresh myAppDataRefresh;
    private GoogleAnalyticImpl googleAnalytic;
    /**
     * Settings item pulled out of the menu list by getSettingMenu. Null hides the settings button.
     * Otherwise the button's click hands this item to the presenter.
     */
    private AppMenuItem settingPageMenu;

    // Cast Implementation
    public static CastContext mCastContext;
    /**
     * True while the cast state is CONNECTED. A tap on the logo opens ExpandedActivity only then.
     */
    public static boolean playingRemotely;
    /**
     * Replaced each time findViewsById runs. The previous helper's listener is removed first.
     */
    public static ClassChromeCast classChromeCast;
    public static CastSession mCastSession;
    private CastStateListener mCastStateListener;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MyMediaRouterCallback mMediaRouterCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // These helpers are built before getData, which reads the static app data through
        // utilityClass.
        dialogsUtil = new DialogsUtil(this);
        utilityClass = new UtilityClass(this);
        menuIconNameList = new MenuIconNameList(this);


        getData();
        LogUtil.getInstance().i(TAG, "onCreate: notificationModel==>" + notificationModel);
        // Views must be bound before startApp sets the top buttons' visibility. The cast context
        // is also set up there.
        findViewsById();
        // The background colour applies only when the customization flag is true and a non-empty
        // colour is given. Color.parseColor throws IllegalArgumentException for a malformed
        // string.
        if (appProfile != null && appProfile.getCustomizationsModel() != null && appProfile.getCustomizationsModel().getAppUseBgBool() != null
                && appProfile.getCustomizationsModel().getAppUseBgBool()) {
            if (appProfile.getCustomizationsModel().getAppBgColor() != null && !utilityClass.isNullOrEmpty(appProfile.getCustomizationsModel().getAppBgColor()))
                homePageLayout.setBackgroundColor(Color.parseColor(appProfile.getCustomizationsModel().getAppBgColor()));
        }


        // The top-button listeners bound in findViewsById read this field only when clicked, so
        // creating the presenter afterwards is enough.
        presenter = new MainPresenterImpl(this);
        fragmentManager = getSupportFragmentManager();


        // A profile with no menu items is fetched instead. The answer arrives in onResponse, which
        // starts the app because appMenuItems is still null.
        if (appProfile == null || appProfile.getAppMenuItems() == null || appProfile.getAppMenuItems().size() == 0) {
            presenter.getAppData("YOUR_APP_ID", false);
        } else {
            startApp(appProfile);
        }
        loadTopIcon();


        // Cast
        initMediaRouter();

        // The theme's remote-route drawable is read once. The listener below tints and reuses this
        // same Drawable instance. The TypedArray is recycled right after the read.
        Context castContext = new ContextThemeWrapper(this, R.style.Theme_MediaRouter);
        TypedArray a = castContext.obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);

        Drawable mediaRouteButtonDrawable = a.getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        a.recycle();

            // Registered with the cast context in onResume and removed in onPause. The session is
            // re-read on every state change, but the rest is skipped while
            // DialogsUtil.myCustomDialog is showing.
            mCastStateListener = newState -> {

                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                if (DialogsUtil.myCustomDialog != null && DialogsUtil.myCustomDialog.isShowing()) {
                    return;
                }
                // On connect the screen is locked to portrait, and whichever player fragment is
                // showing hands its playback to the cast device. Other fragments are left as they
                // are.
                if (newState == CastState.CONNECTED) {
                    rotationOff();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);

                    if (fragment instanceof VideoEpisodeFragment) {
                        ((VideoEpisodeFragment) fragment).stopPlayerStartChromeCast();

                    } else if (fragment instanceof FavoritesFragment) {

                        ((FavoritesFragment) fragment).stopPlayerStartChromeCast();

                    } else if (fragment instanceof SearchResultFragment) {
                        ((SearchResultFragment) fragment).stopPlayerStartChromeCast();

                    } else if (fragment instanceof AudioEpisodeFragment) {
                        ((AudioEpisodeFragment) fragment).stopPlayerStartChromeCast();

                    }
                    playingRemotely = true;

                    // The connected icon takes the profile's focus colour when one is set.
                    // Otherwise it keeps the theme's tint.
                    if (appProfile != null && appProfile.getCustomizationsModel() != null && appProfile.getCustomizationsModel().getAppFocusSelColor() != null && !utilityClass.isNullOrEmpty(appProfile.getCustomizationsModel().getAppFocusSelColor())) {
                        DrawableCompat.setTint(mediaRouteButtonDrawable, Color.parseColor(appProfile.getCustomizationsModel().getAppFocusSelColor()));
                    }
                    mMediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
                } else if (newState == CastState.NOT_CONNECTED) {
                    LogUtil.getInstance().e("THREAD", "======ELSE");
                    playingRemotely = false;
                    DrawableCompat.setTint(mediaRouteButtonDrawable, ContextCompat.getColor(this, R.color.white));
                    mMediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
                }
            };


    }

    /**
     * Returns the index of the first category whose id equals the notification's category id. It
     * returns -1 when there is no notification or no match, or when an exception is caught, such
     * as a null list or a null id. Example: with notification id "7" and category ids ["3", "7"],
     * the loop returns 1.
     */
    public int getNotificationCatPosition(ArrayList<MiCategory> miCategories) {
        int position = -1;
        try {
            if (notificationModel != null) {
                for (int i = 0; i < miCategories.size(); i++) {
                    if (notificationModel.getCatID().equals(miCategories.get(i).getId())) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Order matters here. isSearchOn and isSavedVideosOn read the search and saved items' icon
     * URLs and set the top buttons' visibility. They must run before removeSavedVideosItems and
     * removeSearchItems take those items out of the menu list.
     */
    private void startApp(AppProfile appProfile) {

        appMenuItems = appProfile.getAppMenuItems();

        // Home items go first, and getSettingMenu then removes at most one settings item. So
        // settingPageMenu and the button visibility below reflect the list after those removals.
        removeHomeItems(appMenuItems);
        settingPageMenu = getSettingMenu();

        if (settingPageMenu == null)
            btnSetting.setVisibility(View.GONE);
        else
            btnSetting.setVisibility(View.VISIBLE);

        if (isSearchOn())
            btnSearch.setVisibility(View.VISIBLE);
        else
            btnSearch.setVisibility(View.GONE);

        if (isSavedVideosOn())
            btnFavourite.setVisibility(View.VISIBLE);
        else
            btnFavourite.setVisibility(View.GONE);

        // getData normally fills this already. The fallback keeps the analytics and refresh setup
        // below from reading a null.
        if (myAppStaticData == null)
            myAppStaticData = utilityClass.getAppStaticData();

        // Analytics must exist before loadBottomMenus, because loadBottomMenu reports a screen
        // view through it.
        googleAnalytic = new GoogleAnalyticImpl(this, myAppStaticData.getAppConfig().getPlatformName());
        removeSavedVideosItems(appMenuItems);
        removeSearchItems(appMenuItems);
        // The default index is computed after all removals, so it indexes the bar list. Example:
        // [Home, News(default), Live] becomes [News, Live] after Home is removed, so the index is
        // 0, not 1.
        startMenuIndex = getDefaultMenuIndex();
        boolean foundNoti = false;
        // A pending notification overrides the default. The first menu item holding the notified
        // category becomes the start menu, and its category index is kept for loadBottomMenu.
        try {
            if (notificationModel != null) {
                for (int i = 0; i < appMenuItems.size(); i++) {
                    int position = getNotificationCatPosition(appMenuItems.get(i).getCategories());
                    if (position != -1) {

                        notificationCatPosition = position;
                        startMenuIndex = i;
                        foundNoti = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBottomMenus(foundNoti);

        // The refresher is a singleton that may already be ticking for an earlier instance. It is
        // started only when its thread is not running.
        appRefreshDurationInMilliSec = utilityClass.updateAppRefreshDuration(myAppStaticData.getAppConfig().getRefreshTimeInMinutes());
        myAppDataRefresh = MyAppDataRefresh.getInstance(this);
        if (!myAppDataRefresh.isThreadRunning())
            myAppDataRefresh.startHandler(appRefreshDurationInMilliSec);
    }

    /**
     * Returns true at the first search item. Its icon replaces searchMenuIconUrl only when the
     * icon is non-empty.
     */
    private boolean isSearchOn() {
        if (appMenuItems != null && appMenuItems.size() > 0) {
            for (int i = 0; i < appMenuItems.size(); i++) {
                if (appMenuItems.get(i) != null && appMenuItems.get(i).isSearch()) {
                    if (!utilityClass.isNullOrEmpty(appMenuItems.get(i).getIcon()))
                        searchMenuIconUrl = appMenuItems.get(i).getIcon();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * remove(i--) steps back one place, so the element that shifts into slot i is checked too.
     * Example: [H, H, A] loses index 0, i returns to 0, the second H is removed, and [A] remains.
     */
    private void removeHomeItems(ArrayList<AppMenuItem> appMenuItems) {
        if (appMenuItems != null && appMenuItems.size() > 0) {
            for (int i = 0; i < appMenuItems.size(); i++) {
                if (appMenuItems.get(i) != null && appMenuItems.get(i).isHome()) {
                    appMenuItems.remove(i--);
                }
            }
        }
    }

    /**
     * Besides the result, a match sets the global mIsSavedIcon flag and records the item's
     * non-empty icon URL.
     */
    private boolean isSavedVideosOn() {
        if (appMenuItems != null && appMenuItems.size() > 0) {
            for (int i = 0; i < appMenuItems.size(); i++) {
                if (appMenuItems.get(i) != null && appMenuItems.get(i).getIs_saved_videos()) {
                    GlobalAppData.getInstance().mIsSavedIcon = appMenuItems.get(i).getIs_saved_videos();
                    if (!utilityClass.isNullOrEmpty(appMenuItems.get(i).getIcon()))
                        mSavedVideoMenuIconUrl = appMenuItems.get(i).getIcon();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same step-back removal as removeHomeItems, applied to every saved-video item.
     */
    private void removeSavedVideosItems(ArrayList<AppMenuItem> appMenuItems) {
        if (appMenuItems != null && appMenuItems.size() > 0) {
            for (int i = 0; i < appMenuItems.size(); i++) {
                if (appMenuItems.get(i) != null && appMenuItems.get(i).getIs_saved_videos()) {
                    appMenuItems.remove(i--);
                }
            }
        }
    }

    /**
     * Same step-back removal, applied to every search item.
     */
    private void removeSearchItems(ArrayList<AppMenuItem> appMenuItems) {
        if (appMenuItems != null && appMenuItems.size() > 0) {
            for (int i = 0; i < appMenuItems.size(); i++) {
                if (appMenuItems.get(i) != null && appMenuItems.get(i).isSearch()) {
                    appMenuItems.remove(i--);
                }
            }
        }
    }

    /**
     * Either extra may be absent, which leaves the field null. onCreate and startApp both check
     * for null before using them.
     */
    private void getData() {
        appProfile = (AppProfile) getIntent().getSerializableExtra(AppConst.MY_APP_PROFILE);
        notificationModel = (NotificationDataModel) getIntent().getSerializableExtra(AppConst.NOTIFICATION_DATA);
        myAppStaticData = utilityClass.getAppStaticData();
    }

    private void findViewsById() {
        homePageLayout = findViewById(R.id.home_page_layout);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        rlTopBarLayout = findViewById(R.id.top_bar_layout);
        btnSetting = findViewById(R.id.btn_setting);
        btnSearch = findViewById(R.id.btn_search);
        btnFavourite = findViewById(R.id.btn_favourite);
        // Top buttons are reset before startApp decides their visibility. So search and saved are
        // recoloured only if their layout default is visible.
        unSelectTopMenuButton();
        // settingPageMenu is read when the button is clicked, not when the listener is set, so the
        // item found later by startApp is the one passed.
        btnSetting.setOnClickListener(v -> {
            presenter.onHeaderItemClicked(v.getId(), settingPageMenu);
        });
        btnSearch.setOnClickListener(v -> {
            presenter.onHeaderItemClicked(v.getId(), null);
        });
        btnFavourite.setOnClickListener(v -> {
            presenter.onHeaderItemClicked(v.getId(), null);
        });

        try {
            // The helper of an earlier screen is replaced, and its session listener goes with it.
            if (classChromeCast != null) classChromeCast.removeCastListener();
            classChromeCast = new ClassChromeCast(this);
            classChromeCast.setupCastListener();
            // Any exception in this block is caught. That can leave mCastContext null, and
            // onResume and onPause check for null before using it.
            mCastContext =  CastContext.getSharedInstance(getApplicationContext());
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logo acts as a shortcut to the expanded cast controller only while casting.
        // Otherwise the tap is just logged.
        findViewById(R.id.logo).setOnClickListener(v->{
            if(playingRemotely) {
                try {
                    startActivity(new Intent(this, ExpandedActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                LogUtil.getInstance().i(TAG,"findViewsById: ");
            }
        });

    }

    /**
     * Both the first load and timed refreshes end here. A refresh replaces each local item with
     * the server item of the same id, ignoring case, and drops that server item from the server
     * list. Local items missing from the server stay, and server-only items are never added.
     * Example: local [a, b] with server [b, c, a] ends as [a', b'], and c is ignored.
     */
    @Override
    public void onResponse(AppProfile appProfile, boolean isAppRefresh) {
        this.appProfile = appProfile;
        LogUtil.getInstance().i(TAG, "onResponse: " + isAppRefresh);
        if (isAppRefresh && appMenuItems != null) {
            ArrayList<AppMenuItem> serverMenuItems = appProfile.getAppMenuItems();
            for (int i = 0; i < appMenuItems.size(); i++) {
                for (int j = 0; j < serverMenuItems.size(); j++) {
                    if (appMenuItems.get(i).getId().equalsIgnoreCase(serverMenuItems.get(j).getId())) {
                        appMenuItems.set(i, serverMenuItems.get(j));
                        serverMenuItems.remove(serverMenuItems.get(j));
                        LogUtil.getInstance().i(TAG, i + "==onResponse: APP_REFRESH=> " + appMenuItems.get(i).getName());
                    }

                }
            }
            // Only the visible fragment is updated, using the menu at startMenuIndex. Episode
            // fragments get the refreshed category with selectedCategory's id, or null when none
            // matches. Exceptions are swallowed.
            Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
            try {
                if (fragment instanceof CategoryFragment) {
                    ((CategoryFragment) fragment).updateCategory(appMenuItems.get(startMenuIndex));
                    ((CategoryFragment) fragment).stopPullToRefresh();

                } else if (fragment instanceof VideoEpisodeFragment) {

                    ((VideoEpisodeFragment) fragment).refreshEpisodeCategory(getSelectedCategory(appMenuItems.get(startMenuIndex).getCategories()));

                } else if (fragment instanceof AudioEpisodeFragment) {
                    ((AudioEpisodeFragment) fragment).refreshEpisodeCategory(getSelectedCategory(appMenuItems.get(startMenuIndex).getCategories()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The refresher is rescheduled only after a successful refresh, using the current
            // configured interval.
            appRefreshDurationInMilliSec = utilityClass.updateAppRefreshDuration(myAppStaticData.getAppConfig().getRefreshTimeInMinutes());
            myAppDataRefresh.startHandler(appRefreshDurationInMilliSec);
        } else if (appMenuItems == null) {
            // Whichever fetch answers first, the first load or a refresh, starts the app once.
            startApp(appProfile);
        }
    }

    @Override
    public void onFailure(String failureMessage, boolean isAppRefresh) {
        LogUtil.getInstance().i(TAG, isAppRefresh + "==onFailure: " + failureMessage);
    }

    /**
     * Returns the category whose id equals selectedCategory's id, ignoring case. It returns null
     * when none matches, or when selectedCategory or the list is null and the exception is caught.
     */
    private MiCategory getSelectedCategory(ArrayList<MiCategory> categories) {
        MiCategory miCategory = null;
        try {
            for (MiCategory category : categories) {
                if (category.getId().equalsIgnoreCase(selectedCategory.getId())) {
                    return category;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miCategory;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the refresher through its callback interface and directly from onResume. The true
     * flag makes onResponse merge the data rather than start the app, unless the app has not
     * started yet.
     */
    @Override
    public void appRefreshCallBack() {
        LogUtil.getInstance().i(TAG, "appRefreshCallBack: ");
        presenter.getAppData("YOUR_APP_ID", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start points the shared refresher back at this instance, pairing with the clear in
        // onStop.
        MyAppDataRefresh.getInstance(this).setInterFace(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Timed refreshes no longer reach this instance until onStart points the refresher here
        // again.
        MyAppDataRefresh.getInstance(this).setInterFace(null);
    }

    /**
     * isNotificationRequest tells whether startMenuIndex came from a notification match. If so,
     * the first content loaded opens the notified category.
     */
    private void loadBottomMenus(boolean isNotificationRequest) {
        if (appMenuItems != null) {
            imgArrayView = new ArrayList<>();
            rlBottomMenu = findViewById(R.id.rl_bottom_menu_parent);
            leftArrow = findViewById(R.id.left_arrow);
            rightArrow = findViewById(R.id.right_arrow);
            // The arrows start as they would at the list's start. The scroll listener corrects
            // them once a scroll settles.
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            // Scrolls so the item before the first fully visible one comes into view. Example:
            // first fully visible 3 scrolls to 2. The post defers the position lookup until the
            // current event has been handled.
            leftArrow.setOnClickListener(v -> {
                try {
                    RecyclerViewPositionHelper recyclerViewPositionHelper = new RecyclerViewPositionHelper(recyclerViewBottomMenu);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        LogUtil.getInstance().i(TAG, "run: startMenuIndex==>" + startMenuIndex);
                        recyclerViewBottomMenu.smoothScrollToPosition(
                                recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition() - 1);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Mirror of the left arrow: scrolls to one past the last fully visible item, for
            // example from 4 to 5.
            rightArrow.setOnClickListener(v -> {
                try {
                    RecyclerViewPositionHelper recyclerViewPositionHelper = new RecyclerViewPositionHelper(recyclerViewBottomMenu);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        LogUtil.getInstance().i(TAG, "run: " + startMenuIndex);
                        recyclerViewBottomMenu.smoothScrollToPosition(recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition() + 1);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            rlBottomMenu.setVisibility(View.VISIBLE);
            // One ImageView per menu item, at the same index as appMenuItems. They are handed to
            // customHighLightSelectedMenuItem, which compares only their ids with the top buttons.
            for (int i = 0; i < appMenuItems.size(); i++) {
                imgArrayView.add(i, utilityClass.getImageView(i));
            }
            recyclerViewBottomMenu = findViewById(R.id.rv_bottom_menu);
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recyclerViewBottomMenu.setLayoutManager(layoutManager);
            // The adapter's width is the shorter screen side minus 44 dp, so item sizing does not
            // change with orientation. Example: 1080×2280 px at density 3 gives 1080 − 132 = 948
            // px.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                float screenWidth;
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                if (width < height) {
                    screenWidth = ((size.x) - (44 * displayMetrics.density));
                } else {
                    screenWidth = (size.y) - (44 * displayMetrics.density);
                }
                bottomMenuAdapter = new BottomMenuAdapter(appMenuItems, appProfile.getCustomizationsModel(), this, screenWidth);
            }
            recyclerViewBottomMenu.setAdapter(bottomMenuAdapter);

            // Up to 40 off-screen item views stay bound, so scrolling back does not rebind them.
            // Fixed size means adapter changes do not resize the RecyclerView.
            recyclerViewBottomMenu.setItemViewCacheSize(40);
            recyclerViewBottomMenu.setHasFixedSize(true);

            // Item taps go to the presenter and come back to this activity as onMenuItemClicked.
            bottomMenuAdapter.setClickListener(presenter);
            recyclerViewBottomMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    LogUtil.getInstance().d(TAG, "=onScrollStateChanged==="
                            + layoutManager.findFirstCompletelyVisibleItemPosition());

                    // When a scroll settles, the arrows follow what is fully visible. At the first
                    // item only the right arrow shows. When the last item is fully visible (index
                    // above size−2) only the left arrow shows. Otherwise both show. Example with 8
                    // items: last fully visible 7 > 6 hides the right arrow. If everything fits,
                    // the first-item branch wins.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                            layoutManager.findLastCompletelyVisibleItemPosition() > appMenuItems.size() - 2) {
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

                            leftArrow.setVisibility(View.GONE);
                            rightArrow.setVisibility(View.VISIBLE);
                        } else if (layoutManager.findLastCompletelyVisibleItemPosition() > appMenuItems.size() - 2) {

                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.GONE);                        }
                    } else {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);                    }
                    super.onScrollStateChanged(recyclerView, state);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // The order is: scroll to the start menu, record it as highlighted, load its content,
            // then reset the top-button colours.
            recyclerViewBottomMenu.smoothScrollToPosition(startMenuIndex);
            positionAdapter = startMenuIndex;
            loadBottomMenu(positionAdapter, isNotificationRequest);
            customHighLightSelectedMenuItem(imgArrayView.get(startMenuIndex), false);
        }
    }

    /**
     * Decides what a menu item opens. A non-notification load clears notificationModel, so the
     * fragments built here get null, and it opens the first category.
     */
    private void loadBottomMenu(int selectedIndex, boolean isNotificationRequest) {
        AppMenuItem appMenuItem = appMenuItems.get(selectedIndex);
        int notiCatPosition = 0;
        if (isNotificationRequest) {
            notiCatPosition = notificationCatPosition;
        } else {
            notificationModel = null;
        }

        if (appMenuItem != null) {
            menuNameForGA = appMenuItem.getName();
            googleAnalytic.trackScreenView(menuNameForGA);
            // A single category that is not of page type, in an item that is not a settings menu,
            // opens directly as episodes without a back-stack entry. A single page category, or
            // several categories, shows the CategoryFragment listing instead. Example: a menu
            // holding one video category goes straight to its episodes.
            if (appMenuItem.getCategories().size() == 1 && !isSettingMenu(appMenuItem)) {
                if (appMenuItem.getCategories().get(0).getType().equalsIgnoreCase(AppConst.CATEGORY_TYPE_PAGE))
                    loadFragment(CategoryFragment.newInstance(appMenuItem, appProfile.getCustomizationsModel(), myAppStaticData, notificationModel), false);
                else {
                    onCategoryItemClicked(appMenuItem.getCategories().get(notiCatPosition), notiCatPosition, false, false, notificationModel);
                }
            } else {
                loadFragment(CategoryFragment.newInstance(appMenuItem, appProfile.getCustomizationsModel(), myAppStaticData, notificationModel), false);
            }
        }
        // Only a notification load moves the highlighted position. A normal load leaves it for the
        // caller to set.
        positionAdapter = (isNotificationRequest) ? startMenuIndex : positionAdapter;
        // With false, this call only recolours the top buttons and locks portrait. The image
        // passed matters only through its id.
        customHighLightSelectedMenuItem(imgArrayView.get(startMenuIndex), false);
    }

    /**
     * Before the swap, an outgoing episode fragment stops its watch-all mode. An outgoing
     * player-hosting fragment clears the global CAN_PLAYER_START flag. Replace keeps a single
     * fragment in the container.
     */
    private void loadFragment(Fragment fragment, boolean isAddTobackStack) {
        Fragment homeFragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
        if (homeFragment instanceof VideoEpisodeFragment) {
            ((VideoEpisodeFragment) homeFragment).isWatchAll = false;
        } else if (homeFragment instanceof AudioEpisodeFragment) {
            ((AudioEpisodeFragment) homeFragment).isWatchAll = false;
        }
        if (homeFragment instanceof VideoEpisodeFragment || homeFragment instanceof AudioEpisodeFragment ||
                homeFragment instanceof FavoritesFragment || homeFragment instanceof SearchResultFragment) {
            AppConst.CAN_PLAYER_START = false;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Enter slides in from the left, and the popped fragment slides out to the right on back.
        // The exit and pop-enter use no animation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_right);


        fragmentTransaction.replace(R.id.home_fragment_container, fragment);

        // Only top-button pages and category opens that ask for it get a back-stack entry, so back
        // returns to the previous content.
        if (isAddTobackStack)
            fragmentTransaction.addToBackStack(null);
        // commit runs asynchronously, so findFragmentById still returns the old fragment until the
        // transaction executes.
        fragmentTransaction.commit();
    }

    /**
     * When a top button is chosen, the old bottom position is rebound first and then cleared to
     * -1. Reversing these two steps would rebind position -1 instead. Exceptions are swallowed,
     * for example when the adapter is not built yet.
     */
    public void customHighLightSelectedMenuItem(View selectedImageView, boolean isTopButtonSelected) {
        try {
            if (isTopButtonSelected) {
                bottomMenuAdapter.notifyItemChanged(positionAdapter);
                positionAdapter = -1;

            }
            selectTopMenuButton(selectedImageView);
            rotationOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings button gets its grey-off image. Search and saved are tinted white only if they
     * are currently visible.
     */
    private void unSelectTopMenuButton() {
        btnSetting.setImageResource(R.drawable.settings_grey_off);
        if (btnSearch.getVisibility() == View.VISIBLE)
            btnSearch.setColorFilter(ContextCompat.getColor(this, R.color.white));
        if (btnFavourite.getVisibility() == View.VISIBLE)
            btnFavourite.setColorFilter(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * The selected colour is the profile's focus colour when set, otherwise mobile_color. The
     * button whose id matches the passed view gets it, and the other two go white. A view matching
     * no button id leaves all three white.
     */
    private void selectTopMenuButton(View selectedImageView) {
        int mAppFocusSelColor;
        if (appProfile != null && appProfile.getCustomizationsModel() != null && appProfile.getCustomizationsModel().getAppFocusSelColor() != null && !utilityClass.isNullOrEmpty(appProfile.getCustomizationsModel().getAppFocusSelColor()))
            mAppFocusSelColor = Color.parseColor(appProfile.getCustomizationsModel().getAppFocusSelColor());
        else
            mAppFocusSelColor = ContextCompat.getColor(this, R.color.mobile_color);

        if (selectedImageView.getId() == btnSetting.getId())
            btnSetting.setColorFilter(mAppFocusSelColor);
        else
            btnSetting.setColorFilter(ContextCompat.getColor(this, R.color.white));

        if (selectedImageView.getId() == btnFavourite.getId()) {
            btnFavourite.setColorFilter(mAppFocusSelColor);
        } else btnFavourite.setColorFilter(ContextCompat.getColor(this, R.color.white));


        if (selectedImageView.getId() == btnSearch.getId())
            btnSearch.setColorFilter(mAppFocusSelColor);
        else
            btnSearch.setColorFilter(ContextCompat.getColor(this, R.color.white));


    }

    /**
     * Each URL loads with automatic disk caching, showing its placeholder while loading and the
     * same drawable on error. The white tint set afterwards stays on the ImageView when Glide
     * swaps the drawable.
     */
    private void loadTopIcon() {
        Glide.with(this)
                .load(searchMenuIconUrl)
                .placeholder(R.drawable.search_grey_off)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .error(R.drawable.search_grey_off)
                .into(btnSearch);
        Glide.with(this)
                .load(mSavedVideoMenuIconUrl)
                .placeholder(R.drawable.saved_blank_icon)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .error(R.drawable.saved_blank_icon)
                .into(btnFavourite);
        setDefaultIconColor();
    }

    public void setDefaultIconColor() {
        btnSearch.setColorFilter(ContextCompat.getColor(this, R.color.white));
        btnFavourite.setColorFilter(ContextCompat.getColor(this, R.color.white));
        btnSetting.setColorFilter(ContextCompat.getColor(this, R.color.white));

    }

    /**
     * Online taps clear the whole back stack, dropping top-button pages and category drill-ins.
     * They then load the tapped item's content and reset the top buttons. The tapped index is
     * recorded as both highlighted and current only after loadBottomMenu has run.
     */
    @Override
    public void onMenuItemClicked(AppMenuItem appMenuItem, View selectedView, int position) {
        if (utilityClass.checkInternetConnection()) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            loadBottomMenu(position, false);
            customHighLightSelectedMenuItem(imgArrayView.get(position), false);
            setDefaultIconColor();
            positionAdapter = position;
            startMenuIndex = position;
            // With more than five items, the bar scrolls so a neighbour of the tapped item shows.
            // A tap right of the first fully visible item scrolls to position+1, and any other tap
            // to position−1. The two ends jump there directly and hide their arrow. Example with 8
            // items and first visible 2: tapping 4 scrolls to 5, and tapping 7 jumps to 7 and
            // hides the right arrow.
            if (appMenuItems.size() > 5) {
                try {
                    if (position > layoutManager.findFirstCompletelyVisibleItemPosition()) {
                        if (position == (appMenuItems.size()- 1)){
                            rightArrow.setVisibility(View.GONE);
                        recyclerViewBottomMenu.scrollToPosition(position);
                    }
                        else
                            recyclerViewBottomMenu.smoothScrollToPosition(position + 1);
                    } else {
                        if (position == 0){
                            leftArrow.setVisibility(View.GONE);
                        recyclerViewBottomMenu.scrollToPosition(position);

                    }
                        else
                            recyclerViewBottomMenu.smoothScrollToPosition(position - 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Offline, nothing changes on screen. A two-button dialog tagged as the app-menu case
            // is shown with the connection error, and the presenter is passed in.
            dialogsUtil.showDialogWithTwoButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_APP_MENU, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    /**
     * Resets the retry counter for every category. Context "pc" opens the audio fragment, any other
     * non-null context opens the video fragment, and a null context opens SettingMenuDescription
     * with AppConst.MAIN_ACTIVITY_INDEX. The append-title flag applies only to "ls".
     */
    @Override
    public void onCategoryItemClicked(MiCategory category, int itemPosition, boolean isWatchAll, boolean isBackStack, NotificationDataModel notificationDataModel) {
        AppConst.RETRY_AND_NEXT_COUNTER = 0;
        if (utilityClass.checkInternetConnection()) {
            // A new analytics instance reports each category view under the name built from the
            // current menu and the category.
            new GoogleAnalyticImpl(this, myAppStaticData.getAppConfig().getPlatformName()).trackScreenView(utilityClass.navigationName(menuNameForGA, category.getName()));
            // Recorded before the fragment is built, so a later refresh can find the same category
            // by id.
            selectedCategory = category;
            Fragment fragment;
            if (category.getContext() != null) {
                if (category.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_PC))
                    fragment = AudioEpisodeFragment.newInstance(category, appProfile.getCustomizationsModel(), isWatchAll, myAppStaticData, appProfile.getConfig(), notificationDataModel);
                else {
                    // Title appending needs both the "ls" context and the profile's custom flag.
                    boolean isAppendTitleEnable = category.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS) &&
                            appProfile.getCustomProperties().getFlagForAppendTitleInVast();
                    fragment = VideoEpisodeFragment.newInstance(category, appProfile.getCustomizationsModel(), isWatchAll, myAppStaticData, appProfile.getConfig(), isAppendTitleEnable, notificationDataModel);
                }
            } else  {
                fragment = SettingMenuDescription.newInstance(category, appProfile.getCustomizationsModel(), AppConst.MAIN_ACTIVITY_INDEX);
            }

            loadFragment(fragment, isBackStack);
        } else {
            // Offline, the counter is still reset, but no fragment changes. The dialog carries the
            // category tag.
            dialogsUtil.showDialogWithTwoButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_CATEGORY, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    /**
     * Tag MAIN_ACTIVITY_INDEX_NOTIFICATION is the push-notification dialog, and its left button
     * opens the stored notification menu and category. Any other tag reloads the current menu
     * without a notification.
     */
    @Override
    public void onLeftButtonClicked(int tag) {
        // For a notification, startMenuIndex and notificationCatPosition were already set by the
        // broadcast receiver when it found the category.
        if (tag == AppConst.MAIN_ACTIVITY_INDEX_NOTIFICATION)
            loadBottomMenu(startMenuIndex, true);
        else loadBottomMenu(startMenuIndex, false);
    }

    /**
     * For the notification tag nothing happens. For other tags a visible VideoEpisodeFragment is
     * given a failure message: the parse error when online, the connection error when offline.
     */
    @Override
    public void onRightButtonClicked(int tag) {
        if (tag == AppConst.MAIN_ACTIVITY_INDEX_NOTIFICATION) {
            LogUtil.getInstance().i(TAG, "onRightButtonClicked: notificationCatPosition==>");


        } else {
            Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
            if (fragment instanceof VideoEpisodeFragment) {
                VideoEpisodeFragment videoEpisodeFragment = (VideoEpisodeFragment) fragment;

                if (utilityClass.checkInternetConnection()) {
                    videoEpisodeFragment.onFailure(myAppStaticData.getAppMessages().getDataParseErr(), false);
                } else {
                    videoEpisodeFragment.onFailure(myAppStaticData.getAppMessages().getInternetConnectionErr(), false);
                }
            }
        }
    }

    /**
     * Does nothing when search is already showing, so repeated taps do not stack copies. Otherwise
     * it highlights search, pushes the fragment onto the back stack and reports the configured
     * search menu name.
     */
    @Override
    public void onSearchPage() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
        if (!(fragment instanceof SearchResultFragment)) {
            LogUtil.getInstance().e(TAG, "onSearchPage: " + fragmentManager.getBackStackEntryCount());

            SearchResultFragment searchFragment = SearchResultFragment.newInstance(appProfile.getCustomizationsModel(),
                    appProfile.getCustomProperties(), myAppStaticData.getAppMessages(), appProfile.getConfig());

            customHighLightSelectedMenuItem(btnSearch, true);
            loadFragment(searchFragment, true);
            menuNameForGA = appProfile.getCustomProperties().getSearchMenuName();
            googleAnalytic.trackScreenView(menuNameForGA);
        }
    }

    /**
     * Same pattern as search: ignored when already showing, otherwise highlighted, pushed onto the
     * back stack and reported under the fixed favourites name.
     */
    @Override
    public void onFavoritePage() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
        if (!(fragment instanceof FavoritesFragment)) {
            FavoritesFragment favoritesFragment = FavoritesFragment.newInstance(myAppStaticData, appProfile.getConfig(), appProfile.getCustomizationsModel());

            customHighLightSelectedMenuItem(btnFavourite, true);
            loadFragment(favoritesFragment, true);
            menuNameForGA = AppConst.MENU_FAVORITES;
            googleAnalytic.trackScreenView(menuNameForGA);
        }
    }

    /**
     * Same pattern again. The fragment gets the settings menu item, and the screen is reported
     * under that item's name.
     */
    @Override
    public void onSettingPage(AppMenuItem settingMenuItem) {
        Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);

        if (!(fragment instanceof SettingFragment)) {
            SettingFragment settingFragment = SettingFragment.newInstance(settingMenuItem, myAppStaticData, appProfile.getConfig(), appProfile.getCustomizationsModel());
            customHighLightSelectedMenuItem(btnSetting, true);
            loadFragment(settingFragment, true);
            menuNameForGA = settingMenuItem.getName();
            googleAnalytic.trackScreenView(menuNameForGA);
        }
    }

    /**
     * Removes and returns the first qualifying item, or null when there is none. Returning right
     * after the removal ends the for-each, which would otherwise throw
     * ConcurrentModificationException on its next step.
     */
    private AppMenuItem getSettingMenu() {
        AppMenuItem appMenuItem = null;
        for (AppMenuItem item : appMenuItems) {
            if (isSettingMenu(item)) {
                appMenuItems.remove(item);
                return item;
            }
        }
        return appMenuItem;
    }

    /**
     * True only when the item is flagged for settings and every category is untyped or of page
     * type. An item flagged with no categories also counts. Example: categories [page, video] give
     * false.
     */
    private boolean isSettingMenu(AppMenuItem item) {
        boolean isSettingMenu = false;

        if (item.isShowInSettings()) {
            isSettingMenu = true;

            // a settings menu holds only untyped or "page" categories
            for (MiCategory category : item.getCategories()) {
                if (category.getType() == null || category.getType().equalsIgnoreCase(AppConst.CATEGORY_TYPE_PAGE))
                    isSettingMenu = true;
                else {
                    isSettingMenu = false;
                    break;
                }

            }
        }

        LogUtil.getInstance().i(TAG + isSettingMenu, item.getName() + "isSettingMenu: " + item.isShowInSettings());
        return isSettingMenu;
    }


    /**
     * In a player fragment, back first finishes an ongoing playback through the fragment's
     * completion callback instead of leaving the screen. Only when nothing plays does the default
     * back run. The highlight is restored to match each case.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
        isBackKeyPressed = true;
        // Video and audio fragments always restore the bottom highlight to the current menu,
        // whether playback is stopped or the screen is left.
        if (fragment instanceof VideoEpisodeFragment) {
            VideoEpisodeFragment videoEpisodeFragment = (VideoEpisodeFragment) fragment;
            LogUtil.getInstance().i(TAG, "onBackPressed: VideoEpisodeFragment " + VideoEpisodeFragment.isVideoPlaying);
            positionAdapter = startMenuIndex;
            customHighLightSelectedMenuItem(imgArrayView.get(positionAdapter), false);
            if (VideoEpisodeFragment.isVideoPlaying) {
                videoEpisodeFragment.isWatchAll = false;
                videoEpisodeFragment.onCompleted(AppConst.VIDEO_COMPLETE);
            } else {
                super.onBackPressed();
            }
        } else if (fragment instanceof AudioEpisodeFragment) {
            AudioEpisodeFragment audioEpisodeFragment = (AudioEpisodeFragment) fragment;
            LogUtil.getInstance().i(TAG, "onBackPressed: AudioEpisodeFragment " + AudioEpisodeFragment.isVideoPlaying);
            positionAdapter = startMenuIndex;
            customHighLightSelectedMenuItem(imgArrayView.get(positionAdapter), false);
            // The audio branch also clears the static playing flag itself after reporting
            // completion.
            if (AudioEpisodeFragment.isVideoPlaying) {
                audioEpisodeFragment.isWatchAll = false;

                audioEpisodeFragment.onAudioCompleted(AppConst.AUDIO_COMPLETE);
                AudioEpisodeFragment.isVideoPlaying = false;
            } else {
                super.onBackPressed();
            }
        } else if (fragment instanceof FavoritesFragment) {
            FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
            LogUtil.getInstance().i(TAG, "onBackPressed: FavoritesFragment " + FavoritesFragment.isVideoPlaying);
            customHighLightSelectedMenuItem(btnFavourite, true);
            if (FavoritesFragment.isVideoPlaying) {
                favoritesFragment.onCompleted(AppConst.VIDEO_COMPLETE);
            } else {
                // After leaving favourites, the highlight follows whichever fragment is now
                // visible: search, settings, or else the current bottom menu.
                super.onBackPressed();
                fragment = fragmentManager.findFragmentById(R.id.home_fragment_container);
                if (fragment instanceof SearchResultFragment) {
                    customHighLightSelectedMenuItem(btnSearch, true);
                } else if (fragment instanceof SettingFragment) {
                    customHighLightSelectedMenuItem(btnSetting, true);
                } else {
                    positionAdapter = startMenuIndex;
                    customHighLightSelectedMenuItem(imgArrayView.get(positionAdapter), false);

                }
                LogUtil.getInstance().i(TAG, "onBackPressed: FavoritesFragment ==>" + fragment);
            }
        } else if (fragment instanceof SearchResultFragment) {
            SearchResultFragment searchResultFragment = (SearchResultFragment) fragment;
            LogUtil.getInstance().i(TAG, "onBackPressed: SearchResultFragment " + SearchResultFragment.isVideoPlaying);
            customHighLightSelectedMenuItem(btnSearch, true);
            if (SearchResultFragment.isVideoPlaying) {
                searchResultFragment.onCompleted(AppConst.VIDEO_COMPLETE);
            } else {
                super.onBackPressed();
            }
        } else {
            // A description page opened from the settings page keeps settings highlighted. Any
            // other fragment restores the bottom menu.
            if (fragment instanceof SettingMenuDescription && ((SettingMenuDescription) fragment).callFrom == AppConst.MAIN_ACTIVITY_INDEX_SETTING_PAGE) {
                customHighLightSelectedMenuItem(btnSetting, true);
            } else {
                positionAdapter = startMenuIndex;
                customHighLightSelectedMenuItem(imgArrayView.get(positionAdapter), false);
            }

            // For other fragments, all four playing flags are cleared and portrait is locked
            // before the default back. With an empty back stack that default finishes the
            // activity.
            VideoEpisodeFragment.isVideoPlaying = false;
            AudioEpisodeFragment.isVideoPlaying = false;
            FavoritesFragment.isVideoPlaying = false;
            SearchResultFragment.isVideoPlaying = false;
            rotationOff();
            super.onBackPressed();

        }

        // Both bars are shown again 230 ms after every back press, whichever branch ran, including
        // when playback was only stopped.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            bottomBarLayout.setVisibility(View.VISIBLE);
            rlTopBarLayout.setVisibility(View.VISIBLE);

        }, 230);
    }

    /**
     * Returns the index of the first default item. With no default, or an empty list, it returns
     * 0.
     */
    private int getDefaultMenuIndex() {
        int index = 0;
        for (AppMenuItem item : appMenuItems) {
            if (item.getIsDefault())
                return index;
            index++;
        }
        return 0;
    }

    /**
     * Lets the system choose the orientation again. rotationOff locks portrait and is called on
     * cast connect, on every highlight change and on back.
     */
    public void rotationOn() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void rotationOff() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Registered for both registration-complete and push-notification actions, but only push
     * notifications are acted on. Each one replaces any earlier notificationModel.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message, catid, mediaId;
            String mediaType;

            LogUtil.getInstance().i(TAG, "onReceive: notificationModel==>" + intent.getAction());

            message = intent.getStringExtra(AppConst.PUSH_MESSAGE);
            catid = intent.getStringExtra(AppConst.PUSH_DATA_CAT_ID);
            mediaId = intent.getStringExtra(AppConst.PUSH_DATA_MEDIA_ID);
            mediaType = intent.getStringExtra(AppConst.PUSH_DATA_MEDIA_TYPE);

            if (intent.getAction() != null && intent.getAction().equals(AppConst.PUSH_NOTIFICATION)) {

                notificationModel = new NotificationDataModel();
                notificationModel.setMediaType(mediaType);
                notificationModel.setCatID(catid);
                notificationModel.setMediaId(mediaId);

                // The search moves startMenuIndex and notificationCatPosition as soon as a match
                // is found, before the user answers the dialog. The break leaves only the inner
                // loop, so if several menus hold the id, the last one scanned wins. A null
                // appMenuItems is caught and counts as not found.
                if (notificationModel.getCatID() != null) {
                    boolean foundCatId = false;
                    try {
                        for (int i = 0; i < appMenuItems.size(); i++) {
                            for (int j = 0; j < appMenuItems.get(i).getCategories().size(); j++) {
                                if (notificationModel.getCatID().equals(appMenuItems.get(i).getCategories().get(j).getId())) {

                                    startMenuIndex = i;
                                    notificationCatPosition = j;
                                    foundCatId = true;
                                    break;
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A dialog with two buttons is offered only when the category exists in the
                    // menu; otherwise only an OK button is shown. Both use the notification tag.
                    if (foundCatId)
                        dialogsUtil.showDialogWithTwoButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_NOTIFICATION, message);
                    else
                        dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_NOTIFICATION, message);
                }

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered under two filters. The single unregisterReceiver in
        // onPause removes it for both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(AppConst.REGISTRATION_COMPLETE));

        // register notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(AppConst.PUSH_NOTIFICATION));

        // A muted music stream is raised to the system stream's maximum, halved when that maximum
        // is above 10. Example: a maximum of 15 gives 7, and a maximum of 7 stays 7. A non-zero
        // volume is left alone, and exceptions are ignored.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                if (maxVolume > 10) {
                    maxVolume = (int) (maxVolume / 2.0f);
                }
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }
        } catch (Exception e) {

        }

        appRefreshDurationInMilliSec = utilityClass.updateAppRefreshDuration(myAppStaticData.getAppConfig().getRefreshTimeInMinutes());
        // Route discovery is requested while the screen is in front. onPause removes the callback
        // only when the activity is finishing.
        if (mMediaRouter != null){
            mMediaRouter.addCallback( mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
        try {
            if (mCastContext != null) {
                mCastContext.addCastStateListener(mCastStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each resume asks for fresh data at once, including the first one right after onCreate.
        appRefreshCallBack();
    }

    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard.
     * The field's on-screen rectangle is compared with the raw touch coordinates. The event is
     * then dispatched normally either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * The selector targets the default media receiver, and the button shows routes matching it.
     * Any exception is caught and may leave these fields null, which onResume checks for the
     * router.
     */
    private void initMediaRouter() {
        try {
            mMediaRouter =  MediaRouter.getInstance(getApplicationContext());
            mMediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(
                            CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                    .build();

            mMediaRouterCallback = new MyMediaRouterCallback(this);
            mMediaRouteButton = findViewById(R.id.media_route_button);
            mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Removes the receiver for both filters and stops cast state updates while the screen is
        // not in front. The route callback is removed only when the activity is finishing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        if (mCastContext != null)
            mCastContext.removeCastStateListener(mCastStateListener);

        if (isFinishing()) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        super.onPause();
    }
}
