package com.norbedex.songs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Constants for the push-message code, plus a helper that broadcasts a message to the UI.
 */
public final class CommonUtilities {
    /**
     * Base URL of the server.
     */
    static final String SERVER_URL = "http://songhub.example/gcm/store.php?id=";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "SongHub GCM";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.norbedex.songs.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from the
        // EXTRA_MESSAGE extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        Log.d("Message", "Valu =  "+message);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
