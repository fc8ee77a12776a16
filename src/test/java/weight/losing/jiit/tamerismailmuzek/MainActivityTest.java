/*
 * Checks the song list screen under Robolectric. Each test gets a MainActivity built through its
 * full start-up and reads the ListView's adapter. It checks the row texts, the Intent a row click
 * starts, the adapter's filter and the interstitials logged on start. The filter's result is read
 * from the private filteredSongs field, because the adapter's count stays at the full catalogue.
 */
package weight.losing.jiit.tamerismailmuzek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from its own activity and
     * list.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ListView list = activity.findViewById(R.id.list);

    private String row(int position) {
        // A null convertView makes the adapter inflate a new row, and that row's textView2 holds
        // the song name.
        TextView text = list.getAdapter().getView(position, null, list).findViewById(R.id.textView2);
        return text.getText().toString();
    }

    @Test
    public void listsTheCatalogueInOrder() {
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("الدنيي تحدّيت", row(0));
        assertEquals("بوسة قبل النوم", row(3));
        assertEquals("ينعاد عليك", row(25));
    }

    @Test
    public void rowClickOpensThePlayerOnThatSong() {
        list.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mizk.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("pos", -1));
        assertEquals("بوسة قبل النوم", intent.getStringExtra("ArtistName"));
        assertEquals("https://d.top4top.net/m_748g9z101.mp3", intent.getStringExtra("get_path"));
        // The whole catalogue of 26 travels as one serializable extra, next to the chosen
        // position.
        assertEquals(26, ((ArrayList<?>) intent.getSerializableExtra("songs")).size());

        Mizk player = Robolectric.buildActivity(Mizk.class, intent).setup().get();
        assertEquals("بوسة قبل النوم", ((TextView) player.findViewById(R.id.a1)).getText().toString());
    }

    @Test
    public void filterKeepsTheSongsWhoseNameHoldsTheText() throws Exception {
        MainActivity.CustmerAdabter adapter = (MainActivity.CustmerAdabter) list.getAdapter();
        // The list object is fetched once and read after each filter call, so these checks hold
        // only while filter refills that same list in place.
        Field field = MainActivity.class.getDeclaredField("filteredSongs");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Songinfo> kept = (List<Songinfo>) field.get(activity);

        adapter.filter("");
        assertEquals(26, kept.size());
        adapter.filter("بوسة");
        assertEquals(2, kept.size());
        assertEquals("بوسة قبل النوم", kept.get(0).ArtistName);
        assertEquals("بوسة", kept.get(1).ArtistName);
        adapter.filter("no such song");
        assertTrue(kept.isEmpty());
        // Filtering leaves the adapter's count at 26, which is why the kept songs are read from
        // the field.
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void eachScreenShowsItsOwnInterstitialOnStart() {
        list.performItemClick(null, 0, 0);
        Robolectric.buildActivity(Mizk.class, shadowOf(activity).getNextStartedActivity()).setup();
        // InterstitialAd posts its load callback to the main looper, so idling lets those
        // callbacks run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("InterstitialAd");
        assertEquals(2, shown.size());
        assertEquals("show list-screen-interstitial", shown.get(0).msg);
        assertEquals("show player-screen-interstitial", shown.get(1).msg);
    }
}
