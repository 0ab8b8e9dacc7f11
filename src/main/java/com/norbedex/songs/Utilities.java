/*
 * Converts media playback times between milliseconds, timer text and 0–100 progress values, using
 * plain arithmetic and no shared state.
 */
package com.norbedex.songs;

public class Utilities {
	
	
	
    /**
     * For example, 3725000 ms is 1 h, 2 min and 5 s, shown as "1:2:05". Hours appear only when
     * nonzero, seconds are padded to two digits and minutes never are.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
 
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }
 
        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){ 
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}
 
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
 
        // return timer string
        return finalTimerString;
    }

    
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
 
        // Both times are cut to whole seconds first, so 45500 of 180000 ms is 45/180, giving 25. A
        // total under 1000 ms divides by zero in double arithmetic: the result is 0 when current
        // seconds are 0, and Integer.MAX_VALUE otherwise.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        
         
        percentage =(((double)currentSeconds / totalSeconds) * 100);
 
        // return percentage
        return percentage.intValue();
    }
 
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Works in whole seconds, so the result is a multiple of 1000. Progress 50 of 183500 ms
        // gives 183 s × 0.5 = 91.5, truncated to 91 and returned as 91000.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
       return currentDuration * 1000;
    }
}
