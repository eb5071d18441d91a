/*
 * Stand-in for Unity's player, the engine that loads these plug-ins; Unity is not rebuilt here.
 * The host sets currentActivity, and each message the plug-ins send to a game object is logged
 * under the tag UnitySendMessage instead of reaching a C# script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + "." + methodName + "(" + message + ")");
    }
}
