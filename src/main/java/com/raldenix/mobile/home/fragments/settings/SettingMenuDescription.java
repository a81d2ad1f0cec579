/*
 * Shows the HTML text of one settings category as plain text on a full-screen page, with
 * MainActivity's bottom and top bars hidden. The category, customizations and callFrom are read
 * from the arguments in onAttach, before onCreateView builds the page. The Done button is handed
 * to SettingPresenter, and buttonClicked, the SettingView callback, goes back through the
 * activity.
 */
package com.raldenix.mobile.home.fragments.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.utility.UtilityClass;

public class SettingMenuDescription extends Fragment implements SettingPresenter.SettingView {
    private String description;
    private MainActivity mainActivity;
    private UtilityClass utilityClass;
    private SettingPresenter presenter;
    private CustomizationsModel customizationsModel;
    private MiCategory miCategory;
    /**
     * Restored from the arguments; getInt gives 0 when the key is missing.
     */
    public int callFrom;

    /**
     * category must not be null, since getHtml is called on it straight away. The category, the
     * customizations and callFrom are kept in the arguments, so a fragment recreated by the system
     * gets them back in onAttach.
     */
    public static SettingMenuDescription newInstance(MiCategory category, CustomizationsModel customizationsModel, int callFrom) {
        SettingMenuDescription frag = new SettingMenuDescription();
        // description is set on this instance only and is not in the arguments, so a fragment
        // recreated by the system starts with it null.
        frag.description = category.getHtml();
        Bundle args = new Bundle();
        args.putSerializable("miCategory", category);
        args.putSerializable("customizationsModel", customizationsModel);
        args.putInt("callFrom", callFrom);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        utilityClass = new UtilityClass(context);
        if (getArguments() != null) {
            miCategory = (MiCategory) getArguments().getSerializable("miCategory");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
            callFrom = getArguments().getInt("callFrom");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_menu_description, container, false);
        // The bars are hidden only when the host is MainActivity; otherwise mainActivity stays
        // null and buttonClicked does nothing.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.bottomBarLayout.setVisibility(View.GONE);
            mainActivity.rlTopBarLayout.setVisibility(View.GONE);
        }
        presenter = new SettingPresenter(this);
        RelativeLayout rlParent = v.findViewById(R.id.rl_parent);
        TextView txtDescription = v.findViewById(R.id.tv_about_description);
        Button btnDone = v.findViewById(R.id.btn_done);


        if (customizationsModel != null) {
            // As on the settings page, the background colour applies only when the flag is true
            // and a colour string is set, and parseColor needs a valid colour.
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() && customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }

            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppCellTitleLabelColor())) {
                txtDescription.setTextColor(Color.parseColor(customizationsModel.getAppCellTitleLabelColor()));
            }
        }

        try {
            String str = miCategory.getHtml().replace("\n", "<br>");
            // From API 24 the flags overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDescription.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString());
            } else {
                txtDescription.setText(Html.fromHtml(str).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtDescription.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(view -> presenter.onDoneButtonClicked());
        return v;
    }

    @Override
    public void buttonClicked() {
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
    }
}
