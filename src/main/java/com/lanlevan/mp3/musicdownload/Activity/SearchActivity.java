/*
 * Searches an online music catalogue by keyword and lists the results in a paged RecyclerView,
 * with a dialog for each result to download, play or view the licence. The keyboard's search
 * action resets the shared static lists and the paging cursor, then calls ionJson, which builds
 * the first-page URL and hands it to loadJson. Scrolling to the end of the list calls loadJson
 * again with the URL saved in next. Each response fills two parallel static lists: dataItem
 * entries for the adapter and TrackItem entries for the player. Play passes those lists to
 * PlayerService and ActivityNowPlaying, and Downloader queues the file with the system
 * DownloadManager.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class SearchActivity extends AppCompatActivity {

    private ImageView backpress;
    private PopAdapter popAdapter;
    private RecyclerView recyclerview;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the launching intent's client_id extra and placed in every first-page URL; it
     * stays null when the extra is absent.
     */
    private String client_id;
    /**
     * Scratch objects, replaced for each parsed result and for the scroll placeholder.
     */
    private dataItem musicData;
    private TrackItem trackItem;
    private EditText editTextSearch;
    private TextView nodata;
    private AVLoadingIndicatorView progressBar1;
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private PlayerService playerService;

    private AdView mAdView;
    /**
     * Set true while a page is requested, and once a response brings fewer than 25 items. While
     * true, the scroll listener requests no further pages.
     */
    private boolean loading = false;
    /**
     * URL of the following page, read from headers.next of the last response. Empty means there is
     * no page to fetch, and a new search resets it to empty.
     */
    private String next = "";
    /**
     * Static, so these lists outlive this activity instance and reach the player screen through
     * Play. A new search replaces them with new list objects rather than clearing them.
     */
    private static ArrayList<dataItem> musicDataArrayList = new ArrayList<>();
    private static ArrayList<TrackItem> trackItemArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);
        if (getIntent() != null) {
            client_id = getIntent().getStringExtra("client_id");
        }
        init();
        showBannerAd();
    }

    private void init() {
        nodata = findViewById(R.id.nodata);
        progressBar1 = findViewById(R.id.progressBar1);
        editTextSearch = findViewById(R.id.editTextSearch);
        // The adapter is built on the list held at this moment; loadJson later hands it the
        // current list through Addall.
        popAdapter = new PopAdapter(SearchActivity.this, musicDataArrayList, true);
        /**
         * Inineting the widgets
         */
        recyclerview = findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(popAdapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll can reach the end of the list, so upward scrolls never
                // request a page.
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Fires when the last item is on screen. For example, with 5 visible rows
                        // starting at position 20 of 25 items, 5 + 20 >= 25 requests the next
                        // page.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {

                            // Set before the request so that further scroll events during it start
                            // no second request; the response callback clears it.
                            loading = true;
                            // A type-2 item is appended and then removed at once, and the adapter
                            // is told of both changes, so the list ends with the items it had
                            // before.
                            musicData = new dataItem();
                            musicData.setType(2);
                            musicDataArrayList.add(musicData);
                            popAdapter.notifyItemInserted(musicDataArrayList.size() - 1);
                            musicDataArrayList.remove(musicDataArrayList.size() - 1);
                            popAdapter.notifyItemRemoved(musicDataArrayList.size());

                            // With no next URL, loading stays true until the response to another
                            // search resets it.
                            if (!next.equalsIgnoreCase("")) {
                                loadJson(next);
                            }

                        }
                    }
                }
            }
        });
        // Text edits start no search; only the keyboard's search action does.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = editTextSearch.getText().toString();
                    // New lists and an empty next start the search from the first page; each
                    // response appends its items to these lists.
                    musicDataArrayList = new ArrayList<>();
                    trackItemArrayList = new ArrayList<>();
                    next = "";
                    ionJson(word);
                    progressBar1.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(recyclerview.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the first-page URL from Constant.Base_URL, the client id and fixed parameters: 25
     * results from offset 0, ordered by relevance, with the query encoded by Uri.encode. The limit
     * of 25 matches the last-page test in loadJson.
     */
    public void ionJson(String getquery) {
        String json_link = Constant.Base_URL + client_id + "&format=json&include=lyrics&limit=25&audiodlformat=mp32&order=relevance&type=single+albumtrack&search=" + Uri.encode(getquery) + "&offset=0";
        // The query is percent-encoded, spaces included.
        json_link = json_link.replaceAll(" ", "%20");


        Log.d("ContentValues", "ionJson: " + getquery);
        loadJson(json_link);
    }

    /**
     * Loads one page: the first of a search, or the next one that headers.next names, as it is.
     */
    private void loadJson(String json_link) {
        Ion.with(SearchActivity.this)
                .load(json_link)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The request is over, so scrolling may ask for a page again.
                        loading = false;
                        if (e == null) {
                            try {
                                // A parse failure is caught below, and items parsed before it stay
                                // in the lists. In that case loading stays false and the UI is
                                // still refreshed.
                                JSONObject obj = new JSONObject(result);
                                // Both headers and next are optional. When either is absent, next
                                // is left empty, which ends paging.
                                next = "";
                                if (obj.has("headers")) {
                                    JSONObject headers = obj.getJSONObject("headers");
                                    if (headers.has("next")) {
                                        next = headers.getString("next");
                                    }
                                }
                                // getJSONArray throws when results is absent, so a response
                                // without it adds nothing.
                                JSONArray array = obj.getJSONArray("results");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    {
                                        // Each result gives one dataItem for display and one
                                        // TrackItem for playback, filled from the same keys. When
                                        // a key is absent, its setter is not called and that field
                                        // keeps the constructor's value.
                                        musicData = new dataItem();
                                        trackItem = new TrackItem();
                                        if (jsonObject.has("image")) {
                                            musicData.setAlbumImage(jsonObject.getString("image"));
                                            trackItem.setAlbumImage(jsonObject.getString("image"));
                                        }
                                        if (jsonObject.has("audiodownload")) {
                                            musicData.setFile_path(jsonObject.getString("audiodownload"));
                                            trackItem.setFilePath(jsonObject.getString("audiodownload"));
                                        }
                                        if (jsonObject.has("name")) {
                                            musicData.setTitle(jsonObject.getString("name"));
                                            trackItem.setTitle(jsonObject.getString("name"));
                                        }
                                        if (jsonObject.has("artist_name")) {
                                            musicData.setArtist_name(jsonObject.getString("artist_name"));
                                            trackItem.setArtist(jsonObject.getString("artist_name"));
                                        }
                                        if (jsonObject.has("duration")) {
                                            musicData.setDuration(jsonObject.getString("duration"));
                                            trackItem.setDuration(jsonObject.getString("duration"));
                                        }

                                        // Both lists grow together, so index i names the same
                                        // track in each; Play relies on this when it passes pos.
                                        musicDataArrayList.add(musicData);
                                        trackItemArrayList.add(trackItem);
                                    }
                                }
                                // A page of fewer than 25 results is the last. For example, a
                                // search returning 12 results sets loading to true and stops paging.
                                if (array.length() < 25) {
                                    loading = true;
                                } else {
                                    loading = false;

                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {

                            // On a failed request, next keeps its previous value. The check below
                            // hides the no-data text again if the list already holds items.
                            progressBar1.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                        progressBar1.setVisibility(View.GONE);
                        // Addall gets the whole current list, earlier pages included, not just
                        // this page's items.
                        popAdapter.Addall(musicDataArrayList);
                        if (musicDataArrayList != null) {
                            if (musicDataArrayList.size() != 0) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(recyclerview.getWindowToken(), 0);
                            }
                        }
                        if (musicDataArrayList.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                        // Clearing focus after each response keeps the cursor out of the search
                        // box while results are shown.
                        editTextSearch.clearFocus();
                    }
                });


    }


    /**
     * Requests a banner into R.id.adView. The view is made visible only when an ad loads; a
     * failure or close leaves its visibility unchanged.
     */
    private void showBannerAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Shows a dialog for one result with its title and rows for licence, download and play. url
     * and Title go to Downloader, and pos goes to Play.
     */
    public void showVideoOption(final String url, final String Title, String albumName, final int pos) {

        LayoutInflater factory = LayoutInflater.from(SearchActivity.this);
        final View view = factory.inflate(R.layout.bottomsheet_layout, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(view);
        TextView title = dialog.findViewById(R.id.title);
        LinearLayout download = dialog.findViewById(R.id.download);
        LinearLayout play = dialog.findViewById(R.id.play);
        title.setText(Title);

        LinearLayout licence = dialog.findViewById(R.id.Licence);
        licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row dismisses the dialog before its action, so the dialog never stays over
                // the next screen.
                dialog.dismiss();
                License();
            }


        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Downloader(url, Title);
                dialog.dismiss();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // pos indexes the static TrackItem list, which lines up with the list the adapter
                // shows.
                Play(pos, trackItemArrayList);
            }
        });

        dialog.show();


    }


    /**
     * Opens the licence web page in whatever app handles ACTION_VIEW for the URL. startActivity
     * throws ActivityNotFoundException if no app does.
     */
    public void License() {
        String url = "https://creativecommons.org/licenses/by-nc/3.0/";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Queues a download through the system DownloadManager into Downloads/Mp3 Downloader. Wi-Fi or
     * mobile data is allowed, but not roaming. The stored name comes from toFileName.
     */
    public void Downloader(String audioUrl, String AudioName) {

        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        Download_Uri = Uri.parse(audioUrl);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(AudioName + " Downloading .mp3");
        request.setVisibleInDownloadsUi(true);
        // The notification title uses the raw name, while the stored path uses the sanitised one.
        String fileName = toFileName(AudioName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Mp3 Downloader/" + fileName);
        // enqueue only queues the request. The transfer runs in the system service, and this
        // method returns at once.
        downloadManager.enqueue(request);
        Log.d("ContentValues", "Downloader: " + Environment.DIRECTORY_DOWNLOADS + "/Mp3 Downloader/" + fileName + ".mp3");
    }

    /**
     * Turns a name into a single path segment. Each / and \ becomes _, so "AC/DC" gives "AC_DC". A
     * name that is exactly "." or ".." becomes "_" or "__", so it cannot name the current or
     * parent folder. A null name yields "null" through String.valueOf.
     */
    private static String toFileName(String name) {
        String fileName = String.valueOf(name).replaceAll("[/\\\\]", "_");
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    /**
     * Starts online playback at pos and opens ActivityNowPlaying. If MyApp holds no PlayerService,
     * the app is restarted through UtilityFun and nothing plays.
     */
    private void Play(int pos, ArrayList<TrackItem> trackItemArrayList) {
        playerService = MyApp.getService();

        if (playerService == null) {
            UtilityFun.restartApp(false, false, false, true);
            return;
        }
        playerService.getonline(true);
        ArrayList<Integer> tracklist = new ArrayList<>();
        // Ids are collected only for items that have a file path, so tracklist can be shorter than
        // the lists. playAtPosition still gets pos and the full TrackItem list.
        for (dataItem data : musicDataArrayList) {
            if (data.file_path != null) {
                tracklist.add(data.id);
            }
        }
        playerService.setTrackList(tracklist, tracklist, true);

        playerService.playAtPosition(pos, true, trackItemArrayList);
        Intent intent = new Intent(SearchActivity.this, ActivityNowPlaying.class);
        intent.putExtra("online", true);
        // this.trackItemArrayList is the static list, which the parameter hides. When Play is
        // called from the dialog, both are the same list.
        ActivityNowPlaying.setlist(musicDataArrayList, this.trackItemArrayList);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
