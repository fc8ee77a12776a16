/*
 * Checks the player screen under Robolectric. Each test first gives every catalogue URL a
 * ShadowMediaPlayer duration, then opens the player through a real row click on the list screen.
 * It presses buttons and idles the main looper so that the asynchronous preparation finishes
 * before anything is asserted. A playing song is recognised by four things together: the title in
 * a1, the player's data source, its playing state, and a seek bar maximum equal to that song's
 * registered duration. The play button's background drawable shows whether play or pause comes
 * next.
 */
package weight.losing.jiit.tamerismailmuzek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MizkTest {
    /**
     * These three fields are set by open, which may run more than once in a test, and each call
     * replaces all three.
     */
    private ArrayList<Songinfo> songs;
    private ActivityController<Mizk> screen;
    private Mizk player;

    /** Opens the player as the list screen does, each song with its own duration (minutes). */
    private void open(int row) {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < list.songs.size(); i++) {
            // Durations grow by a minute per index, so index 3 lasts 240000 ms and the seek bar
            // maximum pins down which stream was loaded.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.songs.get(i).path), new MediaInfo((i + 1) * 60000, 0));
        }
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, row, row);
        screen = Robolectric.buildActivity(Mizk.class, shadowOf(list).getNextStartedActivity()).setup();
        player = screen.get();
        songs = list.songs;
    }

    /** Presses a button and lets the stream's preparation finish. */
    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(int index) {
        assertEquals(songs.get(index).ArtistName, ((TextView) player.findViewById(R.id.a1)).getText().toString());
        assertEquals(DataSource.toDataSource(songs.get(index).path), shadowOf(player.mp).getDataSource());
        assertTrue(player.mp.isPlaying());
        assertEquals((index + 1) * 60000, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
    }

    private int background() {
        // Returns the resource id that the button's current background was made from, either play
        // or stop.
        return shadowOf(((Button) player.findViewById(R.id.play)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playPausesAndReplaysFromTheStart() {
        open(3);
        player.findViewById(R.id.play).performClick();
        // The stream is prepared off the UI thread, and the song starts once it is ready.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player.mp).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(3);
        assertEquals(R.drawable.stop, background());

        // Five seconds of playback make the position nonzero, so the 0 asserted after replay shows
        // that play restarts the song rather than resuming it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(R.id.play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mp).getState());
        assertEquals(R.drawable.play, background());

        click(R.id.play);
        assertPlaying(3);
        assertEquals(0, player.mp.getCurrentPosition());
    }

    @Test
    public void releasingTheBarSeeksAndTheBarFollowsThePlayer() throws InterruptedException {
        open(3);
        click(R.id.play);
        SeekBar bar = player.findViewById(R.id.seekBar);
        bar.setProgress(25000);
        // setProgress alone is not a release, so the listener's release callback is called
        // directly to trigger the seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25000, player.mp.getCurrentPosition());

        // From 25000 ms, five more seconds put the player at 30000. The bar is updated from the
        // seek thread, so the loop polls for up to about three real seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 30 && bar.getProgress() != 30000; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30000, bar.getProgress());
    }

    @Test
    public void nextAndBackPlayTheNeighbouringSongs() {
        open(3);
        click(R.id.play);
        click(R.id.next);
        assertPlaying(4);
        click(R.id.back);
        // Two presses from index 4 land on index 2.
        click(R.id.back);
        assertPlaying(2);
        // After a pause, next plays the song, so the following press on play pauses it again.
        click(R.id.play);
        click(R.id.next);
        assertPlaying(3);
        assertEquals(R.drawable.stop, background());
        click(R.id.play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mp).getState());
        assertEquals(R.drawable.play, background());
        // One interstitial for each screen's start and one for each of the four presses.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is two screen starts plus next, back, back and next, and the presses on play
        // add none.
        assertEquals(6, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void nextAndBackStayAtTheEnds() {
        open(0);
        click(R.id.play);
        MediaPlayer first = player.mp;
        // Back on the first song keeps the same MediaPlayer, and next on the last song likewise.
        click(R.id.back);
        assertSame(first, player.mp);
        click(R.id.next);
        assertPlaying(1);

        // A second list and player are opened, and the fields now point at them.
        open(25);
        click(R.id.play);
        MediaPlayer last = player.mp;
        click(R.id.next);
        assertSame(last, player.mp);
        click(R.id.back);
        assertPlaying(24);
    }

    @Test
    public void playTriesAgainAfterTheStreamFails() {
        open(3);
        player.findViewById(R.id.play).performClick();
        MediaPlayer failed = player.mp;
        // An IO error is reported while the stream is still preparing.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failed.isPlaying());
        assertEquals(R.drawable.play, background());
        click(R.id.play);
        // Retrying builds a new MediaPlayer instead of reusing the failed one.
        assertNotSame(failed, player.mp);
        assertPlaying(3);
    }

    @Test
    public void leavingThePlayerReleasesItAndEndsTheSeekThread() throws InterruptedException {
        // Threads alive before opening are recorded, so a mythread found afterwards that is not
        // among them belongs to this player.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        open(3);
        click(R.id.play);
        MediaPlayer playing = player.mp;
        Thread seek = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Mizk.mythread && !running.contains(thread)) {
                seek = thread;
            }
        }
        screen.pause().stop().destroy();
        // END is the state a released MediaPlayer reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        // The seek thread gets up to three seconds to end after the screen is destroyed.
        seek.join(3000);
        assertFalse(seek.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
