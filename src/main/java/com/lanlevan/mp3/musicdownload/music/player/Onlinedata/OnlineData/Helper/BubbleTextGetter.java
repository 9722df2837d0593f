/*
 * Supplies the text to show in a bubble for a given list position.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.Helper;

public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
