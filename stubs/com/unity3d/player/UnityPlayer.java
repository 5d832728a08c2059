// Stand-in for Unity: the game activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Plain class in this stub; Unity's UnityPlayer is a FrameLayout.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
