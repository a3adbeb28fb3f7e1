/*
 * Shows the user's inbox of notifications fetched from the server, and forwards any notification
 * carried in the launching intent to ShowMessage. onCreate binds the views and the back action.
 * Each onStart first relays a pending NOTIFICATIONMODEL extra, then posts a retrieveNotifications
 * request through AQuery. The asynchronous callback hides the loader, maps the response's "data"
 * object into a NotificationDetailsObjectArraylist and fills the list; tapping an item hands that
 * notification to DialogService.
 */
package com.teltara.source.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.teltara.source.R;
import com.teltara.source.adapter.MediaListAdapter;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationDetailsObjectArraylist;
import com.teltara.source.service.DialogService;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class InboxListActivity extends Activity {
	private String userid;
	private ArrayList<NotificationDetailsObject> notificationArrayList;
	private ArrayList<NotificationDetailsObject> arNotificationList = new ArrayList<NotificationDetailsObject>();
	private AQuery aq;
	private VideoView tutorialVideoView;
	private String pushId;
	private String copanyId;
	private TextView backTextview;
	private ListView list;
	private String responce="";
	private ProgressBar loader;
	private String strPushId;
	public static SharedPreferences sharedpreferences;

	
	
	public static RelativeLayout titleBarRelativelayout;
	
	/**
	 * onStart runs every time the activity becomes visible, so the list is fetched again on each
	 * return, not only on first launch.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("NOTIFICATIONMODEL")){
			Intent intent = new Intent(this, ShowMessage.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("NOTIFICATIONMODEL", (NotificationDetailsObject)bundle.get("NOTIFICATIONMODEL"));
			startActivity(intent);
			// Removing the extra stops a later onStart, such as the one after ShowMessage closes,
			// from opening the same message a second time.
			getIntent().removeExtra("NOTIFICATIONMODEL");
		}
		retrieveManualNotification();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		list = (ListView) findViewById(R.id.listView1);
		backTextview = (TextView) findViewById(R.id.backTextview);
		loader = (ProgressBar) findViewById(R.id.loader);
		titleBarRelativelayout = (RelativeLayout) findViewById(R.id.titleBarRelativelayout);
		titleBarRelativelayout.setBackgroundColor(Constant.COLOR_TOP_INBOX);
		backTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				InboxListActivity.this.finish();
			}
		});
	}

	/**
	 * Builds a JSON envelope whose "data" object holds the user and device identifiers, adds the
	 * api credentials and request name, and posts it to the URL chosen by ConstantMethod.IsLive; a
	 * new AQuery is created on every call.
	 */
	public void retrieveManualNotification() {
		
		aq = new AQuery(this);
		JSONObject mainData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("userId", ConstantMethod.getUserId(this));
			data.put(Constant.applicationId,
					ConstantMethod.getApplicationId(this));			
			data.put(Constant.deviceId, ConstantMethod.getDeviceId(this));
			data.put(Constant.deviceToken,
					ConstantMethod.getRegistrationId(this));
			data.put(Constant.deviceType, "Android");

			mainData.put("data", data);
			mainData.put("api_id", Constant.api_id);
			mainData.put("api_secret", Constant.api_secret);
			mainData.put("request", Constant.retrieveNotifications);

		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
     
			public void callback(String url, JSONObject json, AjaxStatus status) { 

				try {
					if(loader.isShown()&&loader!=null)
					loader.setVisibility(View.INVISIBLE);
					// returnClass stays null when json is null, lacks "data" or cannot be mapped,
					// and the list then keeps its previous adapter and click listener.
					NotificationDetailsObjectArraylist returnClass = null;
					try {
						returnClass = ConstantMethod.getMapper().readValue(
								json.getJSONObject("data")
										.toString(), NotificationDetailsObjectArraylist.class);
						// The click handler below reads positions from this field, which is set
						// from the same parsed result the adapter is given.
						arNotificationList = returnClass.getNotificationDetailsObjects();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (returnClass != null) {
						MediaListAdapter listAdpter=new MediaListAdapter(InboxListActivity.this, returnClass.getNotificationDetailsObjects());
						list.setAdapter(listAdpter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								// A tap starts DialogService with the chosen notification and an
								// empty PUSH_ID instead of opening ShowMessage directly.
								Intent intent = new Intent(InboxListActivity.this, DialogService.class);

								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("NOTIFICATIONMODEL", arNotificationList.get(position));
								intent.putExtra("PUSH_ID", "");
								startService(intent);
							}
						});
					} 

				} catch (Exception e) {
					// responses that cannot be shown are ignored
				}
			}
		};

		// post returns at once; the list is filled only when the callback above receives the
		// response.
		aq.post(ConstantMethod.IsLive(InboxListActivity.this), mainData, JSONObject.class,
				callback);

	}

}
