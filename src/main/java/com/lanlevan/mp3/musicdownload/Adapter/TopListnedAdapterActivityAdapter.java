/*
 * Lists top-listened songs, plus loading-indicator rows, for TopListnedActivity and forwards a
 * tapped song to its showVideoOption with the file path, the title plus .mp3 and the position.
 * Each item's getType picks the layout and holder, and binding then tells the two row kinds apart
 * by holder class. The list is shared with the caller until Addall replaces it with a copy.
 */
package com.lanlevan.mp3.musicdownload.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class TopListnedAdapterActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds whatever list the constructor receives, so the caller's later edits to it show when
     * rows are next bound.
     */
    private ArrayList<dataItem> topListenArrayList = new ArrayList<>();

    Context context;

    private TopListnedActivity topListnedActivity;


    public TopListnedAdapterActivityAdapter(Context context, ArrayList<dataItem> topListenArrayList, TopListnedActivity topListnedActivity) {

        this.context = context;
        this.topListenArrayList = topListenArrayList;
        this.topListnedActivity = topListnedActivity;
    }

    /**
     * Copies the items into a new list and redraws every row, including loading rows whose type is
     * not 1.
     */
    public void Addall(ArrayList<dataItem> musicDataArrayList) {
        this.topListenArrayList = new ArrayList<>();
        this.topListenArrayList.addAll(musicDataArrayList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Row type comes from the item, so inserting an entry with another type is how a loading
        // row appears.
        return topListenArrayList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // type 1 is a song row, any other type is the loading row
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.pop_layout, parent, false);
            holder = new ViewHolder(view);
        } else {
            View views = inflater.inflate(R.layout.progress_item, parent, false);
            holder = new ProgressViewHolder(views);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class matches the type picked in onCreateViewHolder, so only the indicator
        // needs to be shown and started.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((ProgressViewHolder) holder).progressBar.show();
        } else if (holder instanceof ViewHolder) {
            final dataItem musicData = topListenArrayList.get(position);
            ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.song_name.setText(musicData.getTitle());
            viewHolder.artist.setText(musicData.getArtist_name());
            // Writes the artist name to the debug log on every bind, including each scroll that
            // rebinds a row.
            Log.d("ContentValues", "onBindViewHolder: "+musicData.getArtist_name());
          // background_search fills the cover slot while loading and stays there if loading fails.
          Glide.with(context).load(musicData.getAlbumImage())
                    .placeholder(R.drawable.background_search)
                    .error(R.drawable.background_search)
                    .into(viewHolder.album_image);
            // A new listener each bind replaces the recycled row's old one; musicData and position
            // are those at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Unlike the other adapters' calls, no artist or album name is passed.
                        topListnedActivity.showVideoOption(musicData.getFile_path(),musicData.getTitle() + ".mp3", position);

                }});
        }
    }


    @Override
    public int getItemCount() {
        return topListenArrayList.size();
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView album_image, icon_like_main;
        public TextView song_name, duration, artist;
        public TextView tvVideoListingDuration;
        public RelativeLayout llVideoList;


        public ViewHolder(View view) {
            super(view);

            album_image = view.findViewById(R.id.album_image);
            song_name = view.findViewById(R.id.song_name);
            artist = view.findViewById(R.id.artist);

        }
    }

}
