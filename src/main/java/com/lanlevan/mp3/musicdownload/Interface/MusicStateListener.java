/*
 * Callback contract for components that react to loader restarts, playlist changes and metadata
 * changes.
 */
package com.lanlevan.mp3.musicdownload.Interface;

public interface MusicStateListener {
    void restartLoader();
    void onPlaylistChanged();
    void onMetaChanged();
}
