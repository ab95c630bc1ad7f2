/*
 * Stand-in for the Unity engine's player view (the engine itself is not here): a plain FrameLayout
 * that keeps the messages sent to Unity's C# side and logs what the activity tells it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** Each message sent to Unity, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        // No GameObject receives this; the string is only logged and kept.
        String sent = object + "." + method + "(" + message + ")";
        Log.i(TAG, "UnitySendMessage " + sent);
        messages.add(sent);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void quit() {
        // Only logs; the real player shuts the engine down.
        Log.i(TAG, "quit");
    }

    public void pause() {
        // Only logs; the real player pauses the game loop.
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /** The game takes every key and touch. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
