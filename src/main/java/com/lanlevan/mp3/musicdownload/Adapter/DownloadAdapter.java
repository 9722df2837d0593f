/*
 * Lists songs as rows of title, artist and album art, and turns a tap or a shuffle request into
 * playback through the PlayerService held by MyApp. Rows bind from one list of dataItem entries by
 * position. Play and shuffleAll both rebuild a track list of non-zero ids from that same list
 * before handing it to the service. The service reference is fetched in the constructor and can be
 * fetched again with bindService, so it must be available before any row is tapped.
 */
package com.lanlevan.mp3.musicdownload.Adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3.musicdownload.Activity.DownloadActivity;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityNowPlaying;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference after construction, but a private copy after Addall.
     */
    private ArrayList<dataItem> musicDataArrayList;
    private PlayerService playerService;
    Context context;

    private DownloadActivity downloadActivity;


    public DownloadAdapter(Context context, ArrayList<dataItem> musicDataArrayList, DownloadActivity downloadActivity) {
        this.musicDataArrayList = new ArrayList<>();
        this.playerService = MyApp.getService();
        this.downloadActivity = downloadActivity;
        this.context = context;
        this.musicDataArrayList = musicDataArrayList;

        bindService();
         notifyDataSetChanged();

    }

    /**
     * Copies the given items into a new list, so later edits to the caller's list do not reach the
     * adapter, then redraws every row.
     */
    public void Addall(ArrayList<dataItem> musicDataArrayList) {
        this.musicDataArrayList = new ArrayList<>();
        this.musicDataArrayList.addAll(musicDataArrayList);
        notifyDataSetChanged();
    }


    private void Play( int pos) {
         // Ids of 0 are left out: for ids 5, 0, 7 the track list is 5, 7.
         ArrayList<Integer> trackList = new ArrayList<>();
        for (dataItem dd : musicDataArrayList) {
            if (dd.id != 0) {
                 trackList.add(dd.id);
            }
        }
        playerService.setTrackList(trackList, new ArrayList<>(), false);
        // pos is the row's adapter position, passed to the service unchanged.
        playerService.playAtPosition(pos, false, null);
        Intent intent = new Intent(context, ActivityNowPlaying.class);
        // REORDER_TO_FRONT brings an existing ActivityNowPlaying to the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public void shuffleAll() {
        if (this.musicDataArrayList != null) {
              ArrayList<Integer> trackList = new ArrayList<>();
            for (dataItem dd : this.musicDataArrayList) {
                if (dd.id != 0) {
                     trackList.add(dd.id);
                }
            }
            // The order is random on every call, and playback starts at index 0 of the shuffled
            // list; unlike Play, no now-playing screen is opened.
            Collections.shuffle(trackList);
            playerService.setTrackList(trackList, new ArrayList<>(), false);
            playerService.playAtPosition(0, false, null);
        }
    }

    public void bindService() {
        playerService = MyApp.getService();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.songname.setText(musicDataArrayList.get(position).title);
        viewHolder.artistname.setText(musicDataArrayList.get(position).artist_name);

        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, musicDataArrayList.get(position).album_id);

       // The background_search drawable shows while the art loads and stays if the URI has no art
       // or the load fails.
       Glide.with(context).load(uri)
                .placeholder(R.drawable.background_search)
                .error(R.drawable.background_search)
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        return musicDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView songname;
        public TextView artistname;


        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            songname = view.findViewById(R.id.songname);
            artistname = itemView.findViewById(R.id.artistname);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, not when bound, so it follows rows that
                    // moved after binding.
                    Play(getAdapterPosition());
                }
            });

        }


    }


}
