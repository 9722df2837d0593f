/*
 * Lists songs, plus loading-indicator rows, for three different screens and routes a tap on a song
 * to the showVideoOption of whichever screen built the adapter. Each constructor fills only the
 * screen reference it is given, and the first and third also set the pop or isSearch flag that
 * later picks the route. The item's own getType value drives both the view type and the holder
 * class, so onBindViewHolder tells the two row kinds apart by holder class alone. Addall replaces
 * the data with a copy and redraws everything.
 */
package com.lanlevan.mp3.musicdownload.Adapter;

import android.content.Context;
import android.os.Handler;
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
import com.lanlevan.mp3.musicdownload.Activity.PopActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class PopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Overwritten by the constructor with the caller's list, so that list is shared until Addall
     * swaps in a copy.
     */
    private ArrayList<dataItem> musicDataArrayList = new ArrayList<>();

    private boolean loading, isLoading;
    private PopActivity popActivity;
    private PopularActivity popularActivity;
    private SearchActivity searchActivity;
    /**
     * Both default to false; only the first constructor can set pop and only the search one can
     * set isSearch.
     */
    private boolean pop,isSearch;
    File file;

    Context context;
    String title;

    private String path;
    private String imgPath;


    int pStatus = 0;
    private Handler handler = new Handler();
    private int val = 0;

    /**
     * When pop is true, taps go to popActivity.
     */
    public PopAdapter(Context context, ArrayList<dataItem> musicDataArrayList, PopActivity popActivity, boolean pop) {

        this.context = context;
        this.musicDataArrayList = musicDataArrayList;
        isLoading = false;
        this.popActivity = popActivity;
        this.pop = pop;

    }

    /**
     * pop and isSearch stay false here, so clicks fall through to PopularActivity.
     */
    public PopAdapter(PopularActivity context, ArrayList<dataItem> musicDataArrayList, PopularActivity popularActivity) {
        this.popularActivity = popularActivity;
        this.context = context;
        this.musicDataArrayList = musicDataArrayList;
        isLoading = false;

    }
    /**
     * isSearch sends clicks to SearchActivity, because pop stays false in this constructor.
     */
    public PopAdapter(SearchActivity searchActivity, ArrayList<dataItem> musicDataArrayList, boolean isSearch) {
        this.searchActivity = searchActivity;
        this.context = searchActivity;
        this.musicDataArrayList = musicDataArrayList;
        this.isSearch = isSearch;

    }

    /**
     * Copies the items into a new list and redraws all rows; the type values in the items decide
     * which rows show as loading indicators.
     */
    public void Addall(ArrayList<dataItem> musicDataArrayList) {
        this.musicDataArrayList = new ArrayList<>();
        this.musicDataArrayList.addAll(musicDataArrayList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Each item carries its own row type, so a loading row is just a list entry whose type is
        // not 1.
        return musicDataArrayList.get(position).getType();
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

        // The holder class mirrors the view type chosen in onCreateViewHolder, so a progress row
        // only needs its indicator made visible and started.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((ProgressViewHolder) holder).progressBar.show();
        } else if (holder instanceof ViewHolder) {
            dataItem musicData = musicDataArrayList.get(position);
            ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.song_name.setText(musicData.title);
            viewHolder.artist.setText(musicData.getArtist_name());
            // background_search is shown while the cover loads and kept if the load fails.
            Glide.with(context).load(musicData.getAlbumImage())
                    .error(R.drawable.background_search)
                    .placeholder(R.drawable.background_search)
                    .into(viewHolder.album_image);
            // A fresh listener per bind replaces the recycled row's old one; it captures musicData
            // and position as they were when bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the bound title next to the title now at that position in the list,
                    // which differ if the list changed after binding.
                    Log.d("ContentValues", "onClick1234: "+position+">>"+musicData.getTitle()+">>"+musicDataArrayList.get(position).getTitle());
                    // Routing checks pop first, then isSearch, and otherwise goes to
                    // popularActivity.
                    if (pop) {
                        // The pop route passes the title as the third argument where the other two
                        // routes pass the album name.
                        popActivity.showVideoOption(musicData.getFile_path(), musicData.getTitle() + ".mp3", musicData.getTitle(), position);
                    } else if (isSearch) {
                        searchActivity.showVideoOption(musicData.getFile_path(), musicData.getTitle() + ".mp3", musicData.getAlbumName(), position);
                    } else {
                        popularActivity.showVideoOption(musicData.getFile_path(), musicData.getTitle() + ".mp3", musicData.getAlbumName(), position);

                    }
                }
            });
        }
    }


    /**
     * Only clears the loading flag; item data and rows are not touched.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return musicDataArrayList.size();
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
