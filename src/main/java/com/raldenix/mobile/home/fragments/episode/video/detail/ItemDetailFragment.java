package com.raldenix.mobile.home.fragments.episode.video.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.UtilityClass;

/**
 * Episode's Video and Screen description fragment
 *
 * @see OnItemDetailInteractionListener
 */
public class ItemDetailFragment extends Fragment implements ItemDetailFragmentContract.ItemDetailFragmentView {

    /**
     * Argument key for the episode model {@link MyMedia}
     */
    private static final String ARG_PARAM1 = "param1";
    private TextView tvItemDetailTitle, tvItemDetailDescription;
    private ImageButton imgButtonRemove, imgButtonFav;
    private MyMedia myMedia; // episode
    private boolean isItemAddedInFavourite;
    private OnItemDetailInteractionListener mListener;
    private UtilityClass utilityClass;
    private DataBaseHandler dataBaseHandler;
    private CustomizationsModel customizationsModel;
    private RelativeLayout rlParent;
    private ItemDetailFragmentContract.ItemDetailFragmentPresenter detailFragmentPresenter;

    /**
     * Instantiates a new Item detail fragment.
     */
    public ItemDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param myMedia       episode model item.
     * @param listener      item click listener from parent.
     * @param customization screen customizations model.
     * @return the item detail fragment
     * @see MyMedia
     * @see CustomizationsModel
     */
    public static ItemDetailFragment newInstance(MyMedia myMedia, OnItemDetailInteractionListener listener, CustomizationsModel customization) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, myMedia);
        // The listener and customizations are plain fields, not arguments, so they are null after
        // the system recreates the fragment. Later code checks both for null.
        fragment.mListener = listener;
        fragment.customizationsModel = customization;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilityClass = new UtilityClass(getActivity());
        if (getArguments() != null) {
            // With no arguments myMedia stays null and onCreateView fails on it, so create this
            // fragment through newInstance.
            myMedia = (MyMedia) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ma_episode_item_description, container, false);

        dataBaseHandler = new DataBaseHandler(getContext());
        // Initialize the variables of view
        findViewById(view);
        // Initialise presenter
        detailFragmentPresenter = new ItemDetailPagePresenterImpl(this);
        // setting up values to view
        tvItemDetailDescription.setText(utilityClass.htmlToStringConvert(myMedia.getSummary()));
        tvItemDetailTitle.setText(utilityClass.htmlToStringConvert(myMedia.getTitle()));

        if (getResources().getBoolean(R.bool.is_enable_app_favorites)) {
            imgButtonFav.setVisibility(View.VISIBLE);
        } else {
            imgButtonFav.setVisibility(View.GONE);
        }

        // The icon and flag start from the stored favourites, not from earlier toggles in this
        // screen.
        if (dataBaseHandler.isItemExist(myMedia.getId())) {
            imgButtonFav.setBackgroundResource(R.drawable.favorites_on);
            isItemAddedInFavourite = true;
        } else {
            imgButtonFav.setBackgroundResource(R.drawable.favorites_off);
            isItemAddedInFavourite = false;
        }
        // apply screen customizations when present
        if (customizationsModel != null) {
            // The background is set only when the flag is true and a colour code is present.
            // Color.parseColor throws on a malformed code, and nothing here catches it.
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() &&
                    //  bg color code
                    customizationsModel.getAppBgColor() != null &&
                    // if code is empty then do not apply change
                    !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }
            // if code is empty then do not apply change
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppVODMetaColor())) {
                // One meta colour is used for both the title and the description.
                tvItemDetailDescription.setTextColor(Color.parseColor(customizationsModel.getAppVODMetaColor()));
                tvItemDetailTitle.setTextColor(Color.parseColor(customizationsModel.getAppVODMetaColor()));
            }
        }
        // On button clicked call presenter
        imgButtonFav.setOnClickListener(v -> {
            detailFragmentPresenter.onItemClicked(v.getId());
        });
        imgButtonRemove.setOnClickListener(v -> {
            detailFragmentPresenter.onItemClicked(v.getId());
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // toggleState defaults to TOGGLE_ON, which gives the fixed 19/16 sizes. Only TOGGLE_OFF
            // uses the stored size, with the description at 67% truncated: 19 gives 12 (12.73).
            SharedPreferences pref = getActivity().getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            int textMaxSize = pref.getInt(AppConst.TEXT_SIZE_NAME, 19);
            int textState = pref.getInt(AppConst.TOGGLE_STATE, AppConst.TOGGLE_ON);

            if (textState == AppConst.TOGGLE_OFF) {
                tvItemDetailDescription.setTextSize((int) (textMaxSize * 0.67));
                tvItemDetailTitle.setTextSize(textMaxSize);
            } else {
                tvItemDetailTitle.setTextSize(19);
                tvItemDetailDescription.setTextSize(16);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the variables for id of views of fragment.
     *
     * @param view the view
     */
    private void findViewById(View view) {
        rlParent = view.findViewById(R.id.rl_parent);
        imgButtonFav = view.findViewById(R.id.img_button_fav);
        imgButtonRemove = view.findViewById(R.id.img_button_remove);
        tvItemDetailTitle = view.findViewById(R.id.tv_item_detail_title);
        tvItemDetailDescription = view.findViewById(R.id.tv_item_detail_description);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, and onRemoveButtonClicked skips the callback while it
        // is null.
        mListener = null;
    }

    /**
     * set, not set favorites based on state
     *
     * @see ItemDetailFragmentContract.ItemDetailFragmentPresenter onItemClicked method
     */
    @Override
    public void onFavoriteButtonClicked() {
        if (isItemAddedInFavourite) {
            imgButtonFav.setBackgroundResource(R.drawable.favorites_off);
            isItemAddedInFavourite = false;
        } else {
            imgButtonFav.setBackgroundResource(R.drawable.favorites_on);
            isItemAddedInFavourite = true;
        }

        // The local flag is flipped first and the database is then brought in line. Insert and
        // delete run only when needed, so repeated taps never duplicate or miss a row.
        if (isItemAddedInFavourite && !dataBaseHandler.isItemExist((myMedia.getId()))) {
            dataBaseHandler.insertDataItem(myMedia);
        } else if (!isItemAddedInFavourite && dataBaseHandler.isItemExist(myMedia.getId())) {
            dataBaseHandler.deleteDataItem(myMedia.getId());
        }
    }

    /**
     * @see ItemDetailFragmentContract.ItemDetailFragmentPresenter onItemClicked method
     */
    @Override
    public void onRemoveButtonClicked() {
        // isItemNotAdded is true only when the item is not marked favourite and no row is left
        // after the delete. A favourite item is never deleted here and reports false.
        boolean isItemNotAdded = false;
        if (!isItemAddedInFavourite && dataBaseHandler.isItemExist(myMedia.getId())) {
            dataBaseHandler.deleteDataItem(myMedia.getId());
        }
        if (!isItemAddedInFavourite && !dataBaseHandler.isItemExist(myMedia.getId())) {
            isItemNotAdded = true;
        }
        if (mListener != null) {
            mListener.onDetailPageRemoveButtonClicked(myMedia, isItemNotAdded);
        }
    }

    /**
     * Implement this interface in the parent and pass it to
     * {@link #newInstance} to be notified when the remove button is clicked.
     */
    public interface OnItemDetailInteractionListener {
        void onDetailPageRemoveButtonClicked(MyMedia myMedia, boolean isItemNotAdded);
    }
}
