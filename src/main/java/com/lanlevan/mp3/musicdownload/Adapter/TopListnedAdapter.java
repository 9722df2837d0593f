/*
 * Shows the top-listened songs as title-and-cover cards in home_layout and forwards a tapped song
 * to HomeFragment.showVideoOption. The call has the same arguments as HomeAdapter's: file path,
 * title plus .mp3, artist and position, with a final flag of false. The list comes by reference
 * from the constructor and is replaced by a copy on Addall.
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

public class TopListnedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<dataItem> musicDataArrayList = new ArrayList<>();


    Context context;
    private HomeFragment homeFragment;


    public TopListnedAdapter(Context context, ArrayList<dataItem> musicDataArrayList, HomeFragment homeFragment) {

        this.homeFragment = homeFragment;
        this.context = context;
        this.musicDataArrayList = musicDataArrayList;
        // Has no visible effect until a RecyclerView observes this adapter, which then reads the
        // stored list itself.
        notifyDataSetChanged();

    }

    /**
     * Copies the items into a new list, cutting the link to the caller's list, and redraws all
     * rows.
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
        // Final so the click listener below can read it; it pins the item bound at this position.
        final dataItem musicData = musicDataArrayList.get(position);
        final ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.song_name.setText(musicData.getTitle());

        Glide.with(context).load(musicData.getAlbumImage())
                .placeholder(R.drawable.background_search)
                .error(R.drawable.background_search)
                .into(viewHolder.album_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is false; HomeAdapter passes true for the same call.
                homeFragment.showVideoOption(musicData.getFile_path(), musicData.getTitle()+".mp3", musicData.getArtist_name(), position, false);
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

            album_image = view.findViewById(R.id.album_image);
            song_name = view.findViewById(R.id.song_name);

            // onBindViewHolder installs another listener on the same view, which replaces this
            // one, since a view holds a single click listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }



    }
}
