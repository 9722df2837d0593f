/*
 * Shows songs as title-and-cover cards and hands a tapped song to HomeFragment.showVideoOption.
 * Each bind reads the item at the bound position and loads its album image with Glide. It then
 * installs a click listener that passes the file path, a file name built from the title plus .mp3,
 * the artist, the position and true.
 */
package com.lanlevan.mp3.musicdownload.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3.musicdownload.Fragment.HomeFragment;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor; Addall swaps in a private copy.
     */
    private ArrayList<dataItem> musicDataArrayList = new ArrayList<>();


    Context context;
    private HomeFragment homeFragment;


    public HomeAdapter(Context context, ArrayList<dataItem> musicDataArrayList, HomeFragment homeFragment) {

        this.homeFragment = homeFragment;
        this.context = context;
        this.musicDataArrayList = musicDataArrayList;
    }

    /**
     * Copies the items into a fresh list, so the caller can reuse or clear its own list
     * afterwards, and redraws all rows.
     */
    public void Addall(ArrayList<dataItem> musicDataArrayList) {
        this.musicDataArrayList = new ArrayList<>();
        this.musicDataArrayList.addAll(musicDataArrayList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dataItem musicData = musicDataArrayList.get(position);
        final ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.song_name.setText(musicData.title);

        // Glide shows background_search while loading and keeps it if the image fails to load.
        Glide.with(context).load(musicDataArrayList.get(position).getAlbumImage())
                .placeholder(R.drawable.background_search)
                .error(R.drawable.background_search)
                .into(viewHolder.album_image);
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row never opens the old song.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed at bind time; a title of Intro yields the file name Intro.mp3.
                homeFragment.showVideoOption(musicDataArrayList.get(position).getFile_path(),musicDataArrayList.get(position).getTitle()+".mp3", musicDataArrayList.get(position).getArtist_name(),position,true);
            }
        });
    }

    @Override
    public int getItemCount() {

        return musicDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView album_image, icon_like_main;
        public TextView song_name, duration;
        public TextView tvVideoListingDuration;
        public TextView tvVideoListingSize;
        public RelativeLayout llVideoList;


        public ViewHolder(View view) {
            super(view);

            // Only the cover and title views are looked up; the other fields stay null.
            album_image = view.findViewById(R.id.album_image);
            song_name = view.findViewById(R.id.song_name);


        }


    }
}
