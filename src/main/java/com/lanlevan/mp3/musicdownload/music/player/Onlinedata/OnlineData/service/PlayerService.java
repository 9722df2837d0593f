/*
 * Plays one track at a time through a MediaPlayer that it recreates for every play, and registers
 * itself with MyApp between onCreate and onDestroy. Callers set the queue with setTrackList, then
 * call playAtPosition. Online, the track comes from the TrackItem list passed in; offline, it
 * comes from the MediaStore id at that queue position. currentTrack records what was started, for
 * ActivityNowPlaying to read.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.TrackItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the queue with the platform's MediaPlayer: online tracks from their download URL,
 * downloaded ones from MediaStore by id. It hands itself to MyApp while it runs.
 */
public class PlayerService extends Service {

    /**
     * Static, so getonline can set it without an instance.
     */
    private static boolean online;
    private ArrayList<Integer> trackList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private TrackItem currentTrack;

    @Override
    public void onCreate() {
        super.onCreate();
        MyApp.setService(this);
    }

    @Override
    public void onDestroy() {
        // Releasing frees the native player. Clearing MyApp's reference makes later callers see no
        // service.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        MyApp.setService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    /**
     * Sets whether the queue holds online tracks.
     */
    public static void getonline(boolean isOnline) {
        online = isOnline;
    }

    public void setTrackList(ArrayList<Integer> tracks, ArrayList<Integer> originalTracks, boolean isOnline) {
        // Copies the list, so later changes to the caller's list do not alter the queue.
        trackList = new ArrayList<>(tracks);
        online = isOnline;
    }

    /**
     * Online, plays the file path of trackItems[pos]; offline, the MediaStore audio item whose id
     * stands at pos in the queue.
     */
    public void playAtPosition(int pos, boolean isOnline, ArrayList<TrackItem> trackItems) {
        // The old player is released before a new one is made, so only one player exists at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            if (isOnline) {
                currentTrack = trackItems.get(pos);
                mediaPlayer.setDataSource(currentTrack.getFilePath());
            } else {
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackList.get(pos));
                currentTrack = readTrack(uri);
                mediaPlayer.setDataSource(this, uri);
            }
            // Playback starts only when asynchronous preparation finishes, so this method returns
            // before any sound plays.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves title and artist null when the query finds no item.
     */
    private TrackItem readTrack(Uri uri) {
        TrackItem track = new TrackItem();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                track.setTitle(cursor.getString(0));
                track.setArtist(cursor.getString(1));
            }
        }
        return track;
    }

    public void playPause() {
        // Needs the player that playAtPosition made.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        // False before the first play as well as while paused.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public TrackItem getCurrentTrack() {
        return currentTrack;
    }
}
