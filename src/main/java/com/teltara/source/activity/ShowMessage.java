/*
 * Displays one notification as a dialog-style screen with a title, a message, an action button and
 * optional image, video or audio. onCreate inflates the layout and calls initilizeDetails, which
 * binds views, sizes the media area, wires both buttons and passes the launching extras to
 * bundle(); onNewIntent sends later extras through bundle() as well, so a reused instance shows
 * the newest notification. bundle() reads NOTIFICATIONMODEL and checkMediaType fills the views and
 * picks how media loads: images through Picasso, hosted video through a config lookup answered by
 * getVideo, other video or audio inside a WebView page. onCreate also starts DialogService and,
 * ten seconds later, opens InboxListActivity.
 */
package com.teltara.source.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.teltara.source.R;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationSetting;
import com.teltara.source.service.DialogService;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowMessage extends Activity {
	View myView;

	Integer type = -1;

	ImageButton closebtn;
	WebView webView;
	ImageView mediaImageview;
	TextView loadtext;
	RelativeLayout media_content;
	ProgressDialog process = null;
	private TextView dialogDescription,dialogTitle;
	private VideoView tutorialVideoView;
	private Button customButton;
	private Button inboxbutton;
	WindowManager wm;
	LinearLayout notificationdialog;

	NotificationDetailsObject notificationModel;
	/**
	 * Lets getVideo repeat a failed config request exactly once; checkMediaType resets it before
	 * each new lookup.
	 */
	boolean videoRetried;
	private ArrayList<NotificationDetailsObject> arNotificationList = new ArrayList<NotificationDetailsObject>();
	
	private final static int LayoutParamFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
	private ArrayList<NotificationDetailsObject> notificationArrayList;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.notification_dialog, null);
		// The inflated root is kept so initilizeDetails can look up every child view from it.
		setContentView(myView);
		initilizeDetails();
		startService(new Intent(this, DialogService.class));
		new Handler().postDelayed(new Runnable() {
			// Opens the inbox after ten seconds

			@Override
			public void run() {
				
				startActivity(new Intent(ShowMessage.this,InboxListActivity.class));
			}
		}, 10000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs bundle() on the new extras, replacing the stored bundle and re-rendering the views;
		// getIntent() still returns the first intent because setIntent is not called.
		bundle(intent.getExtras());
		super.onNewIntent(intent);
	}

	/**
	 * Holds the extras last passed to bundle(), assigned even when they are null.
	 */
	Bundle bundle = null;

	private void initilizeDetails() {
		closebtn = (ImageButton) myView.findViewById(R.id.closebtn);
		loadtext = (TextView) myView.findViewById(R.id.loadtext);
		webView = (WebView) myView.findViewById(R.id.tutorialVideoView);
		customButton = (Button) myView.findViewById(R.id.customButton);
		dialogDescription = (TextView) myView.findViewById(R.id.dialogDescription);
		mediaImageview = (ImageView) myView.findViewById(R.id.mediaImageview);
		media_content= (RelativeLayout) myView.findViewById(R.id.media_content);
		dialogTitle = (TextView) myView.findViewById(R.id.dialogTitle);
		// The media area takes the full width and half the height; a height of 1921 gives (int)
		// 960.5, which is 960.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				ConstantMethod.getWidth(this), (int) (ConstantMethod.getHight(this) * 0.5));

		media_content.setLayoutParams(buttonLayoutParams);
		
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing the WebView stops any playing media before the screen closes.
				webView.onPause();
				ShowMessage.this.finish();
			}
		});
		customButton.setOnClickListener(new View.OnClickListener() {

			@Override
					public void onClick(View v) {
				// The action is picked by comparing the button text, set from getCall_to_action in
				// checkMediaType, case-insensitively with each constant in turn; text matching
				// none of them does nothing.
				if (customButton.getText().toString()
						.equalsIgnoreCase(Constant.Camera)) {
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivity(intent);
				} else if (customButton.getText().toString()
						.equalsIgnoreCase(Constant.Rate_Us)) {
					// Opens the action value as a URI in a viewer; a null value leaves the tap
					// without effect.
					if (notificationModel.getNotificationSetting()
							.getAction_value() != null) {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(notificationModel
										.getNotificationSetting()
										.getAction_value()));
						startActivity(browserIntent);
					}
				} else if (customButton.getText().toString()
						.equalsIgnoreCase(Constant.Close)) {
					webView.onPause();
					ShowMessage.this.finish();
				} else if (customButton.getText().toString()
						.equalsIgnoreCase(Constant.Go_to_Link)) {

					String value = notificationModel.getNotificationSetting()
							.getAction_value();
					if (value != null && value.length() < 8) {
						value = "http://" + value;
					} else if (value != null) {
						if (!value.substring(0, 7).equalsIgnoreCase("http://") && !value.regionMatches(true, 0, "https://", 0, 8))
							value = "http://" + value;
					}

					if (notificationModel.getNotificationSetting()
							.getAction_value() != null) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(value));
						startActivity(browserIntent);
					}
				} else if (customButton.getText().toString()
						.equalsIgnoreCase(Constant.Call)) {

					// Devices reporting no phone type get a toast; others start ACTION_CALL with
					// the action value as a tel: URI, which places the call without a dialer
					// confirmation.
					if (((TelephonyManager) getBaseContext()
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
						Toast.makeText(getBaseContext(), "You Can't Call.",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ notificationModel.getNotificationSetting()
										.getAction_value()));
						startActivity(callIntent);
					}
				}
			}
		});
		// Runs last so that views and click handlers are in place before media loading starts.
		bundle(getIntent().getExtras());
	}

	public void bundle(Bundle bundle) {
		this.bundle = bundle;
		if (bundle != null) {
			
				
				notificationModel = (NotificationDetailsObject) bundle
						.getSerializable("NOTIFICATIONMODEL");
				checkMediaType(notificationModel.getNotificationSetting());

			
		}
	}

	/**
	 * Hides the loading text, enables JavaScript and plugins, and loads a small HTML page whose
	 * video element plays the given URL; it serves both video and audio sources.
	 */
	public void setWebVideo(String videoId) {
		loadtext.setVisibility(View.GONE);
		 
		 WebChromeClient wvcc = new WebChromeClient(); 
		 webView.setWebChromeClient(wvcc);
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		try {
		      
			String customHtml = "<html><head>"+
                    "<title>Sample</title></head>"+"<body>"+
                    "<video controls height='100%' width='100%'>"+
                    "<source src='"+TextUtils.htmlEncode(videoId)+"'>"+
                    "</video></body></html>";
             webView.loadData(customHtml, "text/html", "UTF-8");
		     
		 } catch (Exception e) {
		      e.printStackTrace();
		 }
		 
		 Log.d("url",videoId);
		 
	}

	/**
	 * AQuery calls this method by the name "getVideo" through reflection, so its name, visibility
	 * and parameters must stay as they are. A parsed config yields the request.files.h264.sd.url
	 * value; a null json retries the same URL once, and a second null or any parse error just
	 * hides the loading text.
	 */
	public void getVideo(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			try {

				setWebVideo(json.getJSONObject("request")
						.getJSONObject("files").getJSONObject("h264")
						.getJSONObject("sd").get("url").toString());
			} catch (Exception e) {
				loadtext.setVisibility(View.GONE);
			}
		} else if (!videoRetried) {
			videoRetried = true;
			AQuery aq = new AQuery(this);
			aq.ajax(url, JSONObject.class, this, "getVideo");
		} else {
			loadtext.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the texts, then shows media only when the type is "app" and mime_type is non-empty; the
	 * part before "/" chooses the path, so "video/mp4" compares as "video".
	 */
	private void checkMediaType(NotificationSetting notificationDetailsObject) {
		customButton.setText(notificationDetailsObject
				.getCall_to_action());
		dialogDescription.setText(notificationDetailsObject
				.getMessage());
		dialogTitle.setText(notificationDetailsObject
				.getTitle());
		
		if (notificationModel.getType().equalsIgnoreCase("app")&&!notificationDetailsObject
						.getMime_type().equalsIgnoreCase("")) {
			media_content.setVisibility(View.VISIBLE);
			loadtext.setVisibility(View.VISIBLE);
			if (notificationDetailsObject
					.getMime_type().split("/")[0].equalsIgnoreCase(Constant.video)
					|| notificationDetailsObject
							.getMime_type().split("/")[0].equalsIgnoreCase(Constant.audio)) {
				if (notificationDetailsObject
						.getVideo_from().equalsIgnoreCase(Constant.vimeo)) {
					videoRetried = false;
					AQuery aq = new AQuery(this);
					// Takes the last path segment as the video id, so ".../12345" gives "12345",
					// and requests that id's "/config" document.
					String temp = notificationDetailsObject
							.getMediaPath();
					temp = temp.substring(temp.lastIndexOf('/') + 1,
							temp.length());
					aq.ajax("https://player.vimeo.com/video/" + temp
							+ "/config", JSONObject.class, this, "getVideo"); 
				} else { 
					// Any other video or audio source is played directly as the HTML video source.
					setWebVideo(notificationDetailsObject
							.getMediaPath()); 
				}
			} else if (notificationDetailsObject
					.getMime_type().split("/")[0].equalsIgnoreCase(Constant.image)) { 
				mediaImageview.setVisibility(View.VISIBLE);
				// Picasso loads the image asynchronously, and the loading text is hidden whether
				// the load succeeds or fails.
				Picasso.with(this).load(notificationDetailsObject.getMediaPath())
						.into(mediaImageview, new Callback(){
					@Override
					public void onSuccess() { 
						loadtext.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						loadtext.setVisibility(View.GONE);
					}

				}); 
			}
		} else {
			// Without media the area collapses to free its half-screen height.
			media_content.setVisibility(View.GONE);
			dialogTitle.setText(notificationDetailsObject
					.getTitle());
		}
	}
}
