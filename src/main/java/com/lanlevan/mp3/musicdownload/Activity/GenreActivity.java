/*
 * Shows five genre cards and, on a tap, opens the same track-list screen, PopActivity, for the
 * chosen genre. onCreate reads the client id from the launching intent and then calls init. init
 * finds the views and makes this activity the click listener of every card, while the back arrow
 * gets its own listener. onClick builds the genre's request URL from Constant.Base_URL, the client
 * id and a genre suffix, and sends it to PopActivity with the client id and a heading text as
 * extras.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.Utils.Constant;

public class GenreActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Starts empty; onCreate replaces it with the "clientid" extra, and onClick forwards it both
     * as the "client_id" extra, the key PopActivity reads, and inside each URL.
     */
    private String clientid = "";

    private ImageView backpress,album_image_chillout,
            album_imagepop,album_imagerock,album_imageclassical,album_imageelectronic;
    private CardView pop, electronic, rock, chillout, classical;
    private TextView song_name_chillout, song_name, song_namepop, song_name_electronic, song_name_rock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_genre);
        if(getIntent() != null){
            clientid = getIntent().getStringExtra("clientid");
        }
        // init must run after setContentView, since every findViewById below searches the layout
        // set there.
        init();
    }

    private void init() {
        backpress = findViewById(R.id.backpress);
        pop =  findViewById(R.id.pop);
        song_namepop =  findViewById(R.id.song_namepop);
        album_imagepop =  findViewById(R.id.album_imagepop);
        // All five cards share this activity as listener, so onClick tells them apart by view id;
        // the text and image views found beside them get no listener.
        pop.setOnClickListener(this);
        electronic =  findViewById(R.id.electronic);
        song_name_electronic =  findViewById(R.id.song_name_electronic);
        album_imageelectronic =  findViewById(R.id.album_imageelectronic);
        electronic.setOnClickListener(this);
        chillout =  findViewById(R.id.chillout);
        song_name_chillout =  findViewById(R.id.song_name_chillout);
        album_image_chillout =  findViewById(R.id.album_image_chillout);
        chillout.setOnClickListener(this);
        rock =  findViewById(R.id.rock);
        song_name_rock =  findViewById(R.id.song_name_rock);
        album_imagerock =  findViewById(R.id.album_imagerock);
        rock.setOnClickListener(this);
        classical =  findViewById(R.id.classical);
        song_name =  findViewById(R.id.song_name);
        album_imageclassical =  findViewById(R.id.album_imageclassical);
        classical.setOnClickListener(this);


        // The back arrow does the same as the system back button and closes this screen.
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The cases differ only in the heading text and the URL suffix; for the rock card the url
        // extra is Constant.Base_URL + clientid + Constant.Rock_URL and the heading is "Rock". A
        // view id not listed here does nothing.
        switch (v.getId()) {

            case R.id.pop:
                Intent Pop = new Intent(GenreActivity.this, PopActivity.class);
                Pop.putExtra("client_id", clientid);
                // PopActivity shows this "activity" extra as its heading.
                Pop.putExtra("activity", "Pop");
                Pop.putExtra("url", Constant.Base_URL + clientid + Constant.Pop_URl);
                startActivity(Pop);
                break;
            case R.id.electronic:

                Intent electronic = new Intent(GenreActivity.this, PopActivity.class);
                electronic.putExtra("client_id", clientid);
                electronic.putExtra("activity", "Electronic");
                electronic.putExtra("url", Constant.Base_URL + clientid + Constant.Electronic_URL);
                startActivity(electronic);
                break;
            case R.id.rock:
                Intent Rock = new Intent(GenreActivity.this, PopActivity.class);
                Rock.putExtra("client_id", clientid);
                Rock.putExtra("activity", "Rock");
                Rock.putExtra("url", Constant.Base_URL + clientid + Constant.Rock_URL);
                startActivity(Rock);
                break;
            case R.id.chillout:
                Intent Chillout = new Intent(GenreActivity.this, PopActivity.class);
                Chillout.putExtra("client_id", clientid);
                Chillout.putExtra("activity", "ChillOut");
                Chillout.putExtra("url", Constant.Base_URL + clientid + Constant.Chillout_URL);
                startActivity(Chillout);
                break;
            case R.id.classical:
                Intent Classical = new Intent(GenreActivity.this, PopActivity.class);
                Classical.putExtra("client_id", clientid);
                Classical.putExtra("activity", "Classical");
                Classical.putExtra("url", Constant.Base_URL + clientid + Constant.Classical_URL);
                startActivity(Classical);
                break;

        }
    }
}
