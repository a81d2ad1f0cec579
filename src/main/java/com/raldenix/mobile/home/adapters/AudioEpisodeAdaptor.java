/*
 * Shows audio episodes as single title rows and highlights the row whose index equals
 * selectionPosition. Colors come from the optional CustomizationsModel. Where a customization
 * color is absent, resource colors are used, or whatever the recycled view already carries. Titles
 * are converted from HTML before display. Taps go to the presenter set through
 * setAudioListClickListener. The adapter never changes selectionPosition, so the caller must set
 * it and trigger a rebind to move the highlight.
 */
package com.raldenix.mobile.home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.home.fragments.episode.audio.AEpisodeFragmentContract;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

public class AudioEpisodeAdaptor extends RecyclerView.Adapter<AudioEpisodeAdaptor.ViewHolder> {
    private ArrayList<MyMedia> audioList;
    /**
     * Index of the highlighted row. The starting value -1 matches no adapter position, so no row
     * is highlighted until the caller writes a real index.
     */
    public int selectionPosition = -1;
    private AEpisodeFragmentContract.FragmentPresenter audioListItemClickListener;
    private Context context;
    private CustomizationsModel customizationsModel;
    private UtilityClass utilityClass;

    public AudioEpisodeAdaptor(Context context, ArrayList<MyMedia> audioList, CustomizationsModel customizationsModel) {
        this.context = context;
        this.audioList = audioList;
        this.customizationsModel = customizationsModel;
        utilityClass = new UtilityClass(context);
    }

    @Override
    public AudioEpisodeAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_item_audio, parent, false);
        return new AudioEpisodeAdaptor.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioEpisodeAdaptor.ViewHolder holder, final int position) {
        // Holders are recycled, so each branch resets the properties the other branch sets. For
        // example, a holder last bound as selected and then reused for another row gets a
        // transparent background and scrolling turned off again.
        if (selectionPosition == position) {
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getPodOverlayColor()))
                holder.audioTitle.setBackgroundColor(Color.parseColor(customizationsModel.getPodOverlayColor()));
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getPodItemFocusTextColor()))
                holder.audioTitle.setTextColor(Color.parseColor(customizationsModel.getPodItemFocusTextColor()));
            // A TextView only runs marquee scrolling while it is selected, so these two calls let
            // a long highlighted title scroll when the layout uses marquee ellipsizing.
            holder.audioTitle.setHorizontallyScrolling(true);
            holder.audioTitle.setSelected(true);
        } else {
            if (customizationsModel != null && !utilityClass.isNullOrEmpty(customizationsModel.getPodUnfocusTxtColor()))
                holder.audioTitle.setTextColor(Color.parseColor(customizationsModel.getPodUnfocusTxtColor()));
            holder.audioTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.audioTitle.setHorizontallyScrolling(false);
            holder.audioTitle.setSelected(false);
        }
        // The title is set outside both branches, so every bind refreshes it whatever the
        // selection state.
        holder.audioTitle.setText(utilityClass.htmlToStringConvert(audioList.get(position).getTitle()));
    }


    @Override
    public int getItemCount() {
        return audioList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView audioTitle;

        ViewHolder(View itemView) {
            super(itemView);
            audioTitle = itemView.findViewById(R.id.tv_audio_media_title);
            // The default text color is applied once, when the holder is created; a bind overrides
            // it only when the matching customization color is present.
            audioTitle.setTextColor(ContextCompat.getColor(context, R.color.podcast_list_text_color));
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any exception thrown by the presenter is printed and swallowed, so a failing tap
            // handler does not crash the list.
            try {
                if (audioListItemClickListener != null) {
                    // getAdapterPosition() returns -1 while the row is being updated or removed,
                    // and that value is passed on unchecked.
                    audioListItemClickListener.onEpisodeItemClicked(v, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAudioListClickListener(AEpisodeFragmentContract.FragmentPresenter listener) {
        audioListItemClickListener = listener;
    }

    public void updateList(ArrayList<MyMedia> audioList) {
        // The adapter keeps the caller's list reference, and notifyDataSetChanged() then rebinds
        // every visible row.
        this.audioList = audioList;
        notifyDataSetChanged();
    }

}
