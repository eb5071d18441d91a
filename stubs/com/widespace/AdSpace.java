/*
 * Stand-in for the Widespace ad SDK's ad view; no ad server can be had here, and an ad service is
 * not rebuilt. It shows a plain block naming its zone, answers runAd on the main thread with a
 * load (or an error when the zone id is missing), and reports a click on it as the ad's close.
 */
package com.widespace;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.widespace.exception.ExceptionTypes;
import com.widespace.interfaces.AdErrorEventListener;
import com.widespace.interfaces.AdEventListener;

public class AdSpace extends TextView {
    private static final String TAG = "AdSpace";

    private final String zoneId;
    private AdEventListener adEventListener;
    private AdErrorEventListener adErrorEventListener;

    public AdSpace(Context context, String zoneId, boolean autoStart, boolean autoUpdate) {
        super(context);
        this.zoneId = zoneId;
        setText("AD\nzone " + zoneId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 90, 160));
        setGravity(Gravity.CENTER);
        setPadding(48, 96, 48, 96);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adEventListener.onAdClosed(AdSpace.this, AdInfo.AdType.PLACEHOLDER);
            }
        });
    }

    public void setGPSEnabled(boolean enabled) {
        Log.d(TAG, "GPS enabled: " + enabled);
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public void setAdErrorEventListener(AdErrorEventListener listener) {
        adErrorEventListener = listener;
    }

    public void runAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty()) {
                    adErrorEventListener.onFailedWithError(AdSpace.this, ExceptionTypes.MISSING_ZONE_ID, "The zone id is missing", null);
                } else {
                    adEventListener.onAdLoaded(AdSpace.this, AdInfo.AdType.PLACEHOLDER);
                }
            }
        });
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "permission results for request " + requestCode);
    }
}
