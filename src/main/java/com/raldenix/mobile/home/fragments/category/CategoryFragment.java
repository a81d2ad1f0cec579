/*
 * Shows one menu item's categories as a vertical list inside a MainActivity host, or a message
 * when the item has none. newInstance stores the menu item, customizations, static data and
 * notification data as arguments. onCreateView reads them back, then applies the colours and fills
 * the views. A category tap goes from CategoryAdaptor to FragmentPresenterImpl and back into
 * onCategoryItemClicked, which checks the connection and then either calls the activity or shows a
 * dialog. Scrolling slides the activity's bottom bar out and back in. Pull-to-refresh calls the
 * activity, which ends the spinner through stopPullToRefresh, and updateCategory brings in new
 * data.
 */
package com.raldenix.mobile.home.fragments.category;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.adapters.CategoryAdaptor;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

public class CategoryFragment extends Fragment implements FragmentContract.FragmentView {
    private static final String TAG = "CategoryFragment";
    private AppMenuItem appMenuItem;
    private MainActivity mainActivity;
    private FragmentContract.OnCategoryItemClicked itemClicked;
    private FragmentContract.FragmentPresenter presenter;
    private CategoryAdaptor categoryAdaptor;
    private RecyclerView recyclerView;
    private UtilityClass utilityClass;
    private RelativeLayout rlParent;
    private TextView tvPageTitle, msgTextView;
    private MyAppStaticData myAppStaticData;
    private DialogsUtil dialogsUtil;
    private NotificationDataModel notificationDataModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Animation downSlide, upSlide;
    /**
     * False after onResume until the first onScrolled; only scroll callbacks after that one hide
     * the bottom bar.
     */
    private boolean scroll;
    private CustomizationsModel customizationsModel;
    public CategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Each key here must match the key onCreateView reads. All four objects travel as Serializable
     * values in the arguments Bundle.
     */
    public static CategoryFragment newInstance(AppMenuItem appMenuItem, CustomizationsModel customizationsModel, MyAppStaticData myAppStaticData, NotificationDataModel notificationDataModel) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("Data1", appMenuItem);
        args.putSerializable("customizationsModel", customizationsModel);
        args.putSerializable("Data2", myAppStaticData);
        args.putSerializable("Data3", notificationDataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The host must be MainActivity. mainActivity, utilityClass and dialogsUtil are set
            // only here, and later code uses them without null checks.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                utilityClass = new UtilityClass(getActivity());
                dialogsUtil = new DialogsUtil(getActivity());
                mainActivity.rotationOff();
            }

            // The host gets connected category clicks through this interface; if the host does not
            // implement it, itemClicked stays null.
            if (getActivity() instanceof FragmentContract.OnCategoryItemClicked) {
                itemClicked = (FragmentContract.OnCategoryItemClicked) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        // The arguments come from newInstance; appMenuItem must be present, because it is read
        // below without a check.
        if (getArguments() != null) {
            appMenuItem = (AppMenuItem) getArguments().getSerializable("Data1");
            myAppStaticData = (MyAppStaticData) getArguments().getSerializable("Data2");
            notificationDataModel = (NotificationDataModel) getArguments().getSerializable("Data3");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
        }
        // The presenter is created before initializeRecyclerView, which hands it to the adaptor as
        // the click target.
        presenter = new FragmentPresenterImpl(this);
        initInitializer(view);
        if (customizationsModel != null) {

            // A custom background needs the flag to be true and the colour to be non-empty; a null
            // flag counts as off.
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() && customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }

            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppNavTitleColor())) {
                tvPageTitle.setTextColor(Color.parseColor(customizationsModel.getAppNavTitleColor()));
            }
        }

        tvPageTitle.setText(appMenuItem.getName());
        // A null or empty category list shows the message and skips building the list, so the
        // adaptor stays null until updateCategory.
        if (appMenuItem.getCategories() != null && appMenuItem.getCategories().size() != 0) {
            msgTextView.setVisibility(View.GONE);
            initializeRecyclerView();
        } else {
            msgTextView.setVisibility(View.VISIBLE);
            // myAppStaticData and its app messages must be non-null on this path.
            msgTextView.setText(utilityClass.replaceAllOccurrences(myAppStaticData.getAppMessages().getEmptyCatSetListMob(), "[CATSET_MENU_NAME_MOB]", appMenuItem.getName()));
        }
        // The spinner started by the swipe keeps showing until the activity calls
        // stopPullToRefresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).appRefreshCallBack();
            }
        });
        return view;
    }

    private void initInitializer(View view) {
        // Both slide animations are loaded once and reused for every time the bottom bar is shown
        // or hidden.
        upSlide = AnimationUtils.loadAnimation(getContext(), R.anim.up_slide);
        downSlide = AnimationUtils.loadAnimation(getContext(), R.anim.down_slide);
        rlParent = view.findViewById(R.id.rl_parent);
        recyclerView = view.findViewById(R.id.rv_categories);
        tvPageTitle = view.findViewById(R.id.tv_page_title);
        msgTextView = view.findViewById(R.id.tv_loading_text);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
    }

    private void initializeRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, adaptor updates redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        categoryAdaptor = new CategoryAdaptor(getContext(), appMenuItem, customizationsModel);
        // The presenter, not the fragment, is the adaptor's click target, and it calls back into
        // onCategoryItemClicked.
        categoryAdaptor.setCategoryItemClicked(presenter);
        recyclerView.setAdapter(categoryAdaptor);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LogUtil.getInstance().i("Scroll", "++++++++On scrolled changed++++++++++" + utilityClass);
                //When scrolling stopped, slide the bottom bar back in
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // clearAnimation stops any slide still running before the next one starts. The
                    // bar slides in each time scrolling stops, even if it was never hidden.
                    mainActivity.bottomBarLayout.clearAnimation();
                    mainActivity.bottomBarLayout.startAnimation(upSlide);
                    mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The first callback after onResume only sets the flag; RecyclerView also calls
                // onScrolled with dx and dy of 0 after a layout. Each later callback hides the bar
                // if it is shown, and INVISIBLE keeps the bar's space.
                if (!scroll) {
                    scroll = true;
                } else {
                    if (mainActivity.bottomBarLayout.isShown() && scroll) {
                        mainActivity.bottomBarLayout.clearAnimation();
                        mainActivity.bottomBarLayout.startAnimation(downSlide);
                        mainActivity.bottomBarLayout.setVisibility(View.INVISIBLE);
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        try {
            // getNotificationCatPosition gives the index of the notification's category, or -1.
            // When a notification came in and its category matched, that category opens at once,
            // as a click that is not watch-all. This check runs every time initializeRecyclerView
            // runs.
            int repositionPos = mainActivity.getNotificationCatPosition(appMenuItem.getCategories());
            if (notificationDataModel != null && repositionPos != -1) {
                onCategoryItemClicked(appMenuItem.getCategories().get(repositionPos), repositionPos, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here so that the first onScrolled after coming back does not hide the bar.
        scroll = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onOkButtonClicked() {
        LogUtil.getInstance().i(TAG, "onOkButtonClicked: ");

    }

    @Override
    public void onCategoryItemClicked(MiCategory miCategory, int itemPosition, boolean isWatchAll) {
        if (utilityClass.checkInternetConnection()) {
            itemClicked.onCategoryItemClicked(miCategory, itemPosition, isWatchAll, true, notificationDataModel);
        } else {
            // The tag comes back as requestCode in the presenter's dialogOKButtonPressed.
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_CATEGORY, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    /**
     * With an adaptor, the new menu item is handed to it. Without one, the list is built now even
     * if the categories are still empty, in which case the empty message stays on screen. Building
     * the list also runs the notification check again.
     */
    public void updateCategory(AppMenuItem appMenuItem) {

        this.appMenuItem = appMenuItem;
        if (categoryAdaptor != null) {
            categoryAdaptor.updateCategories(appMenuItem);
        } else {
            // The empty-list message of a first load without categories gives way to the list.
            if (appMenuItem.getCategories() != null && appMenuItem.getCategories().size() != 0) {
                msgTextView.setVisibility(View.GONE);
            }
            initializeRecyclerView();
        }
    }

    /**
     * Does nothing when no refresh is showing. swipeRefreshLayout exists only after onCreateView.
     */
    public void stopPullToRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}
