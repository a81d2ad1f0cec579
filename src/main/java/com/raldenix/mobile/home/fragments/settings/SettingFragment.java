/*
 * Builds the settings screen from the menu item, static data, app config and customizations stored
 * in its arguments. It styles the labels and background from the customizations and fills a list
 * with the menu item's categories. The host must be MainActivity, whose bottom bar this fragment
 * shows and whose setting button it highlights. A feedback button opens an email chooser, the back
 * button defers to the activity, and a double tap on the version row opens a version dialog. Flags
 * in the customizations decide whether the feedback row, the version rows and three named menu
 * entries are visible.
 */
package com.raldenix.mobile.home.fragments.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.adapters.SettingPageAdapter;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    private FrameLayout flParent;
    private TextView txtPageTitle;
    private static final String TAG = "SettingFragment";
    private MainActivity mainActivity;
    private UtilityClass utilityClass;
    private AppMenuItem appMenuItem;
    private AppConfig appConfig;
    private MyAppStaticData myAppStaticData;
    private DialogsUtil dialogsUtil;
    private SharedPreferences sharedpreferences;
    private CustomizationsModel customizationsModel;
    /**
     * Holds the text casing from the customizations. Only "upper", matched without regard to case,
     * changes anything, and the empty default leaves all texts as they are.
     */
    private String mspTextCasing = "";
    private TextView tvMinsSetting;

    /**
     * Values are kept in the arguments Bundle, so a fragment recreated by the system gets them
     * back in onCreateView.
     */
    public static SettingFragment newInstance(AppMenuItem appMenuItem, MyAppStaticData myAppStaticData, AppConfig appConfig, CustomizationsModel customizationsModel) {
        SettingFragment frag = new SettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("appMenuItem", appMenuItem);
        args.putSerializable("myAppStaticData", myAppStaticData);
        args.putSerializable("appConfig", appConfig);
        args.putSerializable("customizationsModel", customizationsModel);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        utilityClass = new UtilityClass(context);
        // The cast throws ClassCastException if the host is not MainActivity. onAttach runs before
        // onCreateView, so these helpers are ready when the view is built.
        mainActivity = (MainActivity) context;
        dialogsUtil = new DialogsUtil(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments all four models stay null. myAppStaticData must be present whenever
        // appMenuItem is, because the adapter below reads its messages.
        if (getArguments() != null) {
            appMenuItem = (AppMenuItem) getArguments().getSerializable("appMenuItem");
            myAppStaticData = (MyAppStaticData) getArguments().getSerializable("myAppStaticData");
            appConfig = (AppConfig) getArguments().getSerializable("appConfig");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
        }
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // The bottom bar is shown again here, since the description page hides it.
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
        initInitialize(v);
        return v;
    }

    private void initInitialize(View view) {
        flParent = view.findViewById(R.id.fl_parent);
        LinearLayout channelIdContainer = view.findViewById(R.id.channel_id_container);
        TextView channelId = view.findViewById(R.id.channel_id);
        LinearLayout llBlVersion = view.findViewById(R.id.ll_bl_version);
        // The version label is the resource text followed by a fixed 2.0; the casing step below
        // sets this text again.
        StringBuffer str=new StringBuffer(getString(R.string.version_str)+ "2.0");
        channelId.setText(str);
        TextView txtRefreshString = view.findViewById(R.id.tv_refresh_listing_setting);
        tvMinsSetting = view.findViewById(R.id.tv_min_setting);
        txtPageTitle = view.findViewById(R.id.tv_page_title);
        ImageButton backButton = view.findViewById(R.id.back_button);
        RecyclerView settingPageRecycler = view.findViewById(R.id.setting_menu_recycler);
        LinearLayout submitFeedbackContainer = view.findViewById(R.id.submit_feedback_container);
        Button btnSubmitFeedback = view.findViewById(R.id.btn_submit_feedback);

        txtPageTitle.setText(R.string.txt_settings);
        // If loading the font fails, the labels keep their default typeface and the rest of the
        // setup still runs.
        try {
            channelId.setTypeface(utilityClass.getFontFamily(getString(R.string.setting_page_font_family)));
            txtRefreshString.setTypeface(utilityClass.getFontFamily(getString(R.string.setting_page_font_family)));
            tvMinsSetting.setTypeface(utilityClass.getFontFamily(getString(R.string.setting_page_font_family)));
            btnSubmitFeedback.setTypeface(utilityClass.getFontFamily(getString(R.string.setting_page_font_family)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get a File Location to Store Information
        if (getActivity() != null) {
            // The preferences are opened in private mode under the app's shared name; without an
            // activity they stay null.
            sharedpreferences = getActivity().getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        if (customizationsModel != null) {
            // The flags are Boolean objects, so null counts as false and hides the row.
            if (customizationsModel.getMspFeedbackBool() != null && customizationsModel.getMspFeedbackBool()) {
                submitFeedbackContainer.setVisibility(View.VISIBLE);
                // The casing step further down sets the final text of this button, replacing this
                // label.
                btnSubmitFeedback.setText("Feedback");
            } else {
                submitFeedbackContainer.setVisibility(View.GONE);
            }

            if (customizationsModel.getMspVersionBool() != null && customizationsModel.getMspVersionBool()) {
                channelIdContainer.setVisibility(View.VISIBLE);
                llBlVersion.setVisibility(View.VISIBLE);
            } else {
                channelIdContainer.setVisibility(View.GONE);
                llBlVersion.setVisibility(View.GONE);
            }

            if (!utilityClass.isNullOrEmpty(customizationsModel.getMspTextCasingEnum())) {
                mspTextCasing = customizationsModel.getMspTextCasingEnum();
            }
        }



        //Customization Models==========
        if (customizationsModel != null) {
            // Colour strings must be in a form Color.parseColor accepts, for example "#FF0000",
            // because nothing here catches its IllegalArgumentException. The background is applied
            // only when the use-background flag is true and a colour is given.
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() && customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                flParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }

            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppNavTitleColor())) {
                txtPageTitle.setTextColor(Color.parseColor(customizationsModel.getAppNavTitleColor()));
            }

            // One colour is shared by the refresh text, the minutes text, the feedback button and
            // the version label.
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAboutTitleColor())) {
                int textColor = Color.parseColor(customizationsModel.getAboutTitleColor());
                txtRefreshString.setTextColor(textColor);
                tvMinsSetting.setTextColor(textColor);
                btnSubmitFeedback.setTextColor(textColor);
                channelId.setTextColor(textColor);
            }
        }

        // This runs after the customization block, so the texts set here are final. For example,
        // with casing "Upper" the page title becomes the settings string in capitals.
        if(mspTextCasing.equalsIgnoreCase("upper")){
            txtRefreshString.setText(getString(R.string.txt_refresh_time).toUpperCase());
            btnSubmitFeedback.setText(getString(R.string.feedback_text).toUpperCase());
            channelId.setText(new StringBuffer(getString(R.string.version_str).toUpperCase()+"2.0"));
            txtPageTitle.setText(getString(R.string.txt_settings).toUpperCase());
        }else{
            txtRefreshString.setText(getString(R.string.txt_refresh_time));
            btnSubmitFeedback.setText(getString(R.string.feedback_text));
            channelId.setText(new StringBuffer(getString(R.string.version_str)+"2.0"));
            txtPageTitle.setText(getString(R.string.txt_settings));
        }

        btnSubmitFeedback.setOnClickListener((view1) -> {
            // With a connection but no feedback address set, a tap does nothing. Without a
            // connection, an OK dialog shows the configured internet error, tagged with the
            // setting page index.
            if (utilityClass.checkInternetConnection()) {
                if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getMspFeedbackEmailTxt())) {
                    submitFeedback();
                }
            } else {
                dialogsUtil.showDialogWithOKButton(null, AppConst.MAIN_ACTIVITY_INDEX_SETTING_PAGE, myAppStaticData.getAppMessages().getInternetConnectionErr());
                LogUtil.getInstance().i(TAG, "onClick: ");
            }
        });

        // Go Back
        backButton.setOnClickListener(v -> {
            if (mainActivity != null) {
                mainActivity.onBackPressed();
            }
        });

        // The listener returns true for every event so the row keeps receiving the whole touch
        // sequence. The GestureDetector needs the down and up events of both taps before it
        // reports a double tap.
        channelIdContainer.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    showVersionInformationDialog();
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


        // Setting Data inside Setting Page Recycler view
        if (appMenuItem != null) {
            settingPageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            ArrayList<MiCategory> arrayList = new ArrayList<>();

            // Categories with an empty name are skipped, as are those that isShowItem rejects.
            // Names are changed on the category objects themselves, so the uppercase text stays on
            // them when they reach the adapter. Example: "About Us" and "FAQ" with casing "upper"
            // and the about-us flag false give one item, "FAQ".
            if (appMenuItem != null && appMenuItem.getCategories() != null && appMenuItem.getCategories().size() > 0) {
                for (int i = 0; i < appMenuItem.getCategories().size(); i++) {
                    MiCategory category = appMenuItem.getCategories().get(i);
                    if (!utilityClass.isNullOrEmpty(category.getName()) && isShowItem(category.getName())) {
                        if (mspTextCasing.equalsIgnoreCase("upper")) {
                            category.setName(category.getName().toUpperCase());
                        } else {
                            category.setName(category.getName());
                        }
                        arrayList.add(category);
                    }
                }
            }

            settingPageRecycler.setAdapter(new SettingPageAdapter(getActivity(), arrayList, getFragmentManager(), myAppStaticData.getAppMessages(), customizationsModel));
        }
    }

    /**
     * Only "About Us", "Developer Info" and "Contact Us", matched without regard to case, can be
     * hidden, each by its own flag, where null counts as false. Any other name is shown, and so is
     * every name when there are no customizations.
     */
    private boolean isShowItem(String name) {
        if (customizationsModel != null) {
            if (name.equalsIgnoreCase("About Us")){
                return customizationsModel.getMspAboutUsBool() != null && customizationsModel.getMspAboutUsBool();
            }else if (name.equalsIgnoreCase("Developer Info")){
                return customizationsModel.getMspDeveloperInfoBool() != null && customizationsModel.getMspDeveloperInfoBool();
            }else if (name.equalsIgnoreCase("Contact Us")){
                return customizationsModel.getMspContactUsBool() != null && customizationsModel.getMspContactUsBool();
            }
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, the activity highlights its setting
        // button.
        mainActivity.customHighLightSelectedMenuItem(mainActivity.btnSetting, true);
    }

    /**
     * This is called only when the customizations hold a feedback address, so customizationsModel
     * is not null here.
     */
    private void submitFeedback() {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{customizationsModel.getMspFeedbackEmailTxt()});
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Android app");
        // This second setType replaces text/plain, so the chooser offers apps that accept
        // message/rfc822.
        email.setType("message/rfc822");
        try {
            startActivity(Intent.createChooser(email, getResources().getString(R.string.txt_submit_feedback)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), myAppStaticData.getAppMessages().getMailErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Showing Version Information of the App
    private void showVersionInformationDialog() {
        // The dialog needs the activity as its context, so nothing is shown while the fragment is
        // detached.
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // The content is set once before show and then replaced by a freshly inflated copy.
            // That copy has a minimum width of 70 percent of the visible window frame, for example
            // 756 px on a 1080 px frame. The views below are looked up in this second copy.
            dialog.setContentView(R.layout.version_information_dialog);
            dialog.show();
            Rect displayRectangle = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.version_information_dialog, new LinearLayout(getContext()), false);
            layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));
            dialog.setContentView(layout);
            Button btnOk = dialog.findViewById(R.id.btn_ok);
            TextView hostLocation = dialog.findViewById(R.id.host_location);
            TextView feedURL = dialog.findViewById(R.id.feed_url);
            TextView txtHorizontalLine = dialog.findViewById(R.id.txt_horizontal_line);
            TextView versionName = dialog.findViewById(R.id.version_name);
            TextView versionCode = dialog.findViewById(R.id.version_code);

            hostLocation.setVisibility(View.GONE);

            // The feed address and the version name and code are fixed strings appended to their
            // resource labels, then passed through getModifiedString before display.
            String feedUrl = getString(R.string.feed_url) + " https://feed.example/tncms/webservice/v1/ott/profile_config/?id=PROFILE_CONFIG_ID";
            feedURL.setText(utilityClass.getModifiedString(feedUrl));
            versionName.setText(utilityClass.getModifiedString(getString(R.string.version_name) + " 2.0"));
            versionCode.setText(utilityClass.getModifiedString(getString(R.string.version_code) + " 19"));
            txtHorizontalLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dialog_border_color));
            btnOk.setTypeface(utilityClass.getFontFamily(getString(R.string.dialog_button_font_family)));
            btnOk.setOnClickListener((v) -> dialog.dismiss());
        }
    }
}
