/*
 * Lists every entry in the NorbeDex_Songs folder under an ad banner. A tap opens an mp4 in an
 * outside viewer and any other file in Player_sd, while a long press offers Delete or Play. Before
 * Player_sd starts, LayoutOne's static lists are pointed at this activity's lists and the row's
 * position is stored as index_number, so the player resolves that index against these files. A
 * missing folder is created and the list is left empty.
 */
package com.norbedex.songs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity listing every file in the NorbeDex_Songs folder, unfiltered, above an ad banner.
 */
public class LayoutTwo extends BaseActivity {

    /**
     * The layout's downloads button, hidden in onCreate.
     */
    Button downlo;

    String song_path;

    /**
     * Names shown in the list and their absolute paths, kept index for index; static so that
     * LayoutOne can be pointed at them.
     */
    static List<String> myList;
    static List<String> mediaList;

    static ArrayAdapter<String> list_adapter;

    static ListView list_download;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reuses layout_one; the downloads button in it is hidden just below.
        setContentView(R.layout.layout_one);

        downlo = (Button) findViewById(R.id.lodownloads);

        downlo.setVisibility(View.GONE);

        list_download = (ListView) findViewById(R.id.lv);


        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);

        // Only the emulator is registered as a test device.
        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);

        layout.addView(adView);

        mediaList = new ArrayList<String>();
        myList = new ArrayList<String>();

        File file = new File(Environment.getExternalStorageDirectory() + "/NorbeDex_Songs");

        if (file.exists()) {

            File[] list = file.listFiles();

            // No extension filter is applied here, so every entry in the folder is listed and
            // positions count all files. A folder that can't be read lists nothing.
            for (int i = 0; list != null && i < list.length; i++) {
                myList.add(list[i].getName());
                mediaList.add(list[i].getAbsolutePath());

            }

            // The adapter wraps myList itself, so list_adapter.remove also shrinks myList.
            list_adapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.rssfeedadapter_layout,
                    R.id.feed_text, myList);

            // An empty folder leaves the list without an adapter, so it shows nothing and has no
            // rows to tap.
            if (myList.size() > 0) {
                list_download.setAdapter(list_adapter);
                list_adapter.notifyDataSetChanged();

            }
        } else {
            // The mkdir result is ignored; the list stays empty on this visit either way.
            file.mkdir();

        }

        list_download.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String final_song_title = myList.get(position);

                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/NorbeDex_Songs" + "/" + final_song_title);

                String path = file.getAbsolutePath();

                // Case-sensitive check on the last three characters of the path: "clip.mp4" opens
                // in a viewer, while "clip.MP4", "a.mp3" or a subfolder goes to Player_sd.
                String songurl_lastvalue = path.substring(path.length() - 3);

                if (songurl_lastvalue.equals("mp4")) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(songurl_lastvalue);

                    // A file: URI, which the video apps' filters take; a bare path matches none.
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.fromFile(file), type);
                    startActivity(mediaIntent);


                } else {
                    // Other players are stopped first, so only Player_sd plays once it opens.
                    LayoutOne.stopPlayers();
                    Intent mediaPlayer = new Intent(getApplicationContext(), Player_sd.class);

                    SharedPreferences live_song_details = getApplicationContext().getSharedPreferences("live_song_information", MODE_PRIVATE);
                    SharedPreferences.Editor editor_result = live_song_details.edit();
                    // Player_sd reads LayoutOne's lists, so they are pointed at this list of every file.
                    LayoutOne.myList = myList;
                    LayoutOne.mediaList = mediaList;
                    // Example: tapping the third row stores 2, and LayoutOne.mediaList.get(2) is
                    // then this activity's third path. commit() writes before startActivity.
                    editor_result.putInt("index_number", position);
                    editor_result.commit();
                    startActivity(mediaPlayer);

                }

            }
        });
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(list_download);

    }

    /* Creates the menu items */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        // Items come from R.menu.contextmenu; delete and Play are handled in
        // onContextItemSelected.
        inflater.inflate(R.menu.contextmenu, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.delete:

                String final_song_title = myList.get(info.position);

                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/NorbeDex_Songs" + "/" + final_song_title);

                // The delete result is ignored; the row is removed from the list even if the file
                // remains.
                file.delete();
                // The adapter wraps myList, so remove() shrinks myList too and later positions
                // move down by one; mediaList drops the same position to stay in step.
                list_adapter.remove(final_song_title);
                mediaList.remove(info.position);
                list_adapter.notifyDataSetChanged();
                return true;
            // Unlike a tap, Play does not check the extension, so an mp4 also opens in Player_sd.
            case R.id.Play:

                LayoutOne.stopPlayers();
                Intent mediaPlayer = new Intent(getApplicationContext(), Player_sd.class);

                SharedPreferences live_song_details = getApplicationContext().getSharedPreferences("live_song_information", MODE_PRIVATE);
                SharedPreferences.Editor editor_result = live_song_details.edit();
                LayoutOne.myList = myList;
                LayoutOne.mediaList = mediaList;
                editor_result.putInt("index_number", info.position);
                editor_result.commit();
                startActivity(mediaPlayer);

                return true;
            // Items not handled here go to the base class.
            default:
                return super.onContextItemSelected(item);
        }
    }

}
