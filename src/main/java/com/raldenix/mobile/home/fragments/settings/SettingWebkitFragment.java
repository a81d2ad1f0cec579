/*
 * Shows a settings sub-page from a URL in a JavaScript-enabled WebView, full screen with
 * MainActivity's top and bottom bars hidden. onCreateView reads the URL and messages from the
 * arguments bundle, then wires the WebViewClient, the done button and the back key. A load error
 * swaps in a blank dark page and opens a two-button dialog whose answers come back to this
 * fragment. The left button retries when the device is online, and the right one leaves through
 * the activity's back handling, as the done button does through SettingPresenter.
 */
package com.raldenix.mobile.home.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

@SuppressLint("SetJavaScriptEnabled")
public class SettingWebkitFragment extends Fragment implements SettingPresenter.SettingView {

    private WebView webview;
    private String TAG = "TAG";
    private String url;
    private MainActivity mainActivity;
    private ProgressBar progressBar;
    private SettingPresenter presenter;
    private DialogsUtil dialogsUtil;
    private UtilityClass utilityClass;
    private AppMessages appMessages;

    public SettingWebkitFragment() {
        // Required empty public constructor
    }

    /**
     * url and appMessages are kept in the arguments bundle, so a fragment recreated through the
     * empty constructor gets both back in onCreateView.
     */
    public static SettingWebkitFragment newInstance(String url, AppMessages appMessages) {
        SettingWebkitFragment fragment = new SettingWebkitFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("appMessages", appMessages);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_webkit, container, false);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            appMessages = (AppMessages) getArguments().getSerializable("appMessages");
        }
        // mainActivity stays null when the host is another activity type.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        // The presenter calls back into buttonClicked on this fragment, so the done button ends in
        // mainActivity.onBackPressed.
        presenter = new SettingPresenter(this);
        utilityClass = new UtilityClass(getActivity());
        dialogsUtil = new DialogsUtil(getActivity());
        mainActivity.rlTopBarLayout.setVisibility(View.GONE);
        mainActivity.bottomBarLayout.setVisibility(View.GONE);
        webview = view.findViewById(R.id.web_view_page);
        if (getActivity()!=null){
            webview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.webview_background_color));
        }
        progressBar = view.findViewById(R.id.progress_bar);
        Button button = view.findViewById(R.id.btn_done);

        // The WebView stays hidden until onLoadResource or onPageFinished shows it, so the view
        // does not appear before the page has begun loading.
        webview.setVisibility(View.INVISIBLE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().getAllowUniversalAccessFromFileURLs();
        webview.getSettings().setLoadWithOverviewMode(true);

        button.setOnClickListener(view1 -> presenter.onDoneButtonClicked());

        webview.setWebViewClient(new WebViewClient() {

            // A blank page with a full-size div in the dark background colour, loaded over
            // whatever content failed.
            String errorData = "<html>" +
                    "<head></head>" +
                    "<body style=' font-family:Avenir !important;" +
                    "font-weight:lighter !important; color:#1f2326; margin : 0px auto;'>" +
                    "<div style = 'width : 100% ; height : 100% ; background:#1f2326;'> </div>" +
                    "</body>" +
                    "</html>";

            // Fires for each resource the page requests, so the WebView becomes visible as soon as
            // the first one starts loading.
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.getInstance().e("WebUrl", "" + url);
                webview.setVisibility(View.VISIBLE);
            }

            // Hides the spinner once the new page's content is about to be drawn, which can happen
            // before onPageFinished.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.getInstance().i(TAG, "Finished loading URL: " + url);
                webview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadData(errorData, "text/html", "UTF-8");
                dialogsUtil.showDialogWithTwoButton(SettingWebkitFragment.this, AppConst.MAIN_ACTIVITY_INDEX_SETTING_SUB_PAGE, appMessages.getInternetConnectionErr());
            }
        });

        webview.loadUrl(url);
        webview.setOnKeyListener((v, keyCode, event) -> {
            // Every non-down event, for any key, is consumed here, so only down events reach the
            // checks below.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // Back first walks the WebView's own history; only when no earlier page is left does
            // it fall through to the activity's back handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webview.canGoBack()) {
                    webview.goBack();
                    LogUtil.getInstance().i(TAG, "onKey: goBack" + keyCode);
                } else {
                    LogUtil.getInstance().i(TAG, "onKey: onBackPressed" + keyCode);
                    getActivity().onBackPressed();
                }
                return true;
            }
            // Other keys are left unhandled so the WebView still processes them.
            return false;
        });
        return view;
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {
        dialog.dismiss();
        if(utilityClass.checkInternetConnection()){
            webview.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            dialogsUtil.showDialogWithTwoButton(this, AppConst.MAIN_ACTIVITY_INDEX_SETTING_SUB_PAGE, appMessages.getInternetConnectionErr());
        }
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {
        if (mainActivity != null)
            mainActivity.onBackPressed();
    }

    @Override
    public void buttonClicked() {
        mainActivity.onBackPressed();
    }
}
