/*
 * Shows the categories of one AppMenuItem as thumbnail rows, each with a title and a watch-all
 * button. Each category's context string picks one of three view types. The type decides the
 * layout, a square one or a 16:9 one, and whether the button gets the live background. Tapping the
 * row or the button calls the presenter with a flag saying which was tapped. updateCategories
 * swaps in another item's category list and rebinds every row.
 */
package com.raldenix.mobile.home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.home.fragments.category.FragmentContract;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

public class CategoryAdaptor extends RecyclerView.Adapter<CategoryAdaptor.ViewHolder> {
    private static final String TAG = "CategoryAdaptor";
    private FragmentContract.FragmentPresenter presenter;
    private Context context;
    private ArrayList<MiCategory> miCategories;
    private CustomizationsModel customizationsModel;
    private UtilityClass utilityClass;
    /**
     * The three view type ids only need to be distinct; their values carry no meaning.
     */
    private final int VIEW_TYPE_PC = 123;
    private final int VIEW_TYPE_LS = 321;
    private final int VIEW_TYPE_VOD = 231;

    /**
     * items must be non-null, and its category list must be non-null for getItemCount to work.
     */
    public CategoryAdaptor(Context context, AppMenuItem items, CustomizationsModel customizationsModel) {
        this.context = context;
        this.customizationsModel = customizationsModel;
        utilityClass = new UtilityClass(context);
        miCategories = items.getCategories();
    }

    @Override
    public int getItemViewType(int position) {
        // Matching runs in order, PC first and then LS, and compares case-insensitively. A null or
        // unmatched context falls to VOD.
        return (miCategories.get(position).getContext() != null && miCategories.get(position).getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_PC) ? VIEW_TYPE_PC : miCategories.get(position).getContext() != null && miCategories.get(position).getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS) ? VIEW_TYPE_LS : VIEW_TYPE_VOD);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        // Only PC rows use the square 1:1 layout; LS and VOD share the 16:9 layout but still keep
        // separate recycling pools, because their view types differ.
        if (viewType == VIEW_TYPE_PC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item_1_1, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item_16_9, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitleCategory;
        ImageView ivThumbnailCategory;
        RelativeLayout rlRootLayoutCategory;
        Button buttonWatchAll;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitleCategory = itemView.findViewById(R.id.tv_title_category);
            ivThumbnailCategory = itemView.findViewById(R.id.iv_thumbnail_category);
            rlRootLayoutCategory = itemView.findViewById(R.id.rl_root_layout_category);
            buttonWatchAll = itemView.findViewById(R.id.btn_watch_all);
            // Font and title color are applied once per holder, not per bind.
            tvTitleCategory.setTypeface(utilityClass.getFontFamily(context.getString(R.string.avenir_light)));
            itemView.setTag(itemView);
            rlRootLayoutCategory.setOnClickListener(this);
            buttonWatchAll.setOnClickListener(this);
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppCellTitleLabelColor()))
                tvTitleCategory.setTextColor(Color.parseColor(customizationsModel.getAppCellTitleLabelColor()));
        }

        @Override
        public void onClick(View view) {
            LogUtil.getInstance().i(TAG, "onClick: 231");
            // A tap while the row has no adapter position (-1, during a rebind or removal) is
            // dropped.
            if (presenter != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (view == rlRootLayoutCategory) {
                    // The last argument is false for a tap on the row body and true for the
                    // watch-all button.
                    presenter.onCategoryItemClicked(miCategories.get(getAdapterPosition()), getAdapterPosition(), false);
                } else if (view == buttonWatchAll) {
                    presenter.onCategoryItemClicked(miCategories.get(getAdapterPosition()), getAdapterPosition(), true);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            String image = miCategories.get(position).getImage();
            if (getItemViewType(position) == VIEW_TYPE_LS) {
                // Live rows only change the button background and never its visibility. Holders
                // are pooled by view type, so a live holder is never reused for a page row, and
                // its button keeps the visibility it was inflated with.
                holder.buttonWatchAll.setBackgroundResource(R.drawable.watch_live);
            } else {

                // For non-live rows, the type is compared case-insensitively, and "page" rows hide
                // the watch-all button. Other rows show it again on a holder a page row left.
                if (miCategories.get(position).getType().equalsIgnoreCase(AppConst.CATEGORY_TYPE_PAGE)) {
                    holder.buttonWatchAll.setVisibility(View.INVISIBLE);
                } else {
                    holder.buttonWatchAll.setVisibility(View.VISIBLE);
                }
            }
            // The label is hidden with INVISIBLE, not GONE, so the row keeps its layout space.
            if (miCategories.get(position).isHideLabel()) {
                holder.tvTitleCategory.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTitleCategory.setVisibility(View.VISIBLE);
            }
            // DiskCacheStrategy.ALL caches both the fetched source and the transformed image. The
            // placeholder shows while the image loads.
            Glide.with(context)
                    .load(image)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_vod_ls_img).placeholder(R.drawable.default_vod_ls_img))
                    .into(holder.ivThumbnailCategory);

        } catch (Exception ex) {
            // Any exception, for example from a null type on a non-live row, skips the rest of the
            // try block, including the image load.
            ex.printStackTrace();
        }

        // The title is set outside the try, so it is still shown when a step above throws.
        holder.tvTitleCategory.setText(miCategories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return miCategories.size();
    }


    public void setCategoryItemClicked(FragmentContract.FragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void updateCategories(AppMenuItem items) {
        // items must be non-null. notifyDataSetChanged() then rebinds every row against the new
        // list.
        this.miCategories = items.getCategories();
        notifyDataSetChanged();
    }

}
