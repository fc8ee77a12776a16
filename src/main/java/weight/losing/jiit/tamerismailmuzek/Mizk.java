/*
 * Plays one song at a time from the list handed over by MainActivity, streaming each URL through a
 * MediaPlayer. The play button either prepares a fresh player for songs[pos] or pauses, while next
 * and back move pos by one within bounds, replace the player and start preparing right away. The
 * buttons and both player listeners share state, where true means nothing is playing and the next
 * press on play should start a song. A background thread pushes the playback position into the
 * seek bar every second until onDestroy clears mp, and letting go of the seek bar seeks to the
 * last value it reported.
 */
package weight.losing.jiit.tamerismailmuzek;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class Mizk extends AppCompatActivity {

    Button play, next, back;
    SeekBar seekbar;

    TextView textname;
    /**
     * Replaced on every play, next or back. The listeners and the seek thread always read this
     * field, so they act on whichever player is current.
     */
    MediaPlayer mp = new MediaPlayer();
    String get_path;
    String name;
    /**
     * Index into songs. It starts at the tapped row and is kept within 0 to size - 1 by next and
     * back.
     */
    private int pos;
    ArrayList<Songinfo> songs;
    /**
     * The seek bar's last reported value, in milliseconds, because its max is set to the song's
     * duration.
     */
    int fprogres;
    /**
     * True while idle or paused: the next press on play builds a new player.
     */
    private boolean state = true;
    InterstitialAd minterstitialAd;
    /**
     * Starts the current player once its stream is ready, unless play was pressed again while it
     * was loading.
     */
    MediaPlayer.OnPreparedListener started = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            if (!state) {
                mp.start();
                // Setting the max to the duration in milliseconds makes progress values match
                // getCurrentPosition and seekTo.
                seekbar.setMax(mp.getDuration());
            }
        }
    };
    /** A stream that fails leaves nothing playing, so the next press on play tries again. */
    MediaPlayer.OnErrorListener failed = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            state = true;
            play.setBackgroundResource(R.drawable.play);
            // Returning true tells MediaPlayer the error is handled, so it does not go on to call
            // a completion listener.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mizk);

        textname = findViewById(R.id.a1);

        seekbar = findViewById(R.id.seekBar);


        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the drag ends, rather than on every intermediate change.
                mp.seekTo(fprogres);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This also fires for the thread's setProgress calls, where fromUser is false, so
                // fprogres follows playback as well as drags.
                fprogres = progress;

            }
        });
        // Started before the intent is read. It only touches mp, set when the field is declared,
        // and seekbar, assigned above.
        mythread mt = new mythread();
        mt.start();


        Intent i = getIntent();
        // Falls back to 0 when no "pos" extra is present.
        pos = i.getExtras().getInt("pos", 0);
        name = i.getExtras().getString("ArtistName");
        get_path = i.getExtras().getString("get_path");
        songs = (ArrayList<Songinfo>) i.getSerializableExtra("songs");
        textname.setText(name);

        play = findViewById(R.id.play);
        next = findViewById(R.id.next);

        back = findViewById(R.id.back);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                try {


                    if (state) {
                        state = false;
                        // Releases the previous player before replacing it. Because a new player
                        // is built, pressing play after a pause starts the song again from the
                        // beginning.
                        mp.release();
                        mp = new MediaPlayer();
                        mp.setDataSource(songs.get(pos).getPath());
                        // The stream is loaded off the UI thread, and started plays it.
                        mp.setOnPreparedListener(started);
                        mp.setOnErrorListener(failed);
                        // Returns at once; started or failed runs later, once the stream is ready
                        // or has failed.
                        mp.prepareAsync();
                        play.setBackgroundResource(R.drawable.stop);
                    } else {
                        state = true;
                        play.setBackgroundResource(R.drawable.play);
                        // Keeps the player and its position, but the next press on play releases
                        // it.
                        mp.pause();

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Ads();
                // Incremented before the bounds check. With 26 songs at pos 25, pos becomes 26,
                // fails the size check and is set back to 25.
                pos++;


                if (songs.size() > (pos)) {

                    try {
                        // The current player is stopped and released before the new one is built,
                        // so only one stream plays at a time.
                        mp.stop();
                        mp.release();
                        mp = new MediaPlayer();


                        mp.setDataSource(songs.get(pos).getPath());
                        textname.setText(songs.get(pos).getArtistName());


                        mp.setOnPreparedListener(started);
                        mp.setOnErrorListener(failed);
                        mp.prepareAsync();
                        // A song now plays, so the next press on play pauses it.
                        state = false;
                        play.setBackgroundResource(R.drawable.stop);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stay on the last song
                    pos--;
                }
            }

        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Ads();
                // Decremented before the check. At pos 0 it becomes -1, fails the check and is set
                // back to 0.
                pos--;




                if ((pos) >= 0) {
                    try {
                        mp.stop();
                        mp.release();
                        mp = new MediaPlayer();
                        mp.setDataSource(songs.get(pos).path);
                        textname.setText(songs.get(pos).getArtistName());


                        mp.setOnPreparedListener(started);
                        mp.setOnErrorListener(failed);
                        mp.prepareAsync();
                        // A song now plays, so the next press on play pauses it.
                        state = false;
                        play.setBackgroundResource(R.drawable.stop);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stay on the first song
                    pos++;
                }
            }

        });

    }

    // Moves the seek bar to the current playback position every second
    public class mythread extends Thread {

        @Override
        public void run() {

            // An interrupted sleep is swallowed, so the loop just goes on to the next update.
            while (mp != null) {
                try {
                    sleep(1000);
                } catch (Exception e) {
                }
                // Views must be changed on the main thread, so the update is posted to the seek
                // bar rather than done here.
                seekbar.post(new Runnable() {

                    @Override
                    public void run() {
                        // mp is null once the screen is destroyed.
                        if (mp != null) {
                            seekbar.setProgress(mp.getCurrentPosition());
                        }
                    }

                });
            }
        }
    }

    /**
     * Same flow as MainActivity's Ads but with the second unit id. It runs on each start and on
     * every next or back press.
     */
    public void Ads(){
        minterstitialAd=new InterstitialAd(Mizk.this);
        minterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id2));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        minterstitialAd.loadAd(adRequest);
        minterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdClosed();
                minterstitialAd.show();
            }
        });
    }

    @Override
    protected void onStart() {
        Ads();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Frees the player and ends mythread, which runs while mp is not null.
        mp.release();
        // Cleared after release so that a runnable already posted by mythread sees null and skips
        // the released player.
        mp = null;
        super.onDestroy();
    }
}
