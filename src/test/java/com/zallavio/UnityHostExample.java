/*
 * Runs the two plug-ins end to end under Robolectric, playing the game's part. A half-screen ad is
 * requested, its activity is built from the started intent and closed by a click, and then a
 * Twitter share and an Instagram share are made. UnityPlayer.currentActivity is set before any
 * plug-in call. Every intent started along the way is printed as it is taken from the activity's
 * shadow.
 */
package com.zallavio;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zallavio.qiiwisocial.ZallavioSocial;
import com.zallavio.widespacesdk.R;
import com.zallavio.widespacesdk.Widespace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the Unity game's part, and Android's, and no more. A plain activity stands in
 * for the game's; the plug-ins are called as the game's C# scripts would call them. The run prints
 * each message that Unity would get, what the plug-ins log, and each intent that they start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Sends all log lines to standard output, so the run shows the UnitySendMessage lines next
        // to the plug-ins' own.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
        ShadowActivity android = shadowOf(game);

        Widespace.getInstance().ShowWidespaceAd(game, Widespace.HALFSCREEN, "zone-example");
        // The intent names the ad activity by class name. That class is loaded by name and built
        // with this same intent, so the activity gets the intent's extras.
        Intent adIntent = print(android.getNextStartedActivity());
        Activity ad = Robolectric.buildActivity(
                Class.forName(adIntent.getComponent().getClassName()).asSubclass(Activity.class), adIntent).setup().get();
        // A person closes the ad by clicking it.
        ((ViewGroup) ad.findViewById(R.id.widespace_halfscreen_root)).getChildAt(0).performClick();

        ZallavioSocial.getInstance().ShareTwitter(game, "I scored 120 points!");
        print(android.getNextStartedActivity());
        // The last argument 0 marks the path as a local file. Nothing is downloaded, so the share
        // intent has already been started when the next line reads it.
        ZallavioSocial.getInstance().ShareInstagram(game, "/sdcard/Pictures/score.png", "My best word", 0);
        print(android.getNextStartedActivity());
    }

    /**
     * Prints the intent and hands back the same object, so a call can be wrapped. A null intent,
     * when nothing was started, throws NullPointerException at getExtras.
     */
    private static Intent print(Intent intent) {
        System.out.println("Started: " + intent + " extras " + intent.getExtras());
        return intent;
    }
}
