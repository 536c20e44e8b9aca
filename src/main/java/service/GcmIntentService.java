/*
 * Handles Google Cloud Messaging intents delivered through a WakefulBroadcastReceiver and posts a
 * system notification for them. Send-error and deleted types post a descriptive text built from
 * the extras. Ordinary messages parse the JSON string stored under "CS Notification" into an id
 * and an "aps" object holding alert, badge and sound. The result is kept in the static
 * notificationItemOfGCM, the action-bar badge is updated on the Cloudstringers UI thread, and the
 * alert text is posted. completeWakefulIntent runs at the end of every call to release the wake
 * lock.
 */
package service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.util.List;
import java.util.Set;

import model.NotificationItemOfGCM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to receive notification from Google Cloud Messaging
 *
 */
public class GcmIntentService extends IntentService {
	public static final int								notification									= 2;
	/**
	 * A fixed id, so each new notification replaces the one already shown.
	 */
	public static final int							NOTIFICATION_ID									= 1;
	public static final String							KEY_RECEIVE_GCM_NOTIFICATION					= "CS Notification";
	public static		NotificationItemOfGCM			notificationItemOfGCM;

	private NotificationCompat.Builder					builder;
	private NotificationManager							mNotificationManager;

	private int											badge											= 0;
	private int											id																= 0;
	private String										ALERT													= "";
	private String										SOUND													= "";
	private final String								TAG_ALERT											= "alert";
	private final String								TAG_APS												= "aps";
	private final String								TAG_BADGE											= "badge";
	private final String								TAG_ID												= "id";
	private final String								TAG_SOUND											= "sound";
	private String										NOTIFICATION											= null;

	/**
	 * Construct
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An empty extras bundle skips all handling and goes straight to releasing the wake lock.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				try {
					// If the key is absent, get returns null and toString throws; the outer catch
					// swallows this, so no notification is posted.
					NOTIFICATION = extras.get(KEY_RECEIVE_GCM_NOTIFICATION).toString();

					JSONObject json = new JSONObject();
					Set<String> keys = extras.keySet();
					for (String key : keys) {
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								json.put(key, JSONObject.wrap(extras.get(key)));
							}
						} catch(JSONException e) {
						}
					}

					try {
						// For example, {"id":5,"aps":{"alert":"Hi","badge":2,"sound":"default"}}
						// gives id 5, ALERT "Hi" and badge 2. A missing field throws
						// JSONException, which leaves the fields assigned so far changed and the
						// static item unchanged.
						JSONObject jsonObject = new JSONObject(NOTIFICATION);
						id							= jsonObject.getInt(TAG_ID);

						JSONObject aps				= jsonObject.getJSONObject(TAG_APS);
						ALERT					= aps.getString(TAG_ALERT);
						badge					= aps.getInt(TAG_BADGE);
						SOUND					= aps.getString(TAG_SOUND);

						notificationItemOfGCM = new NotificationItemOfGCM(badge, id, ALERT, SOUND);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The item is static, so it may still hold a message parsed earlier when this
					// one failed to parse.
					if (notificationItemOfGCM != null) {
						// This assumes Cloudstringers.mContext is an Activity; a failed cast or a
						// null view is caught and only printed.
						try {
							((Activity) Cloudstringers.mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {

									Cloudstringers.mTvBadgeNumberInActionBar.setVisibility(View.VISIBLE);
									// A badge of 2 is displayed as "+2".
									Cloudstringers.mTvBadgeNumberInActionBar.setText("+" + String.valueOf(notificationItemOfGCM.getBadge()));
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Runs even when parsing failed, in which case ALERT keeps its earlier value,
					// initially empty.
					sendNotification(ALERT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Send notification and set icon for this
	 *
	 * @param msg The message to display
	 */
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping opens Cloudstringers in a fresh task with the extra 123. FLAG_UPDATE_CURRENT
		// refreshes the extras of any pending intent that already exists for request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, Cloudstringers.class).putExtra("package.notification", 123).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("");

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBuilder(mBuilder);
		bigStyle.bigText("");

		bigStyle.setBigContentTitle("");
		bigStyle.setSummaryText("");
		mBuilder.setStyle(bigStyle);
		mBuilder.setContentText(msg);
		// DEFAULT_ALL applies the system default sound, vibration and lights.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Return whether an app is open in the foreground
	 *
	 * @param packageName The name of package
	 */
	public boolean isForeground(String packageName) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// At most the top task is requested, and get(0) reads it to compare its top activity's
		// package with packageName.
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

		ComponentName topActivity = runningTaskInfo.get(0).topActivity;
		if (topActivity.getPackageName().equals(packageName)) {
			return true;
		}

		return false;
	}
}
