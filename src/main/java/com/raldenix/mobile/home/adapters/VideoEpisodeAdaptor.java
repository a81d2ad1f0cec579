/*
 * Binds a list of media items to RecyclerView rows for one category. Each row uses one of two
 * layouts, picked by the category's context: episode rows with thumbnail, title and publish date,
 * or live rows with title, thumbnail and a watch button. The list and the category are held by
 * reference and are replaced together through updateList, which redraws every row. Holders apply
 * optional customization colours once, when they are created. They send taps to the presenter
 * given through setClickListener, with the holder's adapter position, and drop taps until that
 * presenter is set.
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
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

public class VideoEpisodeAdaptor extends RecyclerView.Adapter<VideoEpisodeAdaptor.BaseViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up at the next bind; it
     * must be non-null, because getItemCount reads its size.
     */
    private ArrayList<MyMedia> mediaModels;
    private Context context;
    /**
     * Null until setClickListener runs; both holder kinds check it on each tap, so taps made
     * before then do nothing.
     */
    private BaseFragmentContract.FragmentPresenter clickListener;
    private UtilityClass utilityClass;
    /**
     * Must be non-null, since every row-type decision calls getContext on it.
     */
    private MiCategory miCategory;
    /**
     * May be null; holders then keep the colours from their layouts.
     */
    private CustomizationsModel customizationsModel;


    /**
     * The click target is not taken here, so setClickListener must follow for taps to be reported.
     */
    public VideoEpisodeAdaptor(Context context, ArrayList<MyMedia> mediaModels, MiCategory miCategory, CustomizationsModel customizationsModel) {
        this.context = context;
        this.mediaModels = mediaModels;
        this.miCategory = miCategory;
        this.customizationsModel = customizationsModel;
        utilityClass = new UtilityClass(context);
    }

    /**
     * The row type follows the category's context, so holders of the other kind are not reused
     * when updateList switches the category between live and not live.
     */
    @Override
    public int getItemViewType(int position) {
        // Live rows are type 1 and episode rows are type 0. onCreateViewHolder repeats the same
        // test rather than reading viewType, so the two tests must stay in step.
        return miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS) ? 1 : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row in the list gets the same holder type, picked from the category's context,
        // as getItemViewType does. Only "ls" (any case) gives live rows; a null context gives
        // episode rows.
        if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
            return new ViewHolderLive(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item_16_9, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_item_video, parent, false));
        }
    }


    /**
     * Branches on the holder's class, not on the category, so each holder fills its own layout.
     * Both branches index mediaModels by position, which RecyclerView keeps below getItemCount.
     */
    @Override
    public void onBindViewHolder(VideoEpisodeAdaptor.BaseViewHolder baseHolder, final int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            // An item without an image loads nothing, so the error image replaces the thumbnail
            // a recycled row showed. The placeholder also serves as the error image.
            try {
                Glide.with(context)
                        .load(mediaModels.get(position).getImage() == null ? null : mediaModels.get(position).getImage().getUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_vod_ls_img).error(R.drawable.default_vod_ls_img))
                        .into(holder.ivMediaThumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvCardListTitle.setText(mediaModels.get(position).getTitle());
            // A row bound while the category is "ls" hides the date; INVISIBLE keeps the date's
            // space in the layout, and other rows show it again.
            if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                holder.tvCardListPubDate.setVisibility(View.INVISIBLE);
            } else {
                holder.tvCardListPubDate.setVisibility(View.VISIBLE);
                // The date text is what getPublishTimeInfo makes from the item's updated date.
                holder.tvCardListPubDate.setText(utilityClass.getPublishTimeInfo(mediaModels.get(position).getUpdatedDate()));
            }
        } else if (baseHolder instanceof ViewHolderLive) {
            ViewHolderLive holder = (ViewHolderLive) baseHolder;
            holder.tvTitleCategory.setText(mediaModels.get(position).getTitle());
            // Runs on every bind and replaces the watch_all background the holder constructor gave
            // the button, so a bound live row shows watch_live.
            holder.buttonWatchAll.setBackgroundResource(R.drawable.watch_live);
            try {
                Glide.with(context)
                        .load(mediaModels.get(position).getImage() == null ? null : mediaModels.get(position).getImage().getUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_vod_ls_img).error(R.drawable.default_vod_ls_img)).into(holder.ivThumbnailCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * One row per item, with no header or footer rows.
     */
    @Override
    public int getItemCount() {
        return mediaModels.size();
    }

    /**
     * Existing holders read the field when tapped, so a later call also applies to rows already on
     * screen.
     */
    public void setClickListener(BaseFragmentContract.FragmentPresenter itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Swaps the list and the category together, then calls notifyDataSetChanged. That call rebinds
     * every row and asks getItemViewType again, so a switch between live and non-live categories
     * also changes the layouts.
     */
    public void updateList(ArrayList<MyMedia> mediaModels, MiCategory miCategory) {
        this.mediaModels = mediaModels;
        this.miCategory = miCategory;
        notifyDataSetChanged();
    }

    /**
     * Common parent, so the adapter can hold either row kind; each subclass supplies its own
     * onClick.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Episode row, with the thumbnail and the title area as its two tap targets.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView ivMediaThumbnail;
        TextView tvCardListTitle, tvCardListPubDate;
        RelativeLayout rlThumbnailEpisode;
        TextView baseline;
        RelativeLayout rlTitleContainer;

        ViewHolder(View v) {
            super(v);
            ivMediaThumbnail = v.findViewById(R.id.iv_media_thumbnail);
            tvCardListTitle = v.findViewById(R.id.tv_media_title);
            tvCardListPubDate = v.findViewById(R.id.tv_media_pub_date);
            rlThumbnailEpisode = v.findViewById(R.id.rl_thumbnail_episode);
            baseline = v.findViewById(R.id.baseline);
            rlTitleContainer = v.findViewById(R.id.rl_title_container);
            v.setTag(v);
            // The thumbnail plays the item and the title area opens its description; onClick
            // ignores any other view.
            ivMediaThumbnail.setOnClickListener(this);
            rlTitleContainer.setOnClickListener(this);
            // Colours are strings passed to Color.parseColor, which accepts forms such as #RRGGBB
            // and throws IllegalArgumentException on text it cannot parse. A null or empty string
            // leaves the layout's colour in place.
            if (customizationsModel != null) {
                if (!utilityClass.isNullOrEmpty(customizationsModel.getAppCellTitleLabelColor())) {
                    tvCardListTitle.setTextColor(Color.parseColor(customizationsModel.getAppCellTitleLabelColor()));
                }
                if (!utilityClass.isNullOrEmpty(customizationsModel.getAppVODMetaColor())) {
                    tvCardListPubDate.setTextColor(Color.parseColor(customizationsModel.getAppVODMetaColor()));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Taps on views other than the two registered ones are ignored.
            if (view == ivMediaThumbnail || view == rlTitleContainer) {
                if (clickListener != null) {
                    // The first argument is true only for the title area. getAdapterPosition can
                    // be RecyclerView.NO_POSITION (-1) while an update is pending, and it is
                    // passed on unchanged.
                    clickListener.onEpisodeItemClicked(view == rlTitleContainer, view, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Live row, where the root layout and the watch button are both tap targets.
     */
    class ViewHolderLive extends BaseViewHolder implements View.OnClickListener {
        TextView tvTitleCategory;
        ImageView ivThumbnailCategory;
        RelativeLayout rlRootLayoutCategory;
        Button buttonWatchAll;

        ViewHolderLive(View view) {
            super(view);
            tvTitleCategory = view.findViewById(R.id.tv_title_category);
            ivThumbnailCategory = view.findViewById(R.id.iv_thumbnail_category);
            rlRootLayoutCategory = view.findViewById(R.id.rl_root_layout_category);
            buttonWatchAll = view.findViewById(R.id.btn_watch_all);
            tvTitleCategory.setTypeface(utilityClass.getFontFamily(context.getString(R.string.avenir_light)));
            buttonWatchAll.setBackgroundResource(R.drawable.watch_all);
            view.setTag(view);
            rlRootLayoutCategory.setOnClickListener(this);
            buttonWatchAll.setOnClickListener(this);

            // Only the title gets a custom colour here; live rows do not use the meta colour.
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppCellTitleLabelColor())) {
                tvTitleCategory.setTextColor(Color.parseColor(customizationsModel.getAppCellTitleLabelColor()));
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Always passes false as the first argument, whichever view was tapped. The
                // receiver can tell the two views apart only by the view passed along with it.
                clickListener.onEpisodeItemClicked(false, v, getAdapterPosition());
            }
        }
    }

}
