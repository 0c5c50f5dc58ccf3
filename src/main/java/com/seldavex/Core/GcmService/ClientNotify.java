/*
 * Schedules and posts local notifications. Notify packs a Settings into intent extras and sets a
 * wake-up alarm that broadcasts them back to this receiver after the delay, keyed by the settings
 * index. onReceive checks the action and the main-class name, rebuilds a Settings from the extras
 * and passes it to NotifyImpl, which posts a notification that opens the main activity.
 * CancelAlarm and Reset find alarms by the same index and action, and Reset also clears posted
 * notifications. A receiver made with the no-argument constructor has a null m_act, so the receive
 * path uses only the context it is given.
 */
package com.seldavex.Core.GcmService;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Notify schedules an alarm whose broadcast returns to onReceive, which posts the notification
 * only while this app is not in front.
 */
public class ClientNotify extends BroadcastReceiver {
		
    public static int smallIcon =0;
    public static int bigIcon = 0;
    public static Class<?> cls =null;
    /**
     * Target component of every alarm intent, so the alarms' broadcasts return to this class.
     */
    public static Class<?> thiscls = ClientNotify.class;
    private Activity m_act = null;
    static final String CHANNEL_ID = "Seldavex.Channel";
    static final String ACTION = "com.seldavex.game.receiver";
    static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    int notifyId = 0;
    /**
     * Reset calls CancelAlarm for indices 0 through 999 only, so an alarm set with an index
     * outside that range is not cancelled by it.
     */
    static final int iMaxCount = 1000;
    
    public ClientNotify() {
    }
    
    public ClientNotify(Activity activity) {
    	m_act = activity;
    	Log.w("mylog", "ClientNotify init.. m_act = " + m_act + " this = " + this);
    	Init();
    	// createNotificationChannel reads m_act, so it has to run after m_act is set above.
    	createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Seldavex_Notification";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The builder in NotifyImpl uses the same CHANNEL_ID, so on API 26 and later its
            // notifications go to this channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = m_act.getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {		
    	Log.w("mylog", "ClientNotify onReceive.. act = " + m_act + " this = " + this);
		// Any other action, including the intent from SetAlarm, which sets no action, falls to the
		// else branch and is only logged.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION))
	    {
		       ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo();
		       // Nothing is posted while this app is in front.
		       ActivityManager.getMyMemoryState(self);
			   Log.w("mylog", "ClientNotify onReceive.. importance = " + self.importance + " context.getPackageName = " + context.getPackageName());
	    	if(self.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		    	// Settings is an inner class, so it is created through this receiver instance;
		    	// statusInfo is not among the extras and stays null.
		    	Settings s = new Settings();
		        Bundle extras = intent.getExtras();
		        if (extras == null) {
		        	return;
		        }
		        // Missing keys read as 0, false or null.
		        s.iIndex = extras.getInt("index");
		        s.bAutoCancel = extras.getBoolean("auto_cancel");
		        s.contentTitle = extras.getString("title");
		        s.contentText = extras.getString("text");
		        s.bOngoing = extras.getBoolean("ongoing");
		        s.iFlags = extras.getInt("flags");
		        s.lDelayTime = extras.getLong("delay_time");
		        s.iDisplayCount = extras.getInt("display_count");        
		        String strMainCls = extras.getString("maincls_name");
		        // Notify always writes the package name plus ".Main", so for a package a.b only
		        // the value a.b.Main lets the broadcast through.
		        if (!(context.getPackageName() + ".Main").equals(strMainCls)) {
		        	Log.w("mylog", "ClientNotify onReceive..unexpected main class = " + strMainCls);
		        	return;
		        }
				Log.w("mylog", "ClientNotify onReceive..Action = " + intent.getAction() + " Content = " + context + " contentTitle = " + extras.getString("title"));
				NotifyImpl(context, strMainCls, s);   
			}
	    } else {
			Log.w("mylog", "ClientNotify onReceive..");
	    }
    }
    
	public void SetAlarm() {

		final Context context = m_act.getApplicationContext();
		AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		Intent intentToFire = new Intent(m_act, thiscls);
		intentToFire.putExtra("id", "testid");
		// Uses request code 0 and no flags, and fires once, 5000 ms of elapsed realtime from now.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(m_act, 0, intentToFire, 0);  
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+5000, pendingIntent);
	}
    
	private void NotifyImpl(Context context, String strMainCls, Settings s) {
				
		Log.w("mylog", "ClientNotify NotifyImpl context = " +context + " strMainCls = " +strMainCls + " Settings = " +s);

		Log.w("mylog", "ClientNotify NotifyImpl setContentTitle = " + 
							 s.contentTitle + " setContentText = " + 
							 s.contentText + " DelayTime = " + 
				             s.lDelayTime + " DisplayCount = " + 
							 s.iDisplayCount + " Index = " + 
				             s.iIndex);
	
		
		// getIdentifier returns 0 when no drawable named ic_launcher exists.
		int nIconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		
		Log.w("mylog", "ClientNotify NotifyImpl Icon = " + nIconId + " m_act = " + m_act);
	
		try {
		

			Intent notificationIntent = new Intent(context, Class.forName(strMainCls));
			// The activity is launched from outside any task, hence FLAG_ACTIVITY_NEW_TASK; the
			// extra marks the launch as coming from a notification.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("StFromNotification",true);
			// The request code and intent are the same on every call, so all notifications share
			// one PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				    .setContentIntent(contentIntent).setTicker(s.statusInfo)
				    .setAutoCancel(s.bAutoCancel).setContentTitle(s.contentTitle)
				    .setContentText(s.contentText).setOngoing(s.bOngoing)
					.setChannelId(CHANNEL_ID)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), nIconId))
				    
				    .setDefaults(s.iFlags);
	
			// Both branches set the same small icon; only Android 5.0 and later also get the
			// accent color.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
				builder.setSmallIcon(nIconId);
				builder.setColor(0xFF169AB9); // setColor is only for Android 5.0+
				Log.w("mylog", "ClientNotify NotifyImpl 1");
			} else {
				builder.setSmallIcon(nIconId);
				Log.w("mylog", "ClientNotify NotifyImpl2 ");
			}
	
			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    // The id wraps by display count: index 7 with display count 3 gives id 1, replacing
		    // any notification already shown under id 1. A display count of 0 makes the remainder
		    // throw ArithmeticException, which the catch below logs, and nothing is posted.
		    nm.notify(s.iIndex % s.iDisplayCount, builder.build());
			
		}catch (Exception e){	        
			Log.w("mylog", "ClientNotify NotifyImpl exception = " + e);
		}
	}
	
    public void CancelAlarm(int iIndex)
    {
    	final Context context = m_act.getApplicationContext();
		Intent intentToFire = new Intent(m_act, thiscls);
		Bundle b = new Bundle();
		intentToFire.putExtras(b);
		intentToFire.setAction(ACTION);
		
		// PendingIntent matching ignores extras, so the component, action and request code alone
		// find the alarm Notify set for this index; FLAG_NO_CREATE yields null when none exists,
		// and then nothing is cancelled.
		PendingIntent sender = PendingIntent.getBroadcast(m_act, iIndex, intentToFire, PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		try {
		    am.cancel(sender);
		} catch (Exception ex) {
			Log.w("mylog", "ClientNotify Notify..AlarmManager update was not canceled. " + ex.toString());
		}
    }
    private void CancelAll()    {
		NotificationManager notificationManager = (NotificationManager)m_act.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); 
		notificationManager.cancelAll();
    }

	public void Reset() {

		// Clears posted notifications first, then tries every index up to iMaxCount.
		CancelAll();
		for(int i = 0; i < ClientNotify.iMaxCount; ++i) {
			CancelAlarm(i);
		}
	}

    
    public void Notify(Settings s) {

		Log.w("mylog", "ClientNotify Notify..");

		final Context context = m_act.getApplicationContext();
		AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Log.w("mylog", "ClientNotify Notify..ActContext: " + context + " BaseContext: " + m_act.getBaseContext() + " DelayTime: " + s.lDelayTime);
		
		// These keys must match the ones onReceive reads back.
		Bundle b = new Bundle();
		b.putBoolean("auto_cancel", s.bAutoCancel);
		b.putString("title", s.contentTitle);
		b.putString("text",  s.contentText);
		b.putBoolean("ongoing", s.bOngoing);
		b.putInt("flags", s.iFlags);
		b.putLong("delay_time", s.lDelayTime);
		b.putString("maincls_name", context.getPackageName()+".Main");
		b.putInt("display_count", s.iDisplayCount);
		b.putInt("index", s.iIndex);
		
		
		Intent intentToFire = new Intent(m_act, thiscls);
		intentToFire.putExtras(b);
		intentToFire.setAction(ACTION);
		
		Log.w("mylog", "ClientNotify Notify.. Main Class = " + context.getPackageName()+".Main s.iIndex = " + s.iIndex);

		// The index is the request code, and FLAG_UPDATE_CURRENT replaces the extras of an
		// existing PendingIntent for it; setting the alarm again with that PendingIntent replaces
		// the earlier alarm, so calling Notify twice with index 4 leaves only the second alarm.
		PendingIntent sender = PendingIntent.getBroadcast(m_act, s.iIndex,
				intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The delay is in milliseconds on the elapsed-realtime clock, which keeps counting during
		// sleep; the WAKEUP type wakes the device when it fires.
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+ (s.lDelayTime), sender);
    }
    public native void Init();    
    public native void OnRecv();
    
    
    /**
     * iIndex selects the alarm slot, iDisplayCount is the divisor for the notification id, iFlags
     * are notification defaults and lDelayTime is in milliseconds.
     */
    public class Settings {
        String statusInfo;
        String contentTitle;
        String contentText;
        boolean bAutoCancel;
        boolean bOngoing;
        int iFlags;
        long lDelayTime;
        int iIndex;
        int iDisplayCount;
    }
}
