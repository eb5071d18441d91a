/*
 * Starts Twitter and Instagram share intents for Unity through one lazily created instance.
 * Twitter tries the app first and falls back to opening a browser compose page if the app intent
 * cannot start. Instagram images either come from a local file path or are first downloaded on a
 * worker thread and written as a PNG to the public Pictures folder. The share is then started back
 * on the UI thread. A result is sent to Unity only after an intent has started; swallowed
 * exceptions send nothing.
 */
package com.zallavio.qiiwisocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Share bridge called from Unity. Each share it starts is reported back to the Unity object
 * ZallavioSocial.
 */
public class ZallavioSocial {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ZallavioSocial instance;

    public static ZallavioSocial getInstance() {
        if (instance == null) {
            instance = new ZallavioSocial();
        }
        return instance;
    }

    /**
     * If startActivity throws, for example when the Twitter app is not installed, the catch opens
     * the web compose page instead. Both paths report "1", so the result means an intent was
     * started, not that anything was posted.
     */
    public void ShareTwitter(Activity currentActivity, String shareText) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setPackage("com.twitter.android");
            currentActivity.startActivity(shareIntent);
            sendResults("TWITTER", "1");
        } catch (Exception e) {
            // Fallback: view the compose URL in whatever app handles it.
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://mobile.twitter.com/compose/tweet"));
            currentActivity.startActivity(i);
            sendResults("TWITTER", "1");
        }
    }

    /**
     * A download value of 1 treats imagePath as a URL to fetch; any other value treats it as a
     * local file path. Exceptions are swallowed, so a failed share sends no result to Unity.
     */
    public void ShareInstagram(final Activity currentActivity, final String imagePath, final String shareText, final int download) {
        Log.e("Unity", "ShareInstagram: " + shareText);
        try {
            if(download == 1)
            {
                // Network and file I/O run off the UI thread, and the share is posted back with
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        // The image always goes to the same file name in the public Pictures
                        // directory, so each download replaces the previous one.
                        String location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
                        File file = new File(location, "wordmunch_insta.png");
                        if (file != null) {
                            file.delete();
                        }
                        File file2 = new File(location, "wordmunch_insta.png");
                        try (OutputStream output = new FileOutputStream(file2)) {
                            // getBitmapFromURL returns null on an IOException; b.compress then
                            // throws, the empty catch below swallows it, and no share or result
                            // follows.
                            Bitmap b = getBitmapFromURL(imagePath);
                            b.compress(Bitmap.CompressFormat.PNG, 100, output);
                            // Closing here flushes the PNG to disk before its Uri is handed to
                            // Instagram.
                            output.close();
                            final Uri fileUri = Uri.fromFile(file2);
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doShareInstagramUri(currentActivity, fileUri, shareText);
                                }
                            });
                        } catch (Exception exception) {

                        }
                    }
                }).start();
            }
            else
            {
                // Local path: share the existing file directly on the calling thread.
                File imgFile = new File(imagePath);
                Uri bmpUri = Uri.fromFile(imgFile);
                doShareInstagramUri(currentActivity, bmpUri, shareText);
            }

        } catch (Exception exception) {

        }
    }

    /**
     * Opens a connection to src and decodes the response body as a bitmap. It returns null on an
     * IOException, which includes a malformed URL. It also returns null when decodeStream cannot
     * decode the data. The network I/O blocks, so call it off the UI thread.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Sends the image Uri and caption to the Instagram app only. "1" is reported once
     * startActivity returns without throwing.
     */
    private void doShareInstagramUri(Activity currentActivity, Uri bmpUri, String shareText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Log.e("Unity", "doShareInstagramUri: " + shareText);
        shareIntent.setPackage("com.instagram.android");
        currentActivity.startActivity(shareIntent);
        sendResults("INSTAGRAM", "1");
    }

    private void sendResults(String serviceName, String results) {
        // Unity receives a single string with the service name and result joined by a semicolon,
        // for example "INSTAGRAM;1".
        UnityPlayer.UnitySendMessage("ZallavioSocial", "NativeCallback", serviceName + ";" + results);
    }
}
