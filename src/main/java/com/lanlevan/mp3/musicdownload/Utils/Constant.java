/*
 * Shared static strings that form a Jamendo tracks request, plus a shared list of keys.
 */
package com.lanlevan.mp3.musicdownload.Utils;

import java.util.ArrayList;

public class Constant {
    public static String Base_URL="https://api.jamendo.com/v3.0/tracks?client_id=";  // start with base_url after that we have to add client id
    /**
     * Each genre suffix differs only in its tag. All of them ask for JSON with lyrics, 25 single
     * or album tracks, starting at offset 25.
     */
    public static String Pop_URl= "&format=json&include=lyrics&limit=25&type=single+albumtrack&tags=pop&offset=25";
    public static String Rock_URL="&format=json&include=lyrics&limit=25&type=single+albumtrack&tags=rock&offset=25" ;
    public static String Chillout_URL= "&format=json&include=lyrics&limit=25&type=single+albumtrack&tags=chillout&offset=25" ;
    public static String Electronic_URL="&format=json&include=lyrics&limit=25&type=single+albumtrack&tags=electronic&offset=25";
    public static String Classical_URL="&format=json&include=lyrics&limit=25&type=single+albumtrack&tags=classical&offset=25";
    /**
     * A mutable list shared process-wide; it starts empty when the class loads.
     */
    public static ArrayList<String> keys=new ArrayList<>();
}
