/*
 * Lists the tracks of one genre, fetched page by page as JSON, and lets the user play or download
 * each one. onCreate reads the url, client id and heading from the intent, starts the first
 * request with ionJsonpop, then builds the list in init. Each response fills two lists in the same
 * order, dataItem rows for the adapter and TrackItem entries for the player, so index i names the
 * same track in both. Scrolling to the end fetches the page named in the response's next header,
 * and the loading flag blocks overlapping requests. showVideoOption opens a dialog whose buttons
 * call Downloader, Play or License.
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

public class PopActivity extends AppCompatActivity {

    /**
     * Rows shown by the adapter; each page is appended here and the whole list is handed to the
     * adapter again after each response.
     */
    private ArrayList<dataItem> musicDataArrayList = new ArrayList<>();
    /**
     * Scratch objects reassigned for each parsed track; musicData also holds the loading row in
     * the scroll listener.
     */
    private dataItem musicData;
    /**
     * Kept in step with musicDataArrayList, one entry per parsed track, and given whole to the
     * player in Play.
     */
    private ArrayList<TrackItem> trackItemArrayList = new ArrayList<>();
    private TrackItem trackItem = new TrackItem();

    private PlayerService playerService;
    private PopAdapter popAdapter;
    private ImageView backpress;
    private TextView Activity;
    private RecyclerView recyclerview;
    private AVLoadingIndicatorView progressBar1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True while a page request is out, after a short last page, or once next is empty; the scroll
     * listener fetches only while it is false.
     */
    private boolean loading = false;

    private String client_id, url = "";
    /**
     * next holds the next page URL from the last response's headers; activity is the heading text.
     */
    String next, activity;

    private Uri Download_Uri;
    private DownloadManager downloadManager;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pop);

        if (getIntent() != null) {
            client_id = getIntent().getStringExtra("client_id");
            url = getIntent().getStringExtra("url");
            activity = getIntent().getStringExtra("activity");
        }
        // init runs right after, while onCreate is still on the main thread, so progressBar1 and
        // popAdapter exist by the time Ion delivers the response to the callback.
        ionJsonpop(url);
        init();
        showBannerAd();
    }

    /**
     * Requests one banner for the layout's adView and sets it visible only when an ad has loaded;
     * the close and load-failure callbacks just defer to the base listener.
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
    private void init() {

        progressBar1 = findViewById(R.id.progressBar1);
        // On first creation the list is still empty, so the spinner shows until the first response
        // hides it.
        if (musicDataArrayList.size() == 0) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
        Activity = findViewById(R.id.Activity);
        backpress = findViewById(R.id.backpress);
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter is built over this activity's own list object, so rows appended to
        // musicDataArrayList are the rows it holds.
        popAdapter = new PopAdapter(this, musicDataArrayList, this, true);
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

                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) {

                    int visibleitemcount = linearLayoutManager.getChildCount();
                    int totalitem = linearLayoutManager.getItemCount();
                    int pastvisibleitem = linearLayoutManager.findFirstVisibleItemPosition();

                    // The flag is cleared when each response is handled, while a short page or an
                    // empty next leaves it set, which stops paging.
                    if (!loading) {
                        // The end is reached when the first visible position plus the visible row
                        // count covers all items: with 25 items, the first visible at 18 and 7
                        // visible, 18 + 7 = 25 starts a fetch.
                        if (visibleitemcount + pastvisibleitem >= totalitem) {

                            // Blocks further requests until this page's answer arrives.
                            loading = true;

                            // Briefly insert a loading-row item, then remove it again
                            musicData = new dataItem();
                            musicData.setType(2);

                            musicDataArrayList.add(musicData);
                            popAdapter.notifyItemInserted(musicDataArrayList.size() - 1);
                            musicDataArrayList.remove(musicDataArrayList.size() - 1);
                            popAdapter.notifyItemRemoved(musicDataArrayList.size());

                            // An empty next means there is no further page, so no request is sent
                            // and loading stays true.
                            if (!next.equalsIgnoreCase("")) {
                                ionJsonpop(next);
                            }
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

        Activity.setText(activity);

    }

    /**
     * Fetches one page as text with Ion and, in the callback, records the next page URL, appends
     * the page's tracks to both lists and sets loading for the scroll listener. onCreate uses it
     * for the first page and the scroll listener for later pages.
     */
    public void ionJsonpop(String url) {

        Ion.with(this).load(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The request is over, so scrolling may ask for a page again.
                loading = false;
                if (e == null) {
                    try {
                        Log.d("ContentValues", "onCompleted: " + result);
                        // getJSONObject and getJSONArray throw when "headers" or "results" is
                        // missing, which jumps to the catch; tracks already parsed before a later
                        // bad entry stay in both lists.
                        JSONObject jsonObject = new JSONObject(result);

                        JSONObject headers = jsonObject.getJSONObject("headers");
                        // A missing "next" leaves it empty, which ends paging.
                        next = headers.optString("next");

                        JSONArray results = jsonObject.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject track = results.getJSONObject(i);
                            musicData = new dataItem();
                            trackItem = new TrackItem();

                            // Each field is copied only when its key is present, and both objects
                            // get the same value, so the row and the player entry for a track
                            // always match.
                            if (track.has("image")) {

                                musicData.setAlbumImage(track.getString("image"));
                                trackItem.setAlbumImage(track.getString("image"));
                            }
                            if (track.has("audiodownload")) {

                                musicData.setFile_path(track.getString("audiodownload"));
                                trackItem.setFilePath(track.getString("audiodownload"));
                            }

                            if (track.has("name")) {
                                musicData.setTitle(track.getString("name"));
                                trackItem.setTitle(track.getString("name"));
                            }
                            if (track.has("artist_name")) {
                                musicData.setArtist_name(track.getString("artist_name"));
                                trackItem.setArtist(track.getString("artist_name"));
                            }
                            if (track.has("duration")) {
                                musicData.setDuration(track.getString("duration"));
                                trackItem.setDuration(track.getString("duration"));
                            }
                            musicDataArrayList.add(musicData);
                            trackItemArrayList.add(trackItem);
                        }
                        // A page of fewer than 25 results is the last. Example: a page of 20
                        // results sets loading to true, and no further page is fetched.
                        if (results.length() < 25) {

                            loading = true;

                        } else {

                            loading = false;

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    // On a failed request no parsing runs and loading stays false, so the next
                    // scroll to the end can try again.
                    progressBar1.setVisibility(View.GONE);
                }
                // Runs for success and failure alike, so the spinner always hides and the adapter
                // is refreshed.
                progressBar1.setVisibility(View.GONE);
                // Addall gets the whole accumulated list, not only the new page.
                popAdapter.Addall(musicDataArrayList);
            }
        });
    }

    /**
     * Shows a dialog for one track: filePath and title go to Downloader, and pos picks the track
     * in trackItemArrayList for Play.
     */
    public void showVideoOption(String filePath, String title, String trackTitle, int pos) {

        LayoutInflater factory = LayoutInflater.from(PopActivity.this);
        // Inflated without a parent because the dialog supplies its own container through
        // setContentView.
        final View dialogview = factory.inflate(R.layout.bottomsheet_layout, null);
        final Dialog dialog = new Dialog(PopActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own shapes visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogview);
        TextView title_name = dialog.findViewById(R.id.title);
        LinearLayout download = dialog.findViewById(R.id.download);
        LinearLayout play = dialog.findViewById(R.id.play);

        title_name.setText(title);
        LinearLayout licence = dialog.findViewById(R.id.Licence);

        licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the browser opens so it is not left behind the
                // new screen.
                dialog.dismiss();
                License();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloader(filePath, title);
                dialog.dismiss();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog does not stay open behind the now-playing screen
                // that Play starts.
                dialog.dismiss();

                Play(pos, trackItemArrayList);
            }
        });

        dialog.show();
    }

    /**
     * Queues the file at downloadPath with the system DownloadManager, which fetches it in the
     * background over Wi-Fi or mobile data but not while roaming and lists it in the downloads UI.
     * The file is saved in a "Mp3 Downloader" folder inside the public Downloads directory, under
     * the name from toFileName(Title).
     */
    public void Downloader(String downloadPath, String Title) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Download_Uri = Uri.parse(downloadPath);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(Title + " Downloading " + ".mp3");
        request.setVisibleInDownloadsUi(true);
        String fileName = toFileName(Title);
        // For a title "Rock/Pop" the file is saved as Mp3 Downloader/Rock_Pop under Downloads,
        // because toFileName turns the slash into an underscore.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Mp3 Downloader/" + fileName);

        downloadManager.enqueue(request);
        Log.d("ContentValues", "Downloader: " + Environment.DIRECTORY_DOWNLOADS + "/Mp3 Downloader/" + fileName + ".mp3");
    }

    /**
     * Turns a title into a single path segment: slashes and backslashes become underscores, so
     * "a/b" gives "a_b", and the names "." and ".." become "_" and "__". A null title becomes the
     * text "null" through String.valueOf.
     */
    private static String toFileName(String title) {
        String name = String.valueOf(title).replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Hands the loaded tracks to the player service and opens the now-playing screen. If MyApp
     * holds no service yet, it calls UtilityFun.restartApp and returns without playing.
     */
    private void Play(int pos, ArrayList<TrackItem> trackItemArrayList) {

        playerService = MyApp.getService();
        if (playerService == null) {
            UtilityFun.restartApp(false, false, false, true);
            return;
        }

        PlayerService.getonline(true);
        ArrayList<Integer> alOnline = new ArrayList<>();

        // Collects the ids of rows that have a file path; rows without one are left out of the
        // list given to setTrackList.
        for (int i = 0; i < musicDataArrayList.size(); i++) {
            if (musicDataArrayList.get(i).file_path != null) {
                alOnline.add(musicDataArrayList.get(i).id);
            }
        }

        playerService.setTrackList(alOnline, alOnline, true);
        playerService.playAtPosition(pos, true, trackItemArrayList);

        Intent intentStartNP = new Intent(this, ActivityNowPlaying.class);
        intentStartNP.putExtra("online", true);

        // The lists reach ActivityNowPlaying through this static call, made before the screen
        // starts, rather than as intent extras.
        ActivityNowPlaying.setlist(musicDataArrayList, trackItemArrayList);
        startActivity(intentStartNP);

    }

    /**
     * Opens the license page in whichever app handles ACTION_VIEW for a web link.
     */
    public void License() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
