/*
 * Schedules one local notification for a Unity game and shows it when the alarm fires.
 * sendNotification puts the text, icon name, package name and target choice on a broadcast intent
 * aimed at this receiver and hands it to AlarmManager. cancelNotification cancels the
 * PendingIntent kept in a static field by the latest send. When the alarm fires, onReceive reads
 * those extras back, builds the notification and posts it.
 */
package com.talmevik.notiftoasts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.skillshotlabs.cdulib.CDULib;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Calendar;

public class Notifications extends BroadcastReceiver {
	/**
	 * Set by sendNotification, and cancelNotification relies on it, so a send must have happened
	 * earlier in the same process.
	 */
	private static PendingIntent pendingAlarmIntent = null;
	
	public static void sendNotification(String title, String ticker, String message, String iconName, int secondsFromNow, String packName, boolean isGoogle) {
		final Calendar calendar = Calendar.getInstance();
		// The trigger is wall-clock time, so a secondsFromNow of 3600 fires one hour after the
		// call.
		calendar.add(Calendar.SECOND, secondsFromNow);
		
		final Activity activity = UnityPlayer.currentActivity;

		AlarmManager alarmManager = 
			       (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			 
		Intent alarmIntent = new Intent(activity, Notifications.class);
		
		alarmIntent.putExtra("iconName", iconName);
		alarmIntent.putExtra("title", title);
		alarmIntent.putExtra("message", message);
		alarmIntent.putExtra("ticker", ticker);
		alarmIntent.putExtra("packName", packName);
		alarmIntent.putExtra("isGoogle", isGoogle);
		
		alarmIntent.putExtra("isCancel", false);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so a new call replaces the pending alarm rather than adding a second one.
		pendingAlarmIntent = PendingIntent.getBroadcast(activity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingAlarmIntent);
	}

	public static void cancelNotification() {
		final Activity activity = UnityPlayer.currentActivity;
		
		AlarmManager alarmManager = 
		       (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.cancel(pendingAlarmIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = 
		      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Bundle info = intent.getExtras();
	
		String iconName = (String) info.get("iconName");
		String title = (String) info.get("title");
		String message = (String) info.get("message");
		String ticker = (String) info.get("ticker");
		String packName = (String) info.get("packName");
		
		// Looks up the drawable by name in packName's resources, and getIdentifier yields 0 when
		// the name is not found.
		int icon = context.getResources().getIdentifier(iconName, "drawable", packName);
		        
		Intent notificationIntent;
		
		// Open the Google launcher activity or the Unity activity
		if ((Boolean)info.get("isGoogle")) {
			notificationIntent = new Intent(context, CDULib.class);
		} else {
			notificationIntent = new Intent(context, UnityPlayerNativeActivity.class);
		}
        
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
 
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                
		Notification notification  = new Notification.Builder(context)
		    .setContentTitle(title)
		    .setContentText(message)
		    .setSmallIcon(icon)
		    .setTicker(ticker)
		    .setContentIntent(contentIntent).getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// This is an assignment, not |=, so only vibration and lights are used as defaults.
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		
		// The fixed id 0 means each new notification replaces the one already shown.
		notificationManager.notify(0, notification); 
	}
}
