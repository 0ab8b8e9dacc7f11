package com.norbedex.songs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers the call-state listener again, using the latest context.
 */
public class ListenToPhone extends BroadcastReceiver {
	Context context;
	TelephonyManager telManager;

  public void onReceive(Context context, Intent intent) {
	  
	  this.context = context;
	  telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	  telManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
  }
  private final PhoneStateListener phoneListener = new PhoneStateListener() {
		@  Override
		public void onCallStateChanged(int state, String incomingNumber) {

		  // In "CallPause", "mediaPlayer" = 1 marks that playback was interrupted by a ringing
		  // call.
		  SharedPreferences sh = context.getSharedPreferences("CallPause", 0);
		  SharedPreferences.Editor ed;
		  ed = sh.edit();
		  switch (state) {
			
			case TelephonyManager.CALL_STATE_IDLE:
				try
				{
				
				  	// On idle the flag is cleared, and only the first non-null audio player is
				  	// resumed.
				  	int active = sh.getInt("mediaPlayer", 0);
				  	if(active == 1){
			   	  	ed.putInt("mediaPlayer", 0);
						ed.commit();
						if(Tamilanda_song_Player.mp != null){
						Tamilanda_song_Player.mp
								.start();
						}
						else if(Player_sd.mp != null){
							Player_sd.mp
							.start();
					  }
					 			   	   	
				  	  }
				}
				 catch (Exception e) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			try
			 {
				 	try{
				 		// The flag is set by any player that is playing; a null player throws and
				 		// is skipped, leaving the flag as it was.
				 		if(Tamilanda_song_Player.mp.isPlaying()) 
				 	   	{
				 			ed.putInt("mediaPlayer", 1);
					 	}
				 		Tamilanda_song_Player.mp
					 					.pause(); 	} catch(Exception e) {
					 	                	} 
				 	   try{
				 	   if(Player_sd.mp.isPlaying()) 
				 		{ 
					 						ed.putInt("mediaPlayer", 1);
					 	}
				 	  Player_sd.mp
					 				  .pause(); 
				 	   }catch (Exception e) { 
					} 
				 	   try{
					 if(VideoPlayer.mp.isPlaying()) 
					 	   { 
				 		 ed.putInt("mediaPlayer", 1);
					 	}
					 	// Video is stopped rather than paused, so it is never resumed.
					 	VideoPlayer.mp
					 	   		.stop(); 	    } catch (Exception e1) { 
					 	    } 
					 	    ed.commit();
				
			 	   	   	
			 }catch (Exception e) {
			}
			 break;
		  }
		  }
	
  };
 
}
