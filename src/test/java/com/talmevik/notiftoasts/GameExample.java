/*
 * Runs one scenario set by JVM system properties: it starts the game activity under Robolectric,
 * schedules a notification through Notifications and prints how soon the alarm is due. It then
 * either cancels the notification and prints how many alarms are left, or fires the alarm and taps
 * the posted notification. The static fields hold the started activity and its shadow alarm
 * manager, so startGame must run before fire or tap. NotificationsTest reuses these helpers.
 */
package com.talmevik.notiftoasts;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// The start: does the game's part with -D values.
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	static Activity game;
	static ShadowAlarmManager alarms;

	static void startGame() {
		// setup() takes the activity through onCreate, so it becomes UnityPlayer.currentActivity
		// before any Notifications call is made.
		game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		alarms = shadowOf(game.getSystemService(AlarmManager.class));
	}

	static Notification fire() {
		// Fires only the first scheduled alarm, and throws if none is scheduled; idling the main
		// looper lets the delivered broadcast run and post its notification.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		ShadowLooper.idleMainLooper();
		// Looks up the posted notification with id 0.
		return shadowOf(game.getSystemService(NotificationManager.class)).getNotification(0);
	}

	static Intent tap(Notification n) throws Exception {
		n.contentIntent.send();
		// Sending the PendingIntent makes Robolectric record the activity it starts; this returns
		// null if nothing was started.
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void run() throws Exception {
		startGame();
		// An unset seconds property means a 30 s delay and an unset isGoogle means false; unset
		// string properties are passed as null.
		Notifications.sendNotification(System.getProperty("title"), System.getProperty("ticker"), System.getProperty("message"),
			System.getProperty("iconName"), Integer.getInteger("seconds", 30), System.getProperty("packName"), Boolean.getBoolean("isGoogle"));
		// For a 30 s delay the trigger is about 30000 ms ahead, and the rounding hides the few
		// milliseconds already spent.
		long ms = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
		System.out.println("Alarm goes off in " + Math.round(ms / 1000.0) + " s");
		if (Boolean.getBoolean("cancel")) {
			Notifications.cancelNotification();
			System.out.println("Alarms left: " + alarms.getScheduledAlarms().size());
			return;
		}
		Notification n = fire();
		System.out.println("Posted: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
			+ " / ticker " + n.tickerText + " / icon " + n.icon);
		System.out.println("Tap starts " + tap(n).getComponent().getClassName());
	}
}
