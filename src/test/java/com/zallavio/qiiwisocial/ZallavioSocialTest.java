/*
 * Checks the social plug-in's share calls under Robolectric. Each test makes one ZallavioSocial
 * call on a plain activity, then reads the started intent from the activity's shadow and the Unity
 * messages from the UnitySendMessage log tag. An Instagram share of a URL first downloads the
 * image on another thread. Those tests serve bytes from a local HttpServer and poll the main
 * looper until the share appears. setUp must run before any plug-in call, and tearDown stops any
 * server a test started.
 */
package com.zallavio.qiiwisocial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZallavioSocialTest {
    private Activity game;
    private HttpServer server;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
    }

    @After
    public void tearDown() {
        // Only serve sets server, so tests that share a local file leave it null. stop(0) closes
        // it at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    private static List<String> unityMessages() {
        // Keeps only the message text, so each entry reads GameObject.Method(message).
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void shareTwitterStartsTheAppAndReports() {
        ZallavioSocial.getInstance().ShareTwitter(game, "hello");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("com.twitter.android", intent.getPackage());
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The reply ends in ;1, as does every successful share in these tests. The failed
        // Instagram download expects no message at all.
        assertEquals(List.of("ZallavioSocial.NativeCallback(TWITTER;1)"), unityMessages());
    }

    @Test
    public void shareTwitterWithoutTheAppOpensTheWebComposePage() {
        Uri compose = Uri.parse("https://mobile.twitter.com/compose/tweet");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the web compose URL gets an activity that resolves it. An intent aimed at the
        // Twitter app therefore resolves to nothing.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, compose), browser);
        // With activity checks on, Robolectric throws ActivityNotFoundException when started with
        // an intent no activity resolves. This makes the plug-in fall back to the compose page.
        shadowOf(game.getApplication()).checkActivities(true);

        ZallavioSocial.getInstance().ShareTwitter(game, "hello");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(compose, intent.getData());
        // The compose page is the only recorded start. Unity is still told ;1, although the app
        // was missing.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(List.of("ZallavioSocial.NativeCallback(TWITTER;1)"), unityMessages());
    }

    @Test
    public void shareInstagramSharesALocalFile() {
        ZallavioSocial.getInstance().ShareInstagram(game, "/sdcard/Pictures/word.png", "my word", 0);

        // Selector 0 takes the string as a path. EXTRA_STREAM must be the file Uri of exactly that
        // path, so no copy is made.
        assertInstagramShare(Uri.fromFile(new File("/sdcard/Pictures/word.png")), shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void shareInstagramDownloadsTheImageAndSharesItsCopy() throws Exception {
        // This makes a solid red 3x2 PNG, so the saved copy can be checked by its size and by one
        // pixel. PNG is lossless, so the red survives exactly.
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Selector 1 takes the string as a URL. The result comes from another thread, so the
        // intent must be awaited rather than read at once.
        ZallavioSocial.getInstance().ShareInstagram(game, serve(png.toByteArray()), "my word", 1);

        Intent intent = awaitStartedActivity(5000);
        // The download is written to the public Pictures directory as wordmunch_insta.png. That
        // copy, not the URL, is what gets shared.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wordmunch_insta.png");
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(copy));
        assertEquals(3, saved.getWidth());
        assertEquals(2, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(1, 1));
        assertInstagramShare(Uri.fromFile(copy), intent);
    }

    @Test
    public void shareInstagramWithNoImageAtTheUrlSharesNothing() throws Exception {
        // The body cannot be decoded as an image, so no file is written and nothing is shared.
        ZallavioSocial.getInstance().ShareInstagram(game, serve("not an image".getBytes()), "my word", 1);

        // The whole second runs out and null comes back. Unity hears nothing: a failed download
        // sends no ;0 reply.
        assertNull(awaitStartedActivity(1000));
        assertTrue(unityMessages().isEmpty());
    }

    private void assertInstagramShare(Uri file, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals("com.instagram.android", intent.getPackage());
        // The Uri is compared by equality, so the stream must be the same file Uri rebuilt from
        // the same path.
        assertEquals(file, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("my word", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("ZallavioSocial.NativeCallback(INSTAGRAM;1)"), unityMessages());
    }

    private String serve(byte[] body) throws Exception {
        // Creates the Pictures directory before the plug-in writes its copy into it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Port 0 lets the system choose a free port, which is read back for the URL. A backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body with status 200 and its exact length. The handler never
        // checks the /image suffix.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/image";
    }

    /** Runs the main looper until the download thread's share starts, for at most the given time. */
    private Intent awaitStartedActivity(long millis) throws InterruptedException {
        // The loop always sleeps and idles at least once, so it can run up to one 20 ms step past
        // the deadline. It returns null when nothing started in time.
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(game).getNextStartedActivity();
        } while (intent == null && System.currentTimeMillis() < end);
        return intent;
    }
}
