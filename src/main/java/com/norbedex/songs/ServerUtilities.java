/*
 * Registers a GCM registration ID with the song server by a plain GET with the ID appended to the
 * store URL, retrying with exponential backoff. On a 2xx answer it reads the body to its end,
 * marks the device registered with GCMRegistrar and shows a success message through
 * CommonUtilities. If every attempt fails, it shows an error that names the attempt count. It
 * blocks the calling thread on network calls and sleeps, so it belongs off the UI thread.
 */
package com.norbedex.songs;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ServerUtilities
{
	private static final int		MAX_ATTEMPTS		= 5;
	private static final int		BACKOFF_MILLI_SECONDS	= 2000;
	private static final Random	random				= new Random();
	
	// Register this account/device pair within the server.
	static void register(final Context context, String regId)
	{
		String serverUrl = "http://songs-server.example/gcm/store.php?id=" + regId;
		// Backoff starts between 2000 and 2999 ms and doubles after each failure. A start of 2500
		// sleeps 2500, 5000, 10000 and 20000 ms between the five attempts, with no sleep after the
		// last.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
	
		for (int i = 1; i <= MAX_ATTEMPTS; i++)
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try
			{
				HttpGet httpget = new HttpGet(serverUrl);
				HttpResponse response = httpclient.execute(httpget);
				// Only a 2xx answer whose body reads through registers the device; anything else
				// is a failed attempt.
				if (response.getStatusLine().getStatusCode() / 100 != 2) {
					throw new Exception("Invalid response code!");
				}
				
				BufferedReader in = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent()));
				String message = context.getString(R.string.server_registered);
				
				StringBuffer sb = new StringBuffer("");
				String line = "";
				
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) 
				{
				sb.append(line + NL);
				}
				in.close();
				GCMRegistrar.setRegisteredOnServer(context, true);
				
				CommonUtilities.displayMessage(context, message);
				return;
			}
			catch (Exception e)
			{
				if (i == MAX_ATTEMPTS)
				{
					break;
				}
				try
				{
					Thread.sleep(backoff);
				}
				catch (InterruptedException e1)
				{
					// An interrupt ends registration at once without an error message and leaves
					// the interrupt flag set for the caller.
					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;
			}
			finally
			{
				// Frees the connection, and the reader's stream with it, on every path.
				httpclient.getConnectionManager().shutdown();
			}
		}
		String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
		CommonUtilities.displayMessage(context, message);
	}
}
