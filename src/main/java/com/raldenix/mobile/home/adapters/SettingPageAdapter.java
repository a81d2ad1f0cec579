/*
 * Each row is a button labelled with its category name. Its tap handler, rebuilt on every bind,
 * first checks connectivity. When online, it records a screen view through the analytics helper,
 * then replaces the home container with the chosen fragment, using slide animations and a
 * back-stack entry. When offline, it only shows an OK dialog with the connection-error message.
 * The constructor casts its Activity to MainActivity, so any other activity fails with a
 * ClassCastException.
 */
package com.raldenix.mobile.home.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenix.mobile.R;
import com.raldenix.mobile.analytics.GoogleAnalyticImpl;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.settings.SettingMenuDescription;
import com.raldenix.mobile.home.fragments.settings.SettingWebkitFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

/**
 * Buttons for a settings sub-menu. A tap opens a SettingMenuDescription for that category in the
 * home fragment container, or a SettingWebkitFragment when the category's html is a web address.
 */
public class SettingPageAdapter extends RecyclerView.Adapter<SettingPageAdapter.MyViewHolder> {
    private final static String TAG = "RecyclerViewSettingPage";
    private ArrayList<MiCategory> categoryList;
    private FragmentManager fragmentManager;
    private MainActivity mainActivity;
    private AppMessages appMessages;
    private CustomizationsModel customizationsModel;
    private UtilityClass utilityClass;
    private DialogsUtil dialogsUtil;

    public SettingPageAdapter(Activity mainActivity, ArrayList<MiCategory> categoryList, FragmentManager fragmentManager, AppMessages appMessages, CustomizationsModel customizationsModel) {
        this.mainActivity = (MainActivity) mainActivity;
        this.categoryList = categoryList;
        this.fragmentManager = fragmentManager;
        this.appMessages = appMessages;
        this.customizationsModel = customizationsModel;
        utilityClass = new UtilityClass(mainActivity);
        // Both helpers are built from the activity once and shared by every row.
        dialogsUtil = new DialogsUtil(mainActivity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.setting_submenu_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MiCategory category = categoryList.get(position);
        holder.menuButton.setText(category.getName());

        // A fresh listener is set on each bind and replaces the one a recycled button held, so a
        // tap always acts on this row's category.
        holder.menuButton.setOnClickListener(view -> {
            if (utilityClass.checkInternetConnection()) {
                // The screen name combines the activity's menuNameForGA with the category name,
                // and it is sent before navigating.
                new GoogleAnalyticImpl(mainActivity, mainActivity.myAppStaticData.getAppConfig().getPlatformName()).trackScreenView(utilityClass.navigationName(mainActivity.menuNameForGA, category.getName()));
                // URLUtil.isNetworkUrl is true only for http or https addresses. A null html or
                // any other text opens the description fragment instead.
                Fragment settingMenuDescription = URLUtil.isNetworkUrl(category.getHtml()) ? SettingWebkitFragment.newInstance(category.getHtml(), appMessages) : SettingMenuDescription.newInstance(category, customizationsModel, AppConst.MAIN_ACTIVITY_INDEX_SETTING_PAGE);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The four arguments are enter, exit, popEnter and popExit. The zeros mean no
                // animation for the outgoing fragment or for the fragment shown again on back.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,  /* enter */
                        0,
                        0,
                        R.anim.slide_out_right /* popExit */);
                // addToBackStack(null) lets Back pop this replacement, and that pop plays
                // slide_out_right.
                fragmentTransaction.replace(R.id.home_fragment_container, settingMenuDescription)
                        .addToBackStack(null);
                // commit() schedules the transaction to run later on the main thread instead of
                // applying it immediately.
                fragmentTransaction.commit();
            } else {
                // An offline tap shows only this dialog, with no navigation and no analytics
                // event.
                dialogsUtil.showDialogWithOKButton(null, AppConst.MAIN_ACTIVITY_INDEX_SETTING_SUB_PAGE, appMessages.getInternetConnectionErr());
                LogUtil.getInstance().i(TAG, "onClick: ");
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        Button menuButton;
        LinearLayout mainContainer;

        private MyViewHolder(View view) {
            super(view);
            mainContainer = view.findViewById(R.id.main_container);
            menuButton = view.findViewById(R.id.btn_sub_menu);

            // The title color is set once per holder; binds only change the text and the listener.
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getAboutTitleColor()))
                menuButton.setTextColor(Color.parseColor(customizationsModel.getAboutTitleColor()));
            // If the font lookup throws, the error is printed and the button keeps its default
            // typeface, but the holder is still created.
            try {
                menuButton.setTypeface(new UtilityClass(mainActivity).getFontFamily(mainActivity.getString(R.string.setting_page_font_family)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
