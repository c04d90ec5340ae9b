/*
 * Plays one call recording described by static fields of Constant, showing its date, number, call
 * direction and contact photo, with a banner ad and an interstitial ad. onCreate sets up the
 * toolbar and ads, then init binds views and listeners, LoadSetData fills the header and
 * OnLoadPlayMusic prepares and starts playback. While the player is playing,
 * primarySeekBarProgressUpdater reposts itself every second through the shared Handler to move the
 * seek bar and the elapsed-time label, and touches on the bar seek the player. Completion rewinds
 * to the start, and onDestroy clears pending ticks before releasing the player and the ads.
 */
package com.fenbeza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener {

    private TextView txtdateandtime,txtphonenumber,txtstartsecond,txtendsecond;
    private ImageView imgphonestatus,imguserphoto,imgplay;
    private SeekBar seekbar;
    /**
     * Created in init and released in onDestroy; every playback method reads it, so none may run
     * after onDestroy.
     */
    private MediaPlayer mediaplayer;
    /**
     * Queue for the once-a-second progress ticks; onDestroy empties it.
     */
    private Handler handler;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicplayer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView=new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.linearAds);
        adContainer.addView(adView);
        adView.loadAd();

        loadInterstitialAd();

        init();
        LoadSetData();
        OnLoadPlayMusic();
    }

    /**
     * The listener shows the interstitial as soon as it finishes loading, so it appears over the
     * player with no user action; its other callbacks do nothing.
     */
    private void loadInterstitialAd() {
        interstitialAd =new InterstitialAd(this,"YOUR_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is consumed here; the home arrow runs the back behaviour and then still falls
        // through to the superclass, whose result is returned.
        boolean handled;
        int id = item.getItemId();
        if(id == R.id.action_share) {
            onShareButtonClicked();
            handled = true;
        }
        else{
            if(id == android.R.id.home){
                onBackPressed();
            }
            handled = super.onOptionsItemSelected(item);
        }

        return handled;

    }

    /**
     * Must run before LoadSetData and OnLoadPlayMusic, which read the views and the player created
     * here.
     */
    private void init() {
        mediaplayer=new MediaPlayer();
        handler=new Handler();
        getSupportActionBar().setTitle(Constant.RECORDING_USER);
        txtdateandtime=(TextView)findViewById(R.id.txt_datetime);
        txtphonenumber=(TextView)findViewById(R.id.txt_phoneNumber);
        imgphonestatus=(ImageView)findViewById(R.id.img_phonestatus);
        imguserphoto=(ImageView)findViewById(R.id.img_userphoto);
        txtstartsecond=(TextView)findViewById(R.id.txt_startSecond);
        txtendsecond=(TextView)findViewById(R.id.txt_endSecond);

        seekbar=(SeekBar)findViewById(R.id.seekBar_musicplayer);
        imgplay=(ImageView)findViewById(R.id.img_playSong);
        imgplay.setOnClickListener(this);
        seekbar.setOnTouchListener(this);
        mediaplayer.setOnCompletionListener(this);
    }

    private void LoadSetData() {
        txtdateandtime.setText("Date : "+Constant.RECORDING_DATE_TIME);
        txtphonenumber.setText("Number : "+Constant.RECORDING_CALL_NUMBER);
        // Any status other than OUT, in any letter case, gets the incoming icon.
        if(Constant.RECORDING_CALL_STATUS.equalsIgnoreCase("OUT")){
            imgphonestatus.setImageResource(R.drawable.outgoing_call_icon);
        }else{
            imgphonestatus.setImageResource(R.drawable.incoming_call_icon);
        }
        // Decoding is tried only when a photo path is set and the user name is not null.
        if(Constant.RECORDING_CALL_USERPHOTO.length()>0 && Constant.RECORDING_USER!=null){
            Bitmap image = BitmapFactory.decodeFile(Constant.RECORDING_CALL_USERPHOTO);
            // A photo that can't be decoded shows the default icon, as the lists do.
            if(image != null){
                imguserphoto.setImageBitmap(image);
            }else{
                imguserphoto.setImageResource(R.drawable.user_icon);
            }
        }else{
            imguserphoto.setImageResource(R.drawable.user_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_playSong:
                OnPlayButtonClicked();
                break;
        }
    }

    private void onShareButtonClicked() {
        Utilis.ShareAudioFile(this,Constant.RECORDING_URL);
    }

    /**
     * reset lets the same player take a new source, and prepare blocks until the file is ready, so
     * the duration is known before the end label is written; any failure is only logged, leaving
     * the screen without playback.
     */
    private void OnLoadPlayMusic() {

        try{
            mediaplayer.reset();
            mediaplayer.setDataSource(Constant.RECORDING_URL);
            mediaplayer.prepare();
            mediaplayer.start();
            txtendsecond.setText(milliSecondsToTimer(mediaplayer.getDuration()));
            imgplay.setImageResource(R.drawable.pause_icon);
            primarySeekBarProgressUpdater();

        }catch (Exception e){
            Log.e("Error OnLoadPlayMusic",e.toString());
        }
    }

    /**
     * Restarting the progress loop on resume is what starts the seek bar's ticks again, since the
     * loop ends once the player is paused.
     */
    private void OnPlayButtonClicked() {
        if (mediaplayer.isPlaying()) {
            mediaplayer.pause();
            imgplay.setImageResource(R.drawable.play_icon);
        }
        else {
            mediaplayer.start();
            imgplay.setImageResource(R.drawable.pause_icon);
        }
        primarySeekBarProgressUpdater();
    }
    /**
     * Progress is a percentage of duration: at 30000 ms of 120000 ms the bar is set to 25. A call
     * made while paused sets the bar once and posts nothing.
     */
    private void primarySeekBarProgressUpdater() {
        seekbar.setProgress((int)(((float)mediaplayer.getCurrentPosition()/mediaplayer.getDuration())*100));
        if(mediaplayer.isPlaying()){
            Runnable notification = new Runnable() {
                public void run() {
                    // Calling back into this method is what keeps the loop going; it stops when
                    // the player is no longer playing.
                    primarySeekBarProgressUpdater();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtstartsecond.setText(milliSecondsToTimer(mediaplayer.getCurrentPosition()));
                        }
                    });

                }
            };
            handler.postDelayed(notification,1000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId()== R.id.seekBar_musicplayer){
            if (mediaplayer.isPlaying()) {
                SeekBar sb = (SeekBar)v;
                // Maps the bar's 0 to 100 progress to milliseconds: with a 185000 ms duration,
                // 185000 / 100 = 1850, so progress 40 seeks to 74000 ms. Touches while paused are
                // ignored.
                int playPositionInMillisecconds = (mediaplayer.getDuration() / 100) * sb.getProgress();
                mediaplayer.seekTo(playPositionInMillisecconds);

            }
        }

        // Returning false leaves the touch to the seek bar itself, so its thumb still moves.
        return false;
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the next press of play starts at the beginning; the play icon tells the
        // toggle that playback has stopped.
        mediaplayer.seekTo(0);
        imgplay.setImageResource(R.drawable.play_icon);
    }
    /**
     * Minutes are not padded and a dot separates them from seconds: 3725000 ms gives hours 1,
     * minutes 2, seconds 5, so "1:2.05", and 65000 ms gives "1.05".
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + "." + secondsString;

        // return timer string
        return finalTimerString;
    }

    @Override
    protected void onDestroy() {
        // stop is called only while playing. The seek bar's ticks end before the player is
        // released.
        if(mediaplayer.isPlaying()){
            mediaplayer.stop();
        }
        handler.removeCallbacksAndMessages(null);
        mediaplayer.release();
        adView.destroy();
        if(interstitialAd!=null){
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
