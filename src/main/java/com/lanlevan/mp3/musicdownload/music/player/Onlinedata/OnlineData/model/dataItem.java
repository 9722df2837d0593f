/*
 * Mixes public fields with accessors for the same title, artist_name and file_path.
 * DownloadActivity writes the fields directly, while HomeFragment uses the setters, and both reach
 * the same storage.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model;

/**
 * One row of a track list. type 1 is a song row, 2 the loading row that the adapters tell apart.
 */
public class dataItem {
    /**
     * The MediaStore _ID of a downloaded track. HomeFragment does not set it, so its online rows
     * keep 0.
     */
    public int id;
    public long album_id;
    public String title, artist_name, file_path;
    private String albumImage, albumName, duration;
    /**
     * Starts at 1, so a new row counts as a song unless setType changes it.
     */
    private int type = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
