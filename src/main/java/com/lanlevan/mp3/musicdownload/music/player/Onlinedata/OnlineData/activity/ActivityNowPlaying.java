/*
 * Reads the current track from the PlayerService in MyApp when created, shows its title, artist
 * and album art, and toggles playback with one button. The screen shows the track that was current
 * at creation, and later track changes do not update it. Callers hand over their row lists through
 * setlist before they start it.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.Helper.ColorHelper;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.TrackItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.dataItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import java.util.ArrayList;

/**
 * Shows the track that PlayerService plays, with a button that pauses and resumes it.
 */
public class ActivityNowPlaying extends AppCompatActivity {

    /**
     * The rows and tracks of the screen that started playback, handed over before it opens this.
     */
    private static ArrayList<dataItem> dataItems = new ArrayList<>();
    private static ArrayList<TrackItem> trackItems = new ArrayList<>();

    /**
     * Keeps the caller's own lists, not copies, so later changes by the caller show here too.
     */
    public static void setlist(ArrayList<dataItem> items, ArrayList<TrackItem> tracks) {
        dataItems = items;
        trackItems = tracks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_now_playing);
        ColorHelper.setStatusBarGradiant(this);
        findViewById(R.id.root).setBackground(ColorHelper.getBaseThemeDrawable());

        final PlayerService playerService = MyApp.getService();
        // The title and artist come from currentTrack, which playAtPosition sets before preparing.
        // They are therefore ready even while the audio is still loading.
        TrackItem track = playerService.getCurrentTrack();
        ((TextView) findViewById(R.id.title)).setText(track.getTitle());
        ((TextView) findViewById(R.id.artist)).setText(track.getArtist());
        // Glide loads the image asynchronously, and a missing or failing image shows the search
        // background instead.
        Glide.with(this).load(track.getAlbumImage())
                .placeholder(R.drawable.background_search)
                .error(R.drawable.background_search)
                .into((ImageView) findViewById(R.id.image));

        final Button playPause = findViewById(R.id.play_pause);
        // The label is set from isPlaying after the toggle, so it names what the next tap will do.
        // E.g. after a tap that resumes, it reads 'Pause'. Before the first tap it keeps the
        // layout's text.
        playPause.setOnClickListener(v -> {
            playerService.playPause();
            playPause.setText(playerService.isPlaying() ? "Pause" : "Play");
        });
    }
}
