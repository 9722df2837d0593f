/*
 * Builds the home screen from two horizontal rows filled by web requests, and sends taps on to
 * other screens, to playback or to a download. onCreateView hands each row's dataItem list to its
 * adapter. ionJson then fills that list and its parallel TrackItem list asynchronously and
 * refreshes the adapter. The adapters call back into showVideoOption with a row position. Its play
 * entry passes that position, with the matching pair of lists, to Play, which loads PlayerService
 * and opens ActivityNowPlaying. Its download entry queues the file with DownloadManager.
 */
package com.lanlevan.mp3.musicdownload.Fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lanlevan.mp3.musicdownload.Activity.DownloadActivity;
import com.lanlevan.mp3.musicdownload.Activity.GenreActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.Adapter.HomeAdapter;
import com.lanlevan.mp3.musicdownload.Adapter.TopListnedAdapter;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.Utils.Constant;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityNowPlaying;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.TrackItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.utils.UtilityFun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screen: a row of popular tracks, a row of top-listened tracks, and the entries to the
 * other screens. Each row keeps its TrackItems in step with its dataItems, so a row position
 * indexes both.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to HomeAdapter by reference, so rows that ionJson adds show after
     * notifyDataSetChanged without a new adapter.
     */
    private ArrayList<dataItem> popularArrayList = new ArrayList<>();
    private ArrayList<TrackItem> popularTrackItems = new ArrayList<>();
    private ArrayList<dataItem> topListenArrayList = new ArrayList<>();
    private ArrayList<TrackItem> topListenTrackItems = new ArrayList<>();
    /**
     * Read from resources in onCreateView. It becomes part of every request URL and is passed on
     * to the screens that onClick opens.
     */
    private String client_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        client_id = getString(R.string.client_id);
        HomeAdapter homeAdapter = new HomeAdapter(getActivity(), popularArrayList, this);
        TopListnedAdapter topListnedAdapter = new TopListnedAdapter(getActivity(), topListenArrayList, this);
        showRow(view.findViewById(R.id.popular_list), homeAdapter);
        showRow(view.findViewById(R.id.toplistened_list), topListnedAdapter);
        for (int id : new int[]{R.id.search, R.id.genre, R.id.downloads, R.id.popular, R.id.toplistened}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Both requests start together and may finish in either order. Each one touches only its
        // own pair of lists and its own adapter.
        ionJson("popularity_total", popularArrayList, popularTrackItems, homeAdapter);
        ionJson("listens_total", topListenArrayList, topListenTrackItems, topListnedAdapter);
        return view;
    }

    /**
     * Horizontal and not reversed, so a row scrolls sideways starting from its first item.
     */
    private void showRow(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads ten tracks in the given order into one row.
     */
    private void ionJson(String order, final ArrayList<dataItem> rows, final ArrayList<TrackItem> trackItems,
                         final RecyclerView.Adapter adapter) {
        // The client id follows Base_URL directly, then the fixed query. limit=10 caps a row at
        // ten tracks. E.g. order 'listens_total' ends the URL with '&order=listens_total'.
        String url = Constant.Base_URL + client_id + "&format=json&limit=10&type=single+albumtrack&order=" + order;
        // The answer arrives later on the main looper, where it changes the adapter's list.
        Ion.with(getActivity()).load(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // On a request failure the row stays empty and the adapter is not notified.
                if (e != null) {
                    return;
                }
                // A malformed body stops the loop at the failing item. Tracks parsed before it
                // stay, and both adds sit at the end of an iteration, so the two lists keep the
                // same length.
                try {
                    JSONArray results = new JSONObject(result).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject track = results.getJSONObject(i);
                        dataItem row = new dataItem();
                        TrackItem trackItem = new TrackItem();
                        // optString does not throw for a missing key, so one incomplete track does
                        // not end the loop.
                        row.setTitle(track.optString("name"));
                        row.setArtist_name(track.optString("artist_name"));
                        row.setAlbumImage(track.optString("image"));
                        // audiodownload is the URL that PlayerService streams and that Downloader
                        // fetches.
                        row.setFile_path(track.optString("audiodownload"));
                        row.setDuration(track.optString("duration"));
                        trackItem.setTitle(row.getTitle());
                        trackItem.setArtist(row.getArtist_name());
                        trackItem.setAlbumImage(row.getAlbumImage());
                        trackItem.setFilePath(row.getFile_path());
                        // Duration is taken from the JSON, not from the row, because dataItem has
                        // no getter for it.
                        trackItem.setDuration(track.optString("duration"));
                        rows.add(row);
                        trackItems.add(trackItem);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Also reached after a parse failure, so tracks read before it still show.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * GenreActivity is given the id under 'clientid' and the other screens under 'client_id'. A
     * key changed here must also change in the screen that reads it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.genre:
                intent = new Intent(getActivity(), GenreActivity.class);
                intent.putExtra("clientid", client_id);
                break;
            case R.id.popular:
                intent = new Intent(getActivity(), PopularActivity.class);
                intent.putExtra("client_id", client_id);
                break;
            case R.id.toplistened:
                intent = new Intent(getActivity(), TopListnedActivity.class);
                intent.putExtra("client_id", client_id);
                intent.putExtra("Activity", "Top Listened");
                intent.putExtra("next", "");
                break;
            case R.id.search:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("client_id", client_id);
                break;
            // Only R.id.downloads reaches the default, because onCreateView registers this
            // listener on those five ids alone.
            default:
                intent = new Intent(getActivity(), DownloadActivity.class);
        }
        startActivity(intent);
    }

    /**
     * The option sheet of row pos: of the popular row when isHome is true, else of the
     * top-listened row.
     */
    public void showVideoOption(final String filePath, final String fileName, String artist, final int pos,
                                final boolean isHome) {
        // Inflated with no parent, because setContentView makes the dialog its parent.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_layout, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        ((TextView) dialog.findViewById(R.id.title)).setText(fileName);
        // The dialog is dismissed before Play, which starts another activity.
        dialog.findViewById(R.id.play).setOnClickListener(v -> {
            dialog.dismiss();
            if (isHome) {
                Play(pos, popularArrayList, popularTrackItems);
            } else {
                Play(pos, topListenArrayList, topListenTrackItems);
            }
        });
        // filePath is the track's download URL. fileName becomes both the notification title and
        // the saved file's name.
        dialog.findViewById(R.id.download).setOnClickListener(v -> {
            Downloader(filePath, fileName);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.Licence).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/")));
        });
        dialog.show();
    }

    /**
     * Queues the URL with the system DownloadManager, which runs the transfer outside this
     * fragment. The file lands in Downloads/Mp3 Downloader/, the folder DownloadActivity lists;
     * e.g. fileName 'Song' is saved as Downloads/Mp3 Downloader/Song, with no extension added.
     */
    private void Downloader(String url, String fileName) {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Transfers may use Wi-Fi or mobile data but are held back while roaming.
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName + " Downloading .mp3");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Mp3 Downloader/" + fileName);
        downloadManager.enqueue(request);
    }

    /**
     * Hands a whole row to PlayerService and opens ActivityNowPlaying. If MyApp holds no
     * PlayerService, the app restarts from its launcher and nothing plays.
     */
    private void Play(int pos, ArrayList<dataItem> rows, ArrayList<TrackItem> trackItems) {
        PlayerService playerService = MyApp.getService();
        if (playerService == null) {
            UtilityFun.restartApp(false, false, false, true);
            return;
        }
        // Marks the queue as online before it is set; setTrackList sets the same flag again.
        PlayerService.getonline(true);
        // One id per row. Online tracks are played from trackItems by position, so here only the
        // list's length and order matter.
        ArrayList<Integer> ids = new ArrayList<>();
        for (dataItem row : rows) {
            ids.add(row.id);
        }
        playerService.setTrackList(ids, ids, true);
        playerService.playAtPosition(pos, true, trackItems);
        // The row lists reach ActivityNowPlaying through its static fields, before startActivity.
        ActivityNowPlaying.setlist(rows, trackItems);
        Intent intent = new Intent(getActivity(), ActivityNowPlaying.class);
        intent.putExtra("online", true);
        startActivity(intent);
    }
}
