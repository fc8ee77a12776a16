/*
 * Shows a fixed list of 26 songs, each with an id, a stream URL and a display name, in a ListView,
 * with a banner ad loaded on create and an interstitial requested every time the activity starts.
 * Tapping a row opens Mizk and passes the tapped song's path and name, the whole song list and the
 * row position, so the player can step to neighbouring songs. The inner adapter reads the
 * activity's songs list at call time, while its filter method rebuilds the separate filteredSongs
 * list and then asks the list to redraw.
 */
package weight.losing.jiit.tamerismailmuzek;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the catalogue in display order, so a row's position is also its index here; the click
     * handler and the player's pos both rely on that.
     */
    ArrayList<Songinfo> songs=new ArrayList<>();
    private static final String TAG = "MainActivityDrama";
    ProgressDialog progressDialog;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private int progressStatus = 0;
    private Handler handler = new Handler();
    /**
     * Filled only by the adapter's filter method and stays empty until that is called.
     */
    private List<Songinfo> filteredSongs=new ArrayList<>();
    /**
     * Replaced by a new interstitial on each Ads call, so only the latest request is kept.
     */
    InterstitialAd minterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);

        // Songs are added in order, so the id strings run from "1" to "26" and each row index is
        // one less than its id; for example, row 0 holds id "1".
        songs.add(new Songinfo("1", "https://b.top4top.net/m_748ei0i31.mp3", "الدنيي تحدّيت"));
        songs.add(new Songinfo("2", "https://a.top4top.net/m_748volmd1.mp3","انا ما فيي"));
        songs.add(new Songinfo("3","https://d.top4top.net/m_74868zca1.mp3","آه من الغرام"));
        songs.add(new Songinfo("4","https://d.top4top.net/m_748g9z101.mp3","بوسة قبل النوم"));
        songs.add(new Songinfo("5","https://f.top4top.net/m_7481b0061.mp3","بوسة"));
        songs.add(new Songinfo("6","https://d.top4top.net/m_7489xny31.mp3","تعا بَوْرِد بقلبي"));
        songs.add(new Songinfo("7","https://c.top4top.net/m_748lvcu71.mp3","خلينى شوفك"));
        songs.add(new Songinfo("8","https://f.top4top.net/m_748v48d61.mp3","دني يا دنا"));
        songs.add(new Songinfo("9","https://d.top4top.net/m_748bivic1.mp3","حبيبي مين"));
        songs.add(new Songinfo("10","https://c.top4top.net/m_748hwkmj1.mp3","روح روحي" ));
        songs.add(new Songinfo("11","https://a.top4top.net/m_748d45nc1.mp3","سيد الرّجال"));
        songs.add(new Songinfo("12","https://e.top4top.net/m_748q9vvc1.mp3","عاشقة" ));
        songs.add(new Songinfo("13","https://f.top4top.net/m_748p6baj1.mp3","عالصخرة" ));
        songs.add(new Songinfo("14","https://e.top4top.net/m_748ypuvf1.mp3","على نوم عيني" ));
        songs.add(new Songinfo("15","https://f.top4top.net/m_748428ek1.mp3","عم بمزح معك"));
        songs.add(new Songinfo("16","https://e.top4top.net/m_7487p9m51.mp3","قمر العشاق" ));
        songs.add(new Songinfo("17","https://c.top4top.net/m_748lkbj61.mp3","لشحد حبك" ));
        songs.add(new Songinfo("18","https://f.top4top.net/m_748iv6it1.mp3","مغرومة"));
        songs.add(new Songinfo("19","https://b.top4top.net/m_7482x8qm1.mp3","نحنا شعبك يا الله"));
        songs.add(new Songinfo("20","https://d.top4top.net/m_748octio1.mp3","نزلت البحر"));
        songs.add(new Songinfo("21","https://b.top4top.net/m_74883nhv1.mp3","ورود الدار"));
        songs.add(new Songinfo("22","https://c.top4top.net/m_748wonha1.mp3","وكبرنا" ));
        songs.add(new Songinfo("23","https://d.top4top.net/m_748fk23q1.mp3","يحرقلك قلبك"));
        songs.add(new Songinfo("24","https://e.top4top.net/m_748cjrnr1.mp3","يخرب بيتك" ));
        songs.add(new Songinfo("25","https://b.top4top.net/m_748f2foc1.mp3","يخليلي قلبك"));
        songs.add(new Songinfo("26","https://a.top4top.net/m_748vn7zb1.mp3","ينعاد عليك"  ));

        ListView lst=findViewById(R.id.list);

        // The list is filled above before the adapter is set, so the first layout already sees all
        // 26 rows.
        lst.setAdapter(new CustmerAdabter());


        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                Intent i = new Intent(parent.getContext(), Mizk.class);

                i.putExtra("get_path", songs.get(position).path);
                i.putExtra("ArtistName", songs.get(position).ArtistName);
                // The whole list travels as one extra, and its elements are serialized with it, so
                // Songinfo has to be serializable for Mizk to read it back.
                i.putExtra("songs", songs);
                // The player uses this index to step forward and back from the tapped song.
                i.putExtra("pos", position);
                startActivity(i);

            }

        });

    }


    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a fresh interstitial with the first unit id from resources and requests it; loading
     * is asynchronous, and the listener shows the ad as soon as it arrives.
     */
    public void Ads(){
        minterstitialAd=new InterstitialAd(MainActivity.this);
        minterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id1));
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
        // Runs on every start, including each return from Mizk, so every return triggers a new ad
        // request.
        Ads();
        super.onStart();
    }

    /**
     * Item ids are the positions themselves. Rows read songs directly.
     */
    public class CustmerAdabter extends BaseAdapter {



        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from R.layout.item with no parent and sets only its
            // text.
            View myView=getLayoutInflater().inflate(R.layout.item,null);

            TextView Artistsong=myView.findViewById(R.id.textView2);
            // The string concatenation turns a null ArtistName into the text "null" instead of
            // throwing.
            Artistsong.setText(""+songs.get(position).ArtistName);


            return myView;
        }
        /**
         * Rebuilds filteredSongs from songs. Empty text copies every song. Any other
         * text keeps the songs whose artist name contains it, ignoring case.
         */
        public void filter(String charText) {
            // Both the query and each name (below) are lowercased with the same default locale, so
            // "BO" and "bo" match the same names.
            charText = charText.toLowerCase(Locale.getDefault());
            // Cleared first so that repeated calls don't pile up results from earlier queries.
            filteredSongs.clear();
            if (charText.length() == 0) {
                filteredSongs.addAll(songs);
            } else {
                for (Songinfo song : songs) {
                    if (song.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filteredSongs.add(song);
                    }
                }
            }
            // Makes the ListView call getCount and getView again.
            notifyDataSetChanged();
        }

    }
}
