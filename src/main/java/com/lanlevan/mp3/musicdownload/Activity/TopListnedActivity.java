/*
 * Shows a paged list of the most-listened tracks fetched as JSON and lets the user download or
 * play each one. onCreate reads the intent extras, resets the two static lists and builds the
 * first page URL, then init wires the RecyclerView and its scroll listener before ionJson fetches
 * the page. Each parsed result becomes a dataItem for display and a TrackItem for the player,
 * appended side by side so index i matches in both lists. Scrolling to the bottom calls ionJson
 * with the headers.next link, guarded by the loading flag that the callback clears.
 * showVideoOption offers the license page, a DownloadManager download, or playback through
 * PlayerService followed by the now-playing screen.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.mp3.musicdownload.Adapter.TopListnedAdapterActivityAdapter;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.Utils.Constant;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityNowPlaying;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.TrackItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.utils.UtilityFun;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListnedActivity extends AppCompatActivity {
    /**
     * Static, so the list outlives this activity and is shared by every instance in the process.
     * Each opening starts it and trackItemArrayList anew.
     */
    private static ArrayList<dataItem> topListenArrayList = new ArrayList<>();
    /**
     * Replaced on every call to Downloader and used only to build that call's request.
     */
    private Uri Download_Uri;
    String activity;
    private ImageView backpress;
    private String client_id;
    private DownloadManager downloadManager;
    private LinearLayoutManager linearLayoutManager;
    private AdView mAdView;
    private PlayerService playerService;
    private AVLoadingIndicatorView progressBar1;
    private RecyclerView recyclerview;
    private TextView title;
    private dataItem topListen;
    private TopListnedAdapterActivityAdapter topListnedAdapterActivityAdapter;
    /**
     * Kept parallel to topListenArrayList: both lists gain one element in the same loop pass, so a
     * row position picks the matching TrackItem in Play.
     */
    private static ArrayList<TrackItem> trackItemArrayList = new ArrayList<>();
    /**
     * Shared between the scroll listener, which sets it before asking for a page, and the Ion
     * callback, which clears it when the answer arrives.
     */
    private boolean loading = false;
    /**
     * Holds the URL of the next page, taken from the last response; an empty value means there is
     * nothing more to load.
     */
    private String next = "";
    String url = "";
    /**
     * Replaced with a new object for each parsed row, so earlier rows in trackItemArrayList are
     * not changed by later ones.
     */
    private TrackItem trackItem = new TrackItem();
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_popular);
        // The extras are read as strings and may still be null if the caller did not put them.
        if(getIntent()!=null){
            this.client_id = getIntent().getStringExtra("client_id");
            this.next = getIntent().getStringExtra("next");
            this.activity = getIntent().getStringExtra("Activity");
        }
        // Both static lists are replaced on each creation, so rows from an earlier visit are not
        // shown again.
        topListenArrayList = new ArrayList<>();
        trackItemArrayList = new ArrayList<>();

        // Appends the client id and query settings to the base URL: 25 rows per page, ordered by
        // listens_total.
        this.url = Constant.Base_URL + this.client_id + "&format=json&include=lyrics&limit=25&type=single+albumtrack&order=listens_total&offset=25";
        init();
        ionJson(this.url);
        showBannerAd();
    }


    private void showBannerAd()
    {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded; closing it or a failed load just
        // defers to the default behaviour.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    private void init() {
        progressBar1 = findViewById(R.id.progressBar1);
        // The spinner shows only while the shared list is empty.
        if(topListenArrayList.size() == 0){
            progressBar1.setVisibility(View.VISIBLE);
        }
        else{
            progressBar1.setVisibility(View.GONE);
        }
        title = findViewById(R.id.title);
        title.setText(activity);
        backpress = findViewById(R.id.backpress);
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter is given the same list object the callback fills, and this activity so its
        // rows can call back into it.
        topListnedAdapterActivityAdapter = new TopListnedAdapterActivityAdapter(this, topListenArrayList, this);
        recyclerview.setAdapter(topListnedAdapterActivityAdapter);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, where dy is positive, can ask for the next page.
                if (dy > 0) {
                    int childCount = linearLayoutManager.getChildCount();
                    int itemCount = linearLayoutManager.getItemCount();
                    // True when the last row is on screen. For example, 10 visible rows starting
                    // at index 15 with 25 items gives 25 >= 25. The loading flag blocks this check
                    // until the page's answer clears it.
                    if (!loading && childCount + linearLayoutManager.findFirstVisibleItemPosition() >= itemCount) {
                        loading = true;
                        // Adds a row of type 2 and removes it at once, so the adapter sees an
                        // insert at the end followed by a removal at the same position.
                        topListen = new dataItem();
                        topListen.setType(2);
                        topListenArrayList.add(topListen);
                        topListnedAdapterActivityAdapter.notifyItemInserted(topListenArrayList.size() - 1);
                        topListenArrayList.remove(topListenArrayList.size() - 1);
                        topListnedAdapterActivityAdapter.notifyItemRemoved(topListenArrayList.size());
                        // When next is empty no request is sent and loading stays true, so no
                        // further page is asked for.
                        if (!next.equalsIgnoreCase("")) {
                            ionJson(next);
                        }
                    }
                }
            }
        });
        backpress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void ionJson(String url) {
        // Fetches the page body as a string asynchronously; parsing and list updates happen in the
        // callback.
        Ion.with(this).load(url).asString().setCallback(new FutureCallback<String>() {
            public void onCompleted(Exception exception, String result) {
                // The request is over, so scrolling may ask for a page again.
                loading = false;
                if (exception == null) {
                    try {
                        Log.d("ContentValues", "response: " + result);
                        JSONObject response = new JSONObject(result);
                        // next is headers.next, or empty when the response has none, which ends
                        // paging.
                        next = "";
                        if (response.has("headers")) {
                            JSONObject headers = response.getJSONObject("headers");
                            if (headers.has("next")) {
                                next = headers.getString("next");
                            }
                        }
                        // A response without a results array throws JSONException, which is caught
                        // below and leaves the lists with whatever rows were already added.
                        JSONArray results = response.getJSONArray("results");
                        // Every field is optional: a missing key leaves that field of both objects
                        // at its default.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject track = results.getJSONObject(i);
                            topListen = new dataItem();
                            trackItem = new TrackItem();
                            if (track.has("album_image")) {
                                topListen.setAlbumImage(track.getString("image"));
                                trackItem.setAlbumImage(track.getString("image"));
                            }
                            if (track.has("audiodownload")) {
                                topListen.setFile_path(track.getString("audiodownload"));
                                trackItem.setFilePath(track.getString("audiodownload"));
                            }
                            if (track.has("name")) {
                                topListen.setTitle(track.getString("name"));
                                trackItem.setTitle(track.getString("name"));
                            }
                            if (track.has("artist_name")) {
                                topListen.setArtist_name(track.getString("artist_name"));
                                trackItem.setArtist(track.getString("artist_name"));
                            }

                            // Duration is read as a string, so a numeric value in the JSON is
                            // converted by getString.
                            if (track.has("duration")){
                                topListen.setDuration(track.getString("duration"));
                                trackItem.setDuration(track.getString("duration"));
                            }

                            // Appending both objects together keeps the display list and the
                            // player list at the same length.
                            topListenArrayList.add(topListen);
                            trackItemArrayList.add(trackItem);

                        }
                        // A page of fewer than 25 rows is the last. It sets loading, which stops
                        // the scroll listener from asking for more.
                        if (results.length() < 25) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressBar1.setVisibility(View.GONE);
                }

                // The spinner is hidden after every answer, whether it succeeded, failed to arrive
                // or failed to parse.
                progressBar1.setVisibility(View.GONE);
                // Passes the shared list to the adapter after each answer so newly appended rows
                // are shown.
                topListnedAdapterActivityAdapter.Addall(topListenArrayList);
            }
        });
    }

    /**
     * Queues a download of url with the system DownloadManager, allowing Wi-Fi or mobile data but
     * not roaming. The file is placed in the public Downloads directory under the "Mp3 Downloader"
     * folder, named after name. The id returned by enqueue is not kept.
     */
    public void Downloader(String url, String name) {
        this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        this.Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(this.Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(name + " Downloading .mp3");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Mp3 Downloader/" + name);
        this.downloadManager.enqueue(request);
        Log.d("ContentValues", "Downloader: "+Environment.DIRECTORY_DOWNLOADS+"/Mp3 Downloader/" + name+".mp3");
    }

    /**
     * Opens a dialog titled fileName with three actions. pos is the row index used to pick the
     * track from trackItemArrayList when playing.
     */
    public void showVideoOption(final String url, final String fileName, final int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_layout, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        TextView textView = dialog.findViewById(R.id.title);
        LinearLayout download = dialog.findViewById(R.id.download);
        LinearLayout play = dialog.findViewById(R.id.play);
        textView.setText(fileName);

        LinearLayout Licence = dialog.findViewById(R.id.Licence);
        Licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before leaving for the license page.
                dialog.dismiss();
                License();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The download is queued before the dialog closes; play below closes the dialog
                // first and then starts playback.
                Downloader(url, fileName);
                dialog.dismiss();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Play(pos, trackItemArrayList);
            }
        });
        dialog.show();
    }

    /**
     * Opens the Creative Commons license page through an ACTION_VIEW intent, leaving the choice of
     * app to the system.
     */
    public void License() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/"));

        startActivity(intent);
    }

    private void Play(int position, ArrayList<TrackItem> trackItems) {
        // With no running service the app is restarted through UtilityFun and nothing is played.
        this.playerService = MyApp.getService();
        if (this.playerService == null) {
            UtilityFun.restartApp(false, false, false, true);
            return;
        }

        PlayerService.getonline(true);
        // Collects the ids of rows that have a file path and passes that list as both arguments of
        // setTrackList.
        final ArrayList<Integer> songIds = new ArrayList<>();
        for (dataItem item : topListenArrayList) {
            if (item.file_path != null){
                songIds.add(item.id);
            }
        }
        this.playerService.setTrackList(songIds, songIds, true);
        // Playback starts at position within trackItems, the list built alongside the display
        // rows.
        this.playerService.playAtPosition(position, true, trackItems);

        Intent intent = new Intent(this, ActivityNowPlaying.class);
        intent.putExtra("online", true);
        // The now-playing screen receives both lists through a static setter before it is started,
        // so they must be set before startActivity.
        ActivityNowPlaying.setlist(topListenArrayList,trackItemArrayList);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void setdata(ArrayList<dataItem> bestSuggestData)
    {
    }
}
