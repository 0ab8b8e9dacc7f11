/*
 * Lists the video files in the NorbeDex_Songs folder on external storage and lets the user play or
 * delete them, where a video is a file whose name ends in mp4, 3gp or m4v. onCreateView fills
 * myListv with names and mediaList with full paths. The click and context handlers look up a title
 * by its list position in myListv and rebuild its path from the folder. Playback goes to
 * VideoPlayer with the path in the "VideoUrl" extra, after LayoutOne.stopPlayers(). The options
 * menu reads and clears the static mp players of Tamilanda_song_Player, Player_sd and VideoPlayer.
 */
package com.norbedex.songs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Layoutvid extends Fragment{
	/**
	 * These fields are static, so every instance of this fragment shares them, and each new view
	 * replaces the list view, the adapter and both lists.
	 */
	static ArrayAdapter<String> list_adapter;
	static ListView list_download;
	static Context mcontext;
	static List<String> mediaList;
	static List<String> myListv;
	/**
	 * Stores the given context in the static mcontext, which the adapter, toasts and intents use,
	 * and passes nothing through fragment arguments.
	 */
	public static Fragment newInstance(Context context) {
		Layoutvid f = new Layoutvid();
		mcontext = context;
		return f;
		}
	String song_path;


	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {


		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.down,
				null);
		// A fragment that the system restores by itself has not been through newInstance.
		if (mcontext == null)
			mcontext = getActivity().getApplicationContext();
		 // Without this, onCreateOptionsMenu is not called for this fragment.
		 setHasOptionsMenu(true);


		list_download = (ListView) root.findViewById(R.id.lv);
		// Both lists start empty for each new view, so files added or removed since the last view
		// show up the next time the view is built.
		mediaList = new ArrayList<String>();
		myListv = new ArrayList<String>();
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/NorbeDex_Songs");
		// When the folder is missing it is created instead, and the list gets no adapter.
		if (file.exists()) {
			File[] list = file.listFiles();
			// A folder that can't be read lists nothing.
			for (int i = 0; list != null && i < list.length; i++) {
				
				// Takes the last three characters of the name, so "clip.mp4" gives "mp4", and a
				// shorter name whole. The match is case-sensitive and does not check for a dot.
				String extension = list[i].getName().substring(
						Math.max(0, list[i].getName().length() - 3));
				if (extension.equals("mp4") || extension.equals("3gp") || extension.equals("m4v") ) {
					myListv.add(list[i].getName());
					mediaList.add(list[i].getAbsolutePath());
				}
			}
			 // The adapter is built on myListv itself, so a change made through the adapter also
			 // changes that list.
			 list_adapter = new ArrayAdapter<String>(
					 mcontext,R.layout.rssfeedadapter_layout,R.id.feed_text,myListv);
			// With no videos, the list view gets no adapter and shows nothing.
			if(myListv.size()>0) {
					 list_download.setAdapter(list_adapter);
					 list_adapter.notifyDataSetChanged();
				 }
	}else{
		file.mkdir();
	}

		list_download.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view, int position,
					long id) {

				// The title at the clicked position is joined to the folder path. For "clip.mp4"
				// the path ends in "/NorbeDex_Songs/clip.mp4", and its last three characters give
				// "mp4".
				String final_song_title = myListv.get(position);
				File file = new File(
						Environment
								.getExternalStorageDirectory()
								.getPath()
								+ "/NorbeDex_Songs"
								+ "/" + final_song_title);

				 String path = file.getAbsolutePath(); 
				String songurl_lastvalue = 
						path.substring(path.length() -3 ); 
				
				 // Every known player is stopped before the video starts.
				 LayoutOne.stopPlayers();
				
				  // Known video endings go to VideoPlayer. Any other ending is looked up in
				  // MimeTypeMap and sent in an ACTION_VIEW intent to whichever app handles that
				  // type.
				  if( songurl_lastvalue.equals("mp4") || songurl_lastvalue.equals("3gp") || songurl_lastvalue.equals("m4v") ) 
				  { 
					  // If the activity fails to start, a toast is shown instead of the app
					  // crashing.
					  try { 
							Intent i = new Intent(mcontext, VideoPlayer.class);
							i.putExtra("VideoUrl", path); 
							i.putExtra("vName", "sdCard");
							startActivity(i); 
					}catch(Exception e) { 
						Toast.makeText(mcontext,"Video Can't Play in this device",Toast.LENGTH_SHORT).show(); 
				 	} 
				  }
				  else{
				  String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(songurl_lastvalue); 
				  Intent mediaIntent = new Intent(Intent.ACTION_VIEW); 
				  mediaIntent.setDataAndType(Uri.parse(path), mimeType); 
				  try { 
				  startActivity(mediaIntent); 
				  }catch(Exception e) {
				  Toast.makeText(mcontext,"Video Can't Play in this device", Toast.LENGTH_SHORT).show(); 
				  }
				  }
			}
		});
		// A long press on a row then opens the menu built in onCreateContextMenu.
		registerForContextMenu(list_download);
		return root;
	}
	

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		  super.onCreateContextMenu(menu, v, menuInfo);
		 
		     // These item ids match the cases in onContextItemSelected.
		     menu.add(0, R.id.delete, 0, "Delete");
		     menu.add(0, R.id.Play, 0, "Play");
	}

	public boolean onContextItemSelected(MenuItem item) {
	    // The menu info carries the position of the row that was long-pressed.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	 
	    switch (item.getItemId()) {
	        case R.id.delete:
	        	String final_song_title = myListv.get(info.position);
	    		File file = new File(
	    				Environment
	    				.getExternalStorageDirectory()
	    				.getPath()
	    				+ "/NorbeDex_Songs"
	    				+ "/" + final_song_title);
	    		file.delete();
	    		// Removing the title through the adapter also removes it from myListv, which backs
	    		// the adapter, so later positions still match the rows shown.
	    		list_adapter.remove(final_song_title);
	    		list_adapter.notifyDataSetChanged();
	            break;
	        case R.id.Play:
	        	// This does the same as a click on a known video ending, but without checking the
	        	// extension.
	        	LayoutOne.stopPlayers();
	    		 final_song_title = myListv.get(info.position);
	    		file = new File(
	    				Environment
	    				.getExternalStorageDirectory()
	    				.getPath()
	    				+ "/NorbeDex_Songs"
	    				+ "/" + final_song_title);   				   
	    		 String path = file.getAbsolutePath(); 
	    		 Intent i = new Intent(mcontext,VideoPlayer.class);
				 i.putExtra("VideoUrl", path); i.putExtra("vName", "sdCard");
				 startActivity(i); 
				 break;
	 
	        default:
	            // Ids not added here are passed on to the framework.
	            return super.onContextItemSelected(item);
	    }
	    return true;
	}
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.layout.menu, menu);
		 MenuItem mi = menu.findItem(R.id.stop);
		 // The green icon means none of the three static players exists; if any of them is
		 // non-null, the other icon is shown.
		 if(Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null){
			 mi.setIcon(R.drawable.progress_imagegreen);
		 }else{
			 mi.setIcon(R.drawable.progress_image);
		 }
	     super.onCreateOptionsMenu(menu, inflater);
	 }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
		    switch (item.getItemId()) {
		        case R.id.stop: 
		    		 	// Each player is handled in turn, so one that fails does not stop the next
		    		 	// from being stopped.
		    		 	if(Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null){
		    		 		Toast.makeText(mcontext, "No music is playing in background", 
		    		 		Toast.LENGTH_SHORT).show();
		    		 	}else{
		    		 	// Each player is stopped, released and cleared in its own try. If stop
		    		 	// throws, that player is released and cleared all the same.
		    		 	try{
		    		 		if(Tamilanda_song_Player.mp != null){
			    		 		 Tamilanda_song_Player.mp.stop(); 
			    		 		 Tamilanda_song_Player.mp.release();
			    		 	}
				    		 	Tamilanda_song_Player.mp = null;
		    		 	}catch(Exception e){
		    		 		// A player that refuses stop is released and dropped all the same.
		    		 		Tamilanda_song_Player.mp.release();
		    		 		Tamilanda_song_Player.mp = null;
				    		 	 
		    		 	}
				    		 try{
				    			 if(Player_sd.mp != null){
				    		 	 Player_sd.mp.stop();  
				    		 	 Player_sd.mp.release();
				    			 }
				    		 	Player_sd.mp = null; 
				    		 }catch(Exception e){
				    		 	// A player that refuses stop is released and dropped all the same.
				    		 	Player_sd.mp.release();
				    		 	Player_sd.mp = null;
				    		 	
				    		 }
				    		 try{
				    			 if(VideoPlayer.mp != null){
				    			VideoPlayer.mp.stop(); 
				    			VideoPlayer.mp.release();
				    			 }
				    			VideoPlayer.mp = null; 
				    		 }catch(Exception e){
				    		 	// A player that refuses stop is released and dropped all the same.
				    		 	VideoPlayer.mp.release();
				    		 	VideoPlayer.mp = null;
				    		 	
				    		 }
		    		 	}
		            return true;
		        case R.id.home:
		        	// Opens startpage as a new activity on top of this one; the current activity
		        	// is not finished.
		        	startActivity(new Intent(mcontext, startpage.class));	
		            return true;
		            default:
		            return super.onOptionsItemSelected(item);
		    }
		 }
	 
}
