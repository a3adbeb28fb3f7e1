/*
 * Handles push messages delivered to this IntentService. Send-error and deleted-message types are
 * dropped, and regular messages are processed only when their isSdkNotification extra is "true". A
 * NotificationDetailsObject is then either fetched from the server, when an eventId is present, or
 * built directly from the message text. isAppIsInBackground then decides whether that object goes
 * to DialogService, when the app is in the foreground, or becomes a system notification, when it
 * is in the background. The wake lock held for the intent is released at the end of
 * onHandleIntent.
 */
package com.teltara.source.activity;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltara.source.R;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationDetailsObjectArraylist;
import com.teltara.source.model.NotificationSetting;
import com.teltara.source.service.DialogService;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;
import com.teltara.source.utils.GcmBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on a single worker thread, one queued intent at a time.
 */
public class GCMNotificationIntentService extends IntentService {

	// Sets an ID for the notification, so it can be updated
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	Notification mBuilder;
	private ArrayList<NotificationDetailsObject> notificationArrayList;
	
	private NotificationManager mNotificationManager;
	int numMessages = 0;
	/**
	 * Holds the raw JSON text of the most recent server reply and is overwritten by each callback.
	 */
	private String responce = "";
	
	public static final String TAG = "GCMNotificationIntentService";

	/**
	 * IntentService uses the string passed to super as the name of its worker thread.
	 */
	public GCMNotificationIntentService() {
		super(Constant.SENDER_ID);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		// This reads the same extras Bundle as the earlier line.
		Bundle bundle = intent.getExtras();

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Send errors and deleted-message notices are ignored; only
			 * regular messages are handled.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
			
				// Messages without this flag, or with any value other than "true" (case ignored),
				// reach the wake-lock release without doing anything else.
				if(bundle.containsKey("isSdkNotification")&&bundle.getString("isSdkNotification").equalsIgnoreCase("true")){
						AQuery aq = new AQuery(this);
						JSONObject mainData = new JSONObject();
						try {
							// With an eventId, the server is asked for the notification details.
							// The event id is sent as pushId together with the app and device
							// identifiers, inside an envelope that carries the API credentials and
							// the retrieveNotifications request name.
							if(bundle.containsKey("eventId")){
							    final String pushid=bundle.getString("eventId");
								JSONObject data = new JSONObject();
								data.put("pushId", pushid);
								data.put(Constant.applicationId,
										ConstantMethod.getApplicationId(this));
								data.put(Constant.deviceId,
										ConstantMethod.getDeviceId(this));
								data.put(Constant.deviceToken,
										ConstantMethod.getRegistrationId(this));
								data.put(Constant.deviceType, "Android");

								mainData.put("data", data);
								mainData.put("api_id", Constant.api_id);
								mainData.put("api_secret",
										Constant.api_secret);
								mainData.put("request",
										Constant.retrieveNotifications);
								String serverUrl=ConstantMethod.IsLive(
										GCMNotificationIntentService.this);
								// The reply's "data" object is mapped onto
								// NotificationDetailsObjectArraylist, and only its first element
								// is used. Any exception thrown while handling it is logged rather
								// than rethrown.
								AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
									public void callback(String url,
											JSONObject json, AjaxStatus status) {
										try {
											responce = json.toString();
											NotificationDetailsObjectArraylist returnClass = null;
											try {
												returnClass = ConstantMethod
														.getMapper()
														.readValue(
																json.getJSONObject(
																		"data")
																		.toString(),
																NotificationDetailsObjectArraylist.class);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// In the foreground the details go to DialogService,
											// and in the background they go to the notification
											// bar. In both cases the pushid is passed along.
											if (!isAppIsInBackground(GCMNotificationIntentService.this)) {
												SendMessgeActivity(returnClass.getNotificationDetailsObjects().get(0),pushid);
											} else {
												sendNotification(returnClass
														.getNotificationDetailsObjects().get(0),pushid);
											}

										} catch (Exception e) {
											Log.e("Json exception",
													e.toString());
										}
									}
								};
								
								// AQuery sends the POST asynchronously, so onHandleIntent
								// continues while the callback waits for the response.
								aq.post(serverUrl, mainData, JSONObject.class,
										callback);
							}else{
								// Without an eventId, the notification is built locally. The title
								// starts as "SDK Title" and is replaced by the app_name string
								// when that resource resolves. The message extra fills both
								// message and push_message, the call to action is Close, and the
								// media fields and the pushid are left empty.
								String title="SDK Title";
								NotificationDetailsObject notificationDetailsObject =new NotificationDetailsObject();
								NotificationSetting notificationSetting =new NotificationSetting();
								notificationSetting.setMediaPath("");
								try{
								 title=getResources().getString(R.string.app_name);
								}catch(Exception e){
									// keep the default title
								}
								 
								notificationSetting.setTitle(title);
								notificationSetting.setMessage(bundle.getString("message"));
								notificationSetting.setPush_message(bundle.getString("message"));
								notificationSetting.setCall_to_action(Constant.Close);
								notificationSetting.setVideo_from("");
								notificationSetting.setMime_type("");
								notificationDetailsObject.setType("");
								notificationDetailsObject.setNotification(notificationSetting);
								if (!isAppIsInBackground(GCMNotificationIntentService.this)) {
									SendMessgeActivity(notificationDetailsObject,"");
								} else {
									sendNotification(notificationDetailsObject,"");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * ConstantMethod.GetNotification turns the model and pushid into a Notification, which is then
	 * posted under the fixed NOTIFICATION_ID.
	 */
	private void sendNotification(NotificationDetailsObject notification,String pushid) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNotification=ConstantMethod.GetNotification(this,notification,pushid);
		mNotificationManager.notify(NOTIFICATION_ID, myNotification);
	
	}

	/**
	 * The model and pushid travel to DialogService as the extras "NOTIFICATIONMODEL" and
	 * "PUSH_ID". putExtra accepts the model only because it is Serializable or Parcelable.
	 */
	private void SendMessgeActivity(NotificationDetailsObject notificationDetailsObject,String pushid) {
		Intent intent = new Intent(this, DialogService.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NOTIFICATIONMODEL", notificationDetailsObject);
		intent.putExtra("PUSH_ID", pushid);
		startService(intent);
	}

	/**
	 * The result starts as true and becomes false only on a positive foreground match. Above
	 * KITKAT_WATCH, that is API 21 and later, it looks for a running process with
	 * IMPORTANCE_FOREGROUND whose pkgList contains this package. For example, if this app's
	 * process is at that importance level, the method returns false and the dialog path is taken.
	 */
	private boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			// getRunningTasks(1) returns at most the most recent task, and its top activity's
			// package is compared with this app's package.
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}

}
