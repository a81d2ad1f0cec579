/*
 * Shows the bottom menu as a row of icons, each one sixth of containerWidth wide, loaded by Glide
 * with a cellphone fallback image. At bind time, the icon at the static
 * MainActivity.positionAdapter gets the customization focus tint and every other icon is tinted
 * white. globalListItem remembers the ImageView that currently carries the focus tint. A tap
 * reports the item, view and position to the BottomMenuClickListener, resets the remembered icon
 * to white, and tints the tapped icon. The whole list is not rebound when this happens.
 */
package com.raldenix.mobile.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.ViewHolder> {

    private List<AppMenuItem> menuItems;
    private BottomMenuClickListener clickListener;
    private CustomizationsModel customizationsModel;
    private Context context;
    /**
     * Width that is split six ways to size each icon.
     */
    private float containerWidth;
    /**
     * Icon that currently carries the focus tint, or null until a bind or tap sets it; onClick
     * uses it to untint the old selection.
     */
    private ImageView globalListItem = null;
    private UtilityClass utilityClass;

    public BottomMenuAdapter(List<AppMenuItem> menuItems, CustomizationsModel customizationsModel, Activity context, float containerWidth) {
        this.menuItems = menuItems;
        this.customizationsModel = customizationsModel;
        this.context = context;
        this.containerWidth = containerWidth;
        utilityClass = new UtilityClass(context);
    }


    @Override
    public BottomMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ma_bottom_sheet_item, parent, false);
        return new BottomMenuAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomMenuAdapter.ViewHolder holder, int position) {


        holder.imgListItem.requestLayout();
        // The width is written into the existing layout params and picked up on the next layout
        // pass. For example, a containerWidth of 1000 gives 1000 / 6 = 166.67, which the int cast
        // truncates to 166.
        holder.imgListItem.getLayoutParams().width = (int) (containerWidth / 6f);

        try {
            // The view id is set to the row position; onClick logs this id.
            holder.imgListItem.setId(position);
            Glide.with(context)
                    .load(menuItems.get(position).getIcon())
                    .placeholder(R.drawable.cellphone)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .error(R.drawable.cellphone)
                    .into(holder.imgListItem);
            // Bind is the only place the shared static positionAdapter decides the tint. Taps
            // retint views directly instead.
            if (MainActivity.positionAdapter == position) {
                if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppFocusSelColor()))
                    holder.imgListItem.setColorFilter(Color.parseColor(customizationsModel.getAppFocusSelColor()));
                holder.imgListItem.invalidate();
                globalListItem = holder.imgListItem;
            } else {
                // Non-selected icons are set to white on every bind because a recycled holder may
                // still carry the focus tint.
                holder.imgListItem.setColorFilter(ContextCompat.getColor(context, R.color.white));
                holder.imgListItem.invalidate();
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, and the rest of the bind is skipped. One example
            // is Color.parseColor throwing IllegalArgumentException on an unparsable customization
            // color.
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null menu list is shown as zero rows instead of failing.
        if (menuItems == null) {
            return 0;
        } else {
            return menuItems.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgListItem;
        private final static String TAG = "ViewHolder";

        ViewHolder(View itemView) {
            super(itemView);

            imgListItem = itemView.findViewById(R.id.menu_icons);
            // Only the icon, not the whole row view, receives taps.
            imgListItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            LogUtil.getInstance().d(TAG, "onClick() called with: view = [" + view.getId() + "]");
            // NO_POSITION is -1, so the >= 0 check drops taps on rows that are mid-update.
            if (clickListener != null && getAdapterPosition() >= 0) {
                // The listener is called before any tint changes. The previous icon is then reset
                // to white.
                clickListener.onMenuItemClicked(menuItems.get(getAdapterPosition()), imgListItem, getAdapterPosition());
                if (globalListItem != null) {
                    globalListItem.setColorFilter(ContextCompat.getColor(context, R.color.white));
                }
                globalListItem = imgListItem;
                // Without a focus color, the tapped icon keeps its current tint while the previous
                // one still turns white.
                if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppFocusSelColor()))
                    imgListItem.setColorFilter(Color.parseColor(customizationsModel.getAppFocusSelColor()));
            }
        }
    }

    public void setClickListener(BottomMenuClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface BottomMenuClickListener {
        void onMenuItemClicked(AppMenuItem appMenuItem, View view, int adapterPosition);
    }
}
