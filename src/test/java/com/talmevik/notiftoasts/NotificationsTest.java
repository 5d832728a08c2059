/*
 * Checks Notifications against Robolectric's shadow alarm and notification managers. A second
 * schedule replaces the first alarm, and cancel clears it. A fired alarm posts the given title,
 * text, ticker, icon, flags and defaults. Tapping the notification opens the game activity, or
 * CDULib when isGoogle is true. Before each test a fresh game activity is started, which resets
 * the shared static fields in GameExample.
 */
package com.talmevik.notiftoasts;

import static com.talmevik.notiftoasts.GameExample.*;
import static android.app.Notification.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;

import com.skillshotlabs.cdulib.CDULib;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	@Before
	public void start() {
		startGame();
	}

	@Test
	public void scheduleSetsOneAlarmThatANewCallReplaces() {
		long now = System.currentTimeMillis();
		Notifications.sendNotification("First", "t", "m", "ic_dialog_info", 30, "android", false);
		Notifications.sendNotification("Second", "t", "m", "ic_dialog_info", 60, "android", false);
		assertEquals(1, alarms.getScheduledAlarms().size());
		var alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The 60 s call should fire at now + 60000 ms; the 1000 ms tolerance allows for time spent
		// between reading now and scheduling.
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
		// Firing shows that the one alarm left carries the second call's title.
		assertEquals("Second", fire().extras.getString(EXTRA_TITLE));
	}

	@Test
	public void cancelLeavesNoAlarm() {
		Notifications.sendNotification("T", "t", "m", "i", 30, "p", false);
		Notifications.cancelNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedAlarmShowsTheNotification() throws Exception {
		Notifications.sendNotification("Hi", "Tick", "Msg", "ic_dialog_info", 30, "android", false);
		Notification n = fire();
		assertEquals("Hi", n.extras.getString(EXTRA_TITLE));
		assertEquals("Msg", n.extras.getString(EXTRA_TEXT));
		assertEquals("Tick", n.tickerText);
		// The icon name "ic_dialog_info" with the pack name "android" resolves to the framework
		// drawable.
		assertEquals(android.R.drawable.ic_dialog_info, n.icon);
		// An exact match means no flag other than auto-cancel is set.
		assertEquals(FLAG_AUTO_CANCEL, n.flags);
		assertEquals(DEFAULT_VIBRATE | DEFAULT_LIGHTS, n.defaults);
		Intent started = tap(n);
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
	}

	@Test
	public void googleOpensCDULibAndUnknownIconIsZero() throws Exception {
		// "none" does not name a drawable in the android package, so the icon id comes out as 0.
		Notifications.sendNotification("T", "t", "m", "none", 30, "android", true);
		Notification n = fire();
		assertEquals(0, n.icon);
		assertEquals(CDULib.class.getName(), tap(n).getComponent().getClassName());
	}
}
