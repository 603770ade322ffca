// Stand-in for Unity's com.unity3d.player.UnityPlayer (the game engine's Android player class).
// It holds the game's activity and hands each UnitySendMessage to whoever listens (the start's
// console host, tests), so they can read what the game receives.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Receives every message sent to the game. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Calls each listener at once on the calling thread, where Unity hands the message to the
     * engine for the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        for (MessageListener listener : listeners) {
            listener.onMessage(gameObject, method, message);
        }
    }
}
