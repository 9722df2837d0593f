/*
 * Holds five strings for one track, with plain accessors. HomeFragment fills one alongside each
 * dataItem, and PlayerService streams its filePath and keeps it as the current track.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model;

/**
 * What the player needs of one track: the file to play and what the now-playing screen shows.
 */
public class TrackItem {
    /**
     * duration is private and has a setter but no getter, so it is stored but cannot be read back
     * through this class.
     */
    private String title, artist, filePath, albumImage, duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
