/*
 * Checks the ad plug-in under Robolectric against the AdSpace in the stubs folder. That AdSpace
 * answers a zone id with a load and a missing id with an error. Most tests go through showAd: it
 * makes the game's call, checks which ad activity the started intent names, and builds that
 * activity with the intent. Unity messages are read back from the UnitySendMessage tag and the
 * AdSpace's own calls from the AdSpace tag. The default screen is a phone; one test switches to a
 * tablet-sized screen through qualifiers.
 */
package com.zallavio.widespacesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zallavio.widespacesdk.activities.WidespaceHalfscreenActivity;
import com.zallavio.widespacesdk.activities.WidespaceTakeoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidespaceTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Calls the plug-in as the game does, and builds the activity that Android was asked to start. */
    private <T extends Activity> ActivityController<T> showAd(int adType, String zoneId, Class<T> activityClass) {
        Widespace.getInstance().ShowWidespaceAd(game, adType, zoneId);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // Drops the tablet message from ShowWidespaceAd. Building the activity sends
        // onAdTabletResult(0) again, which is why every list below still starts with it.
        ShadowLog.clear();
        // setup() takes the activity through create, start and resume. The halfscreen tests expect
        // onAdLoaded without any further idling.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    @Test
    public void getInstanceTellsUnityAPhoneIsNoTablet() {
        Widespace.getInstance();

        // The default Robolectric screen gets 0.
        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(0)"), unityMessages());
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-xhdpi")
    public void getInstanceTellsUnityATabletIsOne() {
        Widespace.getInstance();

        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(1)"), unityMessages());
    }

    @Test
    public void takeoverRunsTheZonesAdAndDimsTheGame() {
        ActivityController<WidespaceTakeoverActivity> controller = showAd(Widespace.TAKEOVER, "zone-a", WidespaceTakeoverActivity.class);
        WidespaceTakeoverActivity activity = controller.get();
        // Runs main-looper work posted up to 500 ms ahead, so the load reply and layout are done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        ViewGroup holder = activity.findViewById(R.id.widespace_takeover_holder);
        // The holder's width is set from the display's height, y, not its width. On a 480x800
        // display the holder would be 800 wide.
        assertEquals(display.y, holder.getLayoutParams().width);
        assertTrue(((TextView) holder.getChildAt(0)).getText().toString().contains("zone-a"));
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.widespace_takeover_root).getBackground();
        // Alpha 102 out of 255 is black at 40 percent over the game.
        assertEquals(Color.argb(102, 0, 0, 0), background.getColor());
        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(0)", "WidespaceAndroidManager.onAdLoaded()"), unityMessages());

        // A click on the ad reports it closed. The activity finishes, and Unity hears onAdClosed
        // third, after the two messages above.
        holder.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("WidespaceAndroidManager.onAdClosed()", unityMessages().get(2));
    }

    @Test
    public void takeoverHandsTheAdItsLifecycleAndPermissionResults() {
        ActivityController<WidespaceTakeoverActivity> controller = showAd(Widespace.TAKEOVER, "zone-a", WidespaceTakeoverActivity.class);
        // With the resume from setup, the AdSpace log reads resume, pause, resume, in that order.
        controller.pause().resume();
        // Only request code 7 is checked, and the AdSpace logs nothing else, so empty arrays are
        // enough.
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.destroy();

        List<String> calls = ShadowLog.getLogsForTag("AdSpace").stream().map(item -> item.msg).collect(Collectors.toList());
        // GPS is turned on before the first resume. destroy comes last, from controller.destroy().
        assertEquals(List.of("GPS enabled: true", "resume", "pause", "resume", "permission results for request 7", "destroy"), calls);
    }

    @Test
    public void takeoverBackTellsUnityTheAdClosed() {
        WidespaceTakeoverActivity activity = showAd(Widespace.TAKEOVER, "zone-a", WidespaceTakeoverActivity.class).get();

        // Back has the same outcome as a click: the activity finishes and onAdClosed is the third
        // message.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals("WidespaceAndroidManager.onAdClosed()", unityMessages().get(2));
    }

    @Test
    public void takeoverWithNoAdTellsUnityTheLoadFailed() {
        // An empty zone id makes the AdSpace report an error instead of a load. The activity
        // finishes by itself, and Unity gets onAdLoadFailed and never onAdLoaded.
        WidespaceTakeoverActivity activity = showAd(Widespace.TAKEOVER, "", WidespaceTakeoverActivity.class).get();

        assertTrue(activity.isFinishing());
        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(0)", "WidespaceAndroidManager.onAdLoadFailed()"), unityMessages());
    }

    @Test
    public void halfscreenCentresTheLoadedAdAndClosesWithIt() {
        WidespaceHalfscreenActivity activity = showAd(Widespace.HALFSCREEN, "zone-a", WidespaceHalfscreenActivity.class).get();

        View ad = ((ViewGroup) activity.findViewById(R.id.widespace_halfscreen_root)).getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        // TRUE here keeps the ad centred in the halfscreen root whatever its size.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(0)", "WidespaceAndroidManager.onAdLoaded()"), unityMessages());

        ad.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("WidespaceAndroidManager.onAdClosed()", unityMessages().get(2));
    }

    @Test
    public void halfscreenLogsAnErrorAndTellsUnityTheLoadFailed() {
        // A null zone id takes the same error path as an empty one. The error text also appears as
        // the first log line under the Unity tag.
        WidespaceHalfscreenActivity activity = showAd(Widespace.HALFSCREEN, null, WidespaceHalfscreenActivity.class).get();

        assertTrue(activity.isFinishing());
        assertEquals("The zone id is missing", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals(List.of("WidespaceAndroidManager.onAdTabletResult(0)", "WidespaceAndroidManager.onAdLoadFailed()"), unityMessages());
    }

    @Test
    public void otherAdTypesStartNothing() {
        // Type 2 starts no activity, unlike HALFSCREEN and TAKEOVER, and the call returns without
        // throwing.
        Widespace.getInstance().ShowWidespaceAd(game, 2, "zone-a");

        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
