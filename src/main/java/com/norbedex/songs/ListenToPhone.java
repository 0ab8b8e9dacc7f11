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

		  // In "CallPause", "mediaPlayer" marks the player that a ringing call paused: 1 the
		  // stream player, 2 Player_sd.
		  SharedPreferences sh = context.getSharedPreferences("CallPause", Context.MODE_PRIVATE);
		  SharedPreferences.Editor ed;
		  ed = sh.edit();
		  switch (state) {
			
			case TelephonyManager.CALL_STATE_IDLE:
				try
				{
				
				  	// On idle the flag is cleared, and only the player that the call paused is
				  	// resumed.
				  	int active = sh.getInt("mediaPlayer", 0);
				  	if(active != 0){
			   	  	ed.putInt("mediaPlayer", 0);
						ed.commit();
						if(active == 1 && Tamilanda_song_Player.mp != null){
						Tamilanda_song_Player.mp
								.start();
						}
						else if(active == 2 && Player_sd.mp != null){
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
				 		// Only a playing player is paused and marked; a stopped or paused one is left
				 		// as it is, and a null player throws and is skipped.
				 		if(Tamilanda_song_Player.mp.isPlaying()) 
				 	   	{
				 			ed.putInt("mediaPlayer", 1);
				 		Tamilanda_song_Player.mp
					 					.pause();
					 	}
					 	} catch(Exception e) {
					 	                	} 
				 	   try{
				 	   if(Player_sd.mp.isPlaying()) 
				 		{ 
					 						ed.putInt("mediaPlayer", 2);
				 	  Player_sd.mp
					 				  .pause(); 
					 	}
				 	   }catch (Exception e) { 
					} 
				 	   try{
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
