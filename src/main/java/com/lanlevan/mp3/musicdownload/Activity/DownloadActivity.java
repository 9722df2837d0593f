/*
 * Builds the downloads screen from one MediaStore query. Each audio item whose path contains the
 * Mp3 Downloader folder, where HomeFragment's Downloader saves files, becomes a dataItem. The list
 * goes to a DownloadAdapter, which also serves the shuffle button. The query runs once, on the
 * main thread in onCreate, so the screen shows the media index as it stood when the screen opened.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.mp3.musicdownload.Adapter.DownloadAdapter;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.Helper.BottomOffsetDecoration;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;

import java.util.ArrayList;

/**
 * Lists the downloaded tracks: the MediaStore audio items whose file lies in the Mp3 Downloader
 * folder. A row plays its track; the shuffle button plays them all in random order.
 */
public class DownloadActivity extends AppCompatActivity {

    /**
     * Filled only in onCreate. The adapter gets this same list, so its rows keep the query's title
     * order.
     */
    private ArrayList<dataItem> musicDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download);

        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
        // The LIKE pattern matches an 'Mp3 Downloader' directory at any depth, e.g.
        // .../Download/Mp3 Downloader/song.mp3, and sorting by TITLE fixes the row order.
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{"%/Mp3 Downloader/%"},
                MediaStore.Audio.Media.TITLE)) {
            // A null cursor leaves the list empty. The reads at indices 0 to 3 follow the order of
            // projection, so a change to projection must change them too.
            while (cursor != null && cursor.moveToNext()) {
                dataItem musicData = new dataItem();
                musicData.id = cursor.getInt(0);
                musicData.title = cursor.getString(1);
                musicData.artist_name = cursor.getString(2);
                musicData.album_id = cursor.getLong(3);
                musicDataArrayList.add(musicData);
            }
        }

        final DownloadAdapter downloadAdapter = new DownloadAdapter(this, musicDataArrayList, this);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(downloadAdapter);
        // Room below the last row, so the shuffle button does not cover it.
        recyclerview.addItemDecoration(new BottomOffsetDecoration((int) (88 * getResources().getDisplayMetrics().density)));
        findViewById(R.id.shuffle).setOnClickListener(v -> downloadAdapter.shuffleAll());
        findViewById(R.id.backpress).setOnClickListener(v -> onBackPressed());
    }
}
