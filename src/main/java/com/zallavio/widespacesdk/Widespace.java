/*
 * Keeps a singleton that Unity uses to open a Widespace ad in either a takeover or a half-screen
 * activity. The zone ID is stored on the singleton, and the launched activity reads it back
 * through getInstance. Every getInstance call also tells Unity whether the screen counts as a
 * tablet.
 */
package com.zallavio.widespacesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.zallavio.widespacesdk.activities.WidespaceHalfscreenActivity;
import com.zallavio.widespacesdk.activities.WidespaceTakeoverActivity;
import com.unity3d.player.UnityPlayer;

public class Widespace
{
    /**
     * Ad type codes passed in from Unity; any other value starts no activity.
     */
    public static final int TAKEOVER = 0;
    public static final int HALFSCREEN = 1;

    private int adType;
    private static Widespace instance;

    public String zoneId;

    public static Widespace getInstance()
    {
        if (instance == null)
            instance = new Widespace();

        // Sent on every call, not only the first, so the ad activities' own getInstance lookups
        // also send this message.
        UnityPlayer.UnitySendMessage("WidespaceAndroidManager", "onAdTabletResult", (instance.isTablet() ? "1" : "0"));
        return instance;
    }

    /**
     * Computes the diagonal in inches from pixels divided by dpi. For example, 1080/420 and
     * 1920/420 give about 2.57 and 4.57, a diagonal of about 5.24, so the screen is not a tablet.
     * Any failure also yields false.
     */
    public boolean isTablet() {
        boolean isTablet = false;
        try {
            DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) +
                    Math.pow(screenHeight, 2));
            if (size >= 6) {
                isTablet =  true;
            }
        } catch(Throwable t) {}
        return isTablet;
    }

    /**
     * zoneId must be stored before the activity starts, because that activity's onCreate reads it.
     * The intent is launched from UnityPlayer.currentActivity.
     */
    public void ShowWidespaceAd(Activity currentActivity, int adType, String zoneId)
    {
        this.adType = adType;
        this.zoneId = zoneId;

        if (adType == TAKEOVER)
        {
            Intent i = new Intent(UnityPlayer.currentActivity, WidespaceTakeoverActivity.class);
            UnityPlayer.currentActivity.startActivity(i);
        }
        else if (adType == HALFSCREEN)
        {
            Intent i = new Intent(UnityPlayer.currentActivity, WidespaceHalfscreenActivity.class);
            UnityPlayer.currentActivity.startActivity(i);
        }
    }
}
