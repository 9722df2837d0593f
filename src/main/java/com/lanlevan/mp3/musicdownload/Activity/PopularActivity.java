/*
 * Shows a scrolling list of tracks fetched as JSON pages over HTTP, and lets each row be played or
 * downloaded. onCreate builds the first page's query from the client_id extra, starts it with
 * ionJson and sets up the list in init. ionJson parses each response into two parallel static
 * lists: dataItem rows shown by PopAdapter and TrackItem entries handed to the player. The scroll
 * listener asks ionJson for the page named by the response's next value, and the loading flag
 * keeps a single request in flight. showVideoOption opens a dialog whose buttons lead to
 * Downloader, Play or License.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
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

import com.lanlevan.mp3.musicdownload.Adapter.PopAdapter;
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

import static android.content.ContentValues.TAG;

public class PopularActivity extends AppCompatActivity {
    private RecyclerView recyclerview;
    private PopAdapter popAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Both are filled anew on every Downloader call and are kept only as the last values used.
     */
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    /**
     * Scratch reference reused by the scroll listener and by each parsed result; no row keeps hold
     * of it.
     */
    private dataItem musicData;
    private TrackItem trackItem = new TrackItem();
    /**
     * Static, so the list outlives this activity. Each opening starts both lists anew, and each
     * response appends to them.
     */
    private static ArrayList<dataItem> musicDataArrayList = new ArrayList<>();
    private static ArrayList<TrackItem> trackItemArrayList = new ArrayList<>();
    /**
     * True while a page request is pending, and also after a short last page, so scrolling stops
     * asking for more.
     */
    private boolean loading = false;
    /**
     * Address of the following page, taken from the response's headers.
     */
    private String next = "";
    private AVLoadingIndicatorView progressBar1;
    private PlayerService playerService;
    private ImageView backpress;
    /**
     * Read from the launching intent's "client_id" extra and spliced into the first page's query.
     */
    private String client_id;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_popular);

        if (getIntent() != null) {
            client_id = getIntent().getStringExtra("client_id");
        }
        // Resetting both shared lists here, before init runs, makes init see an empty list, so it
        // shows the spinner and binds the adapter to these new lists.
        musicDataArrayList = new ArrayList<>();
        trackItemArrayList = new ArrayList<>();
        // The limit of 25 rows per page matches the 25 that ionJson checks to decide whether a
        // page was the last.
        url = Constant.Base_URL + client_id + "&format=json&include=lyrics&limit=25&type=single+albumtrack&order=popularity_total&offset=25";


        ionJson(url);
        init();
        showBannerAd();
    }

    /**
     * The banner stays hidden until onAdLoaded makes it visible; the close and failure callbacks
     * only defer to the base class.
     */
    private void showBannerAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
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

    /**
     * Looks up the views, binds the adapter to the shared static list, and attaches the paging
     * scroll listener and the back button.
     */
    private void init() {
        backpress = findViewById(R.id.backpress);

        recyclerview = findViewById(R.id.recyclerview);
        progressBar1 = findViewById(R.id.progressBar1);
        // The spinner shows only when the shared list is still empty.
        if (musicDataArrayList.size() == 0) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }


        // The adapter gets the same list object that ionJson appends to, so new rows reach it
        // without copying.
        popAdapter = new PopAdapter(this, musicDataArrayList, this);
        recyclerview.setAdapter(popAdapter);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a request for another page.
                if (dy > 0) {
                    int visibleitemcount = linearLayoutManager.getChildCount();
                    int totalitem = linearLayoutManager.getItemCount();
                    int pastvisibleitem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Fires when the last row is on screen. For example, with 25 rows, the first
                    // visible at position 19 and 6 visible, 19 + 6 = 25 ≥ 25, so a request starts.
                    if (!loading && visibleitemcount + pastvisibleitem >= totalitem) {
                        // Blocks further requests until this page's answer arrives.
                        loading = true;
                        // A row of type 2 is added and removed again at once, and the adapter is
                        // told of both steps, so the list size is back to what it was when the
                        // request goes out.
                        musicData = new dataItem();
                        musicData.setType(2);

                        musicDataArrayList.add(musicData);
                        popAdapter.notifyItemInserted(musicDataArrayList.size() - 1);

                        //Load more data for reyclerview
                        musicDataArrayList.remove(musicDataArrayList.size() - 1);
                        // After the removal, size() equals the index the removed row had. For
                        // example, 26 rows become 25, and index 25 is the one reported.
                        popAdapter.notifyItemRemoved(musicDataArrayList.size());

                        // An empty value means no further page is known, so no request is made.
                        if (!next.equalsIgnoreCase("")) {
                            ionJson(next);

                        }
                    }
                }
            }
        });


        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Holds the first page's query; the ionJson parameter of the same name shadows it inside that
     * method.
     */
    String url = "";

    /**
     * Fetches the address as a string with Ion. The callback resets next from the headers, appends
     * one dataItem and one TrackItem per entry of "results", then hides the spinner and hands the
     * list to the adapter.
     */
    public void ionJson(String url) {
        Ion.with(PopularActivity.this).load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The request is over, so scrolling may ask for a page again.
                        loading = false;
                        // On a failed request nothing is parsed or appended; the spinner is hidden
                        // and the adapter is refreshed with the rows it already had.
                        if (e == null) {

                            try {
                                Log.d(TAG, "response: " + result);

                                // Text that isn't valid JSON throws a JSONException, which is
                                // caught below. A failure partway through the loop keeps the rows
                                // this page already appended.
                                JSONObject jsonObjectmain = new JSONObject(result);
                                // Cleared before the headers are read, so an address from the
                                // previous page is never requested twice.
                                next = "";

                                if (jsonObjectmain.has("headers")) {
                                    JSONObject jsonObjectheaders = jsonObjectmain.getJSONObject("headers");
                                    if (jsonObjectheaders.has("next")) {
                                        // A response without one leaves it empty, which ends
                                        // paging.
                                        next = jsonObjectheaders.getString("next");
                                    }

                                }
                                // If "results" is missing, a JSONException is thrown and caught
                                // below, and no rows are added from this response.
                                JSONArray jsonArray = jsonObjectmain.getJSONArray("results");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                                    // Each result gets fresh objects; a field absent from the JSON
                                    // keeps whatever its constructor set.
                                    musicData = new dataItem();
                                    trackItem = new TrackItem();
                                    if (jsonObjectdata.has("album_image")) {
                                        musicData.setAlbumImage(jsonObjectdata.getString("image"));
                                        trackItem.setAlbumImage(jsonObjectdata.getString("image"));
                                    }
                                    if (jsonObjectdata.has("audiodownload")) {
                                        musicData.setFile_path(jsonObjectdata.getString("audiodownload"));
                                        trackItem.setFilePath(jsonObjectdata.getString("audiodownload"));
                                    }
                                    if (jsonObjectdata.has("name")) {
                                        musicData.setTitle(jsonObjectdata.getString("name"));
                                        trackItem.setTitle(jsonObjectdata.getString("name"));
                                    }
                                    if (jsonObjectdata.has("artist_name")) {
                                        musicData.setArtist_name(jsonObjectdata.getString("artist_name"));
                                        trackItem.setArtist(jsonObjectdata.getString("artist_name"));
                                    }
                                    if (jsonObjectdata.has("duration")) {
                                        musicData.setDuration(jsonObjectdata.getString("duration"));
                                        trackItem.setDuration(jsonObjectdata.getString("duration"));
                                    }


                                    musicDataArrayList.add(musicData);
                                    // Both lists get one entry per result, in the same order,
                                    // and both are static, so a position from the adapter indexes
                                    // both.
                                    trackItemArrayList.add(trackItem);

                                }
                                // A page of fewer than 25 rows is the last. It sets loading, and
                                // the scroll listener then stops asking for more pages.
                                if (jsonArray.length() < 25) {
                                    loading = true;

                                } else {
                                    loading = false;
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            progressBar1.setVisibility(View.GONE);
                        }
                        // Runs after success, parse failure or request failure alike, so the
                        // spinner never stays up once a response has arrived.
                        progressBar1.setVisibility(View.GONE);
                        // Passes the same list object the adapter was built on.
                        popAdapter.Addall(musicDataArrayList);
                    }
                });
    }

    public static void setdata(ArrayList<dataItem> musicData) {

    }

    /**
     * Hands the transfer to the system DownloadManager and returns right after enqueueing; the
     * file arrives later, outside this activity. Wi‑Fi or mobile data is allowed, roaming isn't,
     * and the job shows in the system downloads list.
     */
    public void Downloader(String url, String name) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(name + " Downloading .mp3");
        request.setVisibleInDownloadsUi(true);
        // The name is used as the file name unchanged. For example, "Song" is saved as
        // Downloads/Mp3 Downloader/Song.mp3 on shared external storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Mp3 Downloader/" + name + ".mp3");

        downloadManager.enqueue(request);

        Log.d(TAG, "Downloader: " + Environment.DIRECTORY_DOWNLOADS + "/Mp3 Downloader" + "/" + name + ".mp3");
    }

    /**
     * Builds a dialog titled with the track name. Each of its three actions dismisses it: License
     * opens the license page, download queues url under title, and play starts the track at pos.
     */
    public void showVideoOption(String url, String title, String albumName, int pos) {

        View view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_layout, null);
        final Dialog mBottomSheetDialog = new Dialog(PopularActivity.this);


        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Makes the window background transparent, so only the inflated layout's own drawing
        // shows.
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mBottomSheetDialog.setContentView(view);


        TextView title1 = mBottomSheetDialog.findViewById(R.id.title);
        LinearLayout download = mBottomSheetDialog.findViewById(R.id.download);
        LinearLayout play = mBottomSheetDialog.findViewById(R.id.play);

        title1.setText(title);
        LinearLayout Licence = mBottomSheetDialog.findViewById(R.id.Licence);
        Licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                License();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloader(url, title);
                mBottomSheetDialog.dismiss();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos indexes trackItemArrayList, which runs parallel to the adapter's list
                // because ionJson appends to both in step.
                Play(pos, trackItemArrayList);
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();


    }

    /**
     * Opens the license page in whatever app handles ACTION_VIEW for a web address. startActivity
     * throws ActivityNotFoundException if no app handles it.
     */
    public void License() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/"));
        startActivity(i);
    }


    /**
     * Without a running player service, it restarts the app and returns. Otherwise it switches the
     * service to online mode, gives it the track ids and the TrackItem list, starts playback at
     * pos and opens the now-playing screen.
     */
    private void Play(int pos, ArrayList<TrackItem> list) {
        playerService = MyApp.getService();
        if (playerService == null) {
            UtilityFun.restartApp(false, false, false, true);
            return;
        }
        PlayerService.getonline(true);
        ArrayList<Integer> songIds = new ArrayList<>();
        // Only rows with a non-null file_path add their id, so songIds can be shorter than the
        // list while pos still counts every row.
        for (dataItem dataItem : musicDataArrayList) {

            if (dataItem.file_path != null) {
                songIds.add(dataItem.id);
            }
        }
        // The same id list is passed as both arguments.
        playerService.setTrackList(songIds, songIds, true);
        playerService.playAtPosition(pos, true, list);
        Intent intent = new Intent(this, ActivityNowPlaying.class);
        intent.putExtra("online", true);
        // Handed over through a static setter before the screen starts, so ActivityNowPlaying
        // finds both lists already set when it launches.
        ActivityNowPlaying.setlist(musicDataArrayList, trackItemArrayList);


        startActivity(intent);
    }

    /**
     * Only defers to the base class, which finishes the activity; the back arrow in init routes
     * here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
