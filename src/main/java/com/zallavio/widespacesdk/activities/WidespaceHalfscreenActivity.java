/*
 * Shows one Widespace ad over the game as a half-screen overlay. onCreate builds an AdSpace for
 * the zone stored on the Widespace singleton, adds it to the root layout and starts it. SDK
 * callbacks drive the rest. A loaded ad notifies Unity, fades in a dim backdrop and centers the
 * ad. No ad, an error or a close notifies Unity and finishes the activity. Resume, pause and
 * destroy are forwarded to the AdSpace.
 */
package com.zallavio.widespacesdk.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zallavio.widespacesdk.R;
import com.zallavio.widespacesdk.Widespace;
import com.unity3d.player.UnityPlayer;
import com.widespace.AdInfo;
import com.widespace.AdSpace;
import com.widespace.adspace.models.PrefetchStatus;
import com.widespace.exception.ExceptionTypes;
import com.widespace.interfaces.AdErrorEventListener;
import com.widespace.interfaces.AdEventListener;

public class WidespaceHalfscreenActivity extends Activity
{
    /**
     * Set in onCreate; the lifecycle methods check it for null before forwarding.
     */
    AdSpace adSpace;

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        // Hides the navigation bar while the overlay shows; Android clears this flag again on user
        // interaction.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

		setContentView(R.layout.widespace_halfscreen);

        // getInstance also sends the tablet message to Unity, and zoneId must already have been
        // set by ShowWidespaceAd.
        adSpace = new AdSpace(this, Widespace.getInstance().zoneId, false, false);
        adSpace.setGPSEnabled(true);
		adSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adSpace.setAdEventListener(adEventListener);
        adSpace.setAdErrorEventListener(adErrorListener);

        RelativeLayout root = findViewById(R.id.widespace_halfscreen_root);
		// addView into the RelativeLayout converts the plain ViewGroup params to RelativeLayout
		// params, which adLoaded later relies on.
		root.addView(adSpace);

		// Starts the ad request only after the listeners are set and the view is attached.
		adSpace.runAd();
	}
	
	@Override
	public void onResume()
    {
		super.onResume();
        if (adSpace != null)
		    adSpace.resume();
	}

	@Override
	public void onPause()
    {
		super.onPause();
        if (adSpace != null)
		    adSpace.pause();
	}

	@Override
	public void onDestroy()
    {
		super.onDestroy();
        if (adSpace != null)
		    adSpace.destroy();
	}

	/**
	 * Acts only on the no-ad, closed and loaded events; the other callbacks do nothing.
	 */
	private AdEventListener adEventListener = new AdEventListener()
    {
		@Override
		public void onAdLoading(AdSpace adSpace){}

		@Override
		public void onAdPresenting(AdSpace adSpace, boolean sponsored, AdInfo.AdType type){}

		@Override
		public void onAdPresented(AdSpace adSpace, boolean sponsored, AdInfo.AdType type){}

		@Override
		public void onAdDismissing(AdSpace adSpace, boolean sponsored, AdInfo.AdType type){}

		@Override
		public void onAdDismissed(AdSpace adSpace, boolean sponsored, AdInfo.AdType type){}

		@Override
		public void onNoAdRecieved(AdSpace adSpace)
        {
            adFailed();
        }

		@Override
		public void onPrefetchAd(AdSpace adSpace, PrefetchStatus prefetchStatus){}

		@Override
		public void onAdClosing(AdSpace adSpace, AdInfo.AdType type){}

		@Override
		public void onAdClosed(AdSpace adSpace, AdInfo.AdType type)
        {
			adClosed();
        }

		@Override
		public void onAdLoaded(AdSpace adSpace, AdInfo.AdType type)
        {
            adLoaded();
        }
	};

    private AdErrorEventListener adErrorListener = new AdErrorEventListener()
    {
        @Override
        public void onFailedWithError(Object sender, ExceptionTypes exceptionType, String errorMessage, Exception exception)
        {
            Log.e("Unity", errorMessage);
            adFailed();
        }
    };

    /**
     * Reports failure with an empty payload and closes the activity; Unity gets no separate
     * onAdClosed on this path.
     */
    private void adFailed()
    {
        UnityPlayer.UnitySendMessage("WidespaceAndroidManager", "onAdLoadFailed", "");
        finish();
    }

    public void adLoaded()
    {
        UnityPlayer.UnitySendMessage("WidespaceAndroidManager", "onAdLoaded", "");

        // Fades the backdrop from transparent to black at alpha 102 of 255 (40%) over 500 ms.
        int colorFrom = Color.TRANSPARENT;
        int colorTo = Color.argb(102, 0, 0, 0);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // Looks up the root again on every animation frame.
                RelativeLayout root = findViewById(R.id.widespace_halfscreen_root);
                root.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();

        // The cast holds because of the conversion done by addView. The ad is only centered once
        // it has loaded.
        RelativeLayout.LayoutParams adSpaceLP = (RelativeLayout.LayoutParams) adSpace.getLayoutParams();
        adSpaceLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        adSpace.setLayoutParams(adSpaceLP);
    }

	private void adClosed()
    {
		UnityPlayer.UnitySendMessage("WidespaceAndroidManager", "onAdClosed", "");
		finish();
	}

    @Override
	public void onBackPressed()
    {
        // A back press reports onAdClosed just as an SDK close does, then the default handler
        // finishes the activity.
        UnityPlayer.UnitySendMessage("WidespaceAndroidManager", "onAdClosed", "");
        super.onBackPressed();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Hands runtime permission results to the SDK's static handler.
        AdSpace.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
