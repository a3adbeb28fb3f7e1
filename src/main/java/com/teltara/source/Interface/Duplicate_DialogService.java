/*
 * Shows a push notification as a full-screen overlay window drawn over other apps, filled from the
 * extras of each start intent. The first start inflates the layout, adds it to the WindowManager
 * and binds its views; each start after that reuses the same overlay and only rebinds its content
 * through bundle and checkMediaType. Content can be a title, a message, a call-to-action button
 * taken from the stored notification config, and media: an image loaded by Picasso, or video or
 * audio played in a WebView, with Vimeo links first resolved through a config JSON request.
 * CloseDialog removes the overlay and stops the service, after posting a tracking request when a
 * call-to-action config exists.
 */
package com.teltara.source.Interface;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.teltara.source.R;
import com.teltara.source.model.CustomViewCast;
import com.teltara.source.model.NotificationConfig;
import com.teltara.source.model.NotificationConfigArray;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationSetting;
import com.teltara.source.model.UserInfo;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;
import com.teltara.source.utils.In_app_callid;

import java.util.ArrayList;

import org.json.JSONObject;

public class Duplicate_DialogService extends Service {
    ArrayList<NotificationConfig> configsArr;
    ImageButton closebtn;
    private Button closebutton;
    /**
     * When a stored CustomViewCast exists, it supplies the layout to inflate and the default color
     * setup is skipped.
     */
    CustomViewCast<Integer, Class, Integer, CustomViewCast> _customview;
    private Button customButton;
    TextView loadtext;
    RelativeLayout media_content;
    private TextView dialogDescription;
    private TextView dialogTitle;
    ImageView mediaImageview;
    LinearLayout notificationdialog;
    private ArrayList<NotificationDetailsObject> notificationArrayList;
    private VideoView tutorialVideoView;
    String pushid;
    UserInfo userInfo;
    WebView webView;
    View myView;
    String Language;
    WindowManager wm;
    ProgressDialog process = null;
    Integer type = -1;
    private ArrayList<NotificationDetailsObject> arNotificationList = new ArrayList<>();
    NotificationConfigArray Notification_arr;
    Bundle bundle = null;
    NotificationDetailsObject notificationModel;
    NotificationConfig notificationConfig = null;
    /**
     * Allows exactly one retry of a failed Vimeo config request; it is reset before each new
     * request.
     */
    boolean videoRetried;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Requires the views bound by initilizeDetails, so it only runs after the setup in
     * onStartCommand. NOTIFICATIONMODEL must be present because its setting is read without a null
     * check. A config is looked up only when PUSH_ID is non-empty and the config array was loaded.
     * notificationConfig is not cleared here, so a start without a push id keeps the config from
     * an earlier start.
     */
    @TargetApi(21)
    public void bundle(Bundle bundle) {
        this.bundle = bundle;
        if (bundle != null) {
            this.pushid = bundle.getString("PUSH_ID", "");
            this.notificationModel = (NotificationDetailsObject) bundle.getSerializable("NOTIFICATIONMODEL");
            if (!pushid.equalsIgnoreCase("") && Notification_arr != null) {
                this.notificationConfig = this.Notification_arr.GetNotificatonconfig(this.notificationModel.getNotificationSetting().getZ_actionid_fk());
            }

            this.checkMediaType(this.notificationModel.getNotificationSetting());
        }
    }

    /**
     * The wm null check makes the overlay setup run once per service instance. A null intent, as
     * on a sticky restart, passes a null bundle, so the overlay content is left unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (wm == null) {
            _customview = ((CustomViewCast) ConstantMethod.read(Duplicate_DialogService.this, CustomViewCast.class));
            Integer layout_Id = R.layout.notification_dialog;
            if (_customview != null) {
                layout_Id = _customview.getlayout();
            }
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            myView = layoutInflater.inflate(layout_Id, null);

            // Loaded before bundle is called below, because both the config lookup and the default
            // colors read it.
            Notification_arr = (NotificationConfigArray) ConstantMethod.read(Duplicate_DialogService.this, NotificationConfigArray.class);
            // A full-size translucent overlay. FLAG_NOT_FOCUSABLE leaves key input with the window
            // underneath, and TYPE_PHONE windows require the system alert window permission.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(myView, params);
            Language = ConstantMethod.getLanguage(Duplicate_DialogService.this);
            userInfo = (UserInfo) ConstantMethod.read(Duplicate_DialogService.this, UserInfo.class);
            initilizeDetails();
        }

        this.bundle(intent != null ? intent.getExtras() : null);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * With a config, the overlay is removed at once and the service stops only when the tracking
     * post calls back. AQuery calls back on both success and failure, so the service stops in
     * either case. If building the payload throws, the overlay is still removed and the service
     * stopped. Without a config, it closes without posting.
     */
    public void CloseDialog() {
        if (notificationConfig != null) {
            JSONObject mainData = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("pushId", pushid);
                data.put("ctaId", notificationConfig.getZ_actionid_pk());
                // Records the button's displayed text, which is the title in the user's language.
                data.put("ctaAction", customButton.getText().toString());
                data.put("email", userInfo.getEmail());
                data.put("currentTime", ConstantMethod.getLocalTime());
                data.put(Constant.applicationId, ConstantMethod.getApplicationId(Duplicate_DialogService.this));
                data.put(Constant.deviceId, ConstantMethod.getDeviceId(Duplicate_DialogService.this));
                data.put(Constant.deviceToken, ConstantMethod.getRegistrationId(Duplicate_DialogService.this));
                data.put(Constant.deviceType, "Android");
                mainData.put("data", data);
                mainData.put("api_id", Constant.api_id);
                mainData.put("api_secret", Constant.api_secret);
                mainData.put("request", Constant.trackUserStats);

                AQuery aq = new AQuery(Duplicate_DialogService.this);

                // Pausing the WebView before removing it stops media that is still playing.
                webView.onPause();
                wm.removeView(myView);
                aq.post(ConstantMethod.IsLive(Duplicate_DialogService.this), mainData, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Duplicate_DialogService.this.stopSelf();
                    }
                });

            } catch (Exception e) {
                webView.onPause();
                wm.removeView(myView);
                Duplicate_DialogService.this.stopSelf();
                e.printStackTrace();
            }
        } else {
            webView.onPause();
            wm.removeView(myView);
            Duplicate_DialogService.this.stopSelf();
        }
    }

    /**
     * Every view is looked up by a fixed id even when a custom layout is used, so a custom layout
     * must contain these ids for the later casts and calls to work.
     */
    private void initilizeDetails() {
        if (_customview != null) {
            _customview.getFindviewByaction(myView, In_app_callid.CallbackId.Title.getTypeCode());
        }

        notificationdialog = (LinearLayout) myView.findViewById(R.id.notificationdialog);
        customButton = (Button) myView.findViewById(R.id.customButton);
        closebtn = (ImageButton) myView.findViewById(R.id.closebtn);
        closebutton = (Button) myView.findViewById(R.id.closebutton);
        loadtext = (TextView) myView.findViewById(R.id.loadtext);
        webView = (WebView) myView.findViewById(R.id.tutorialVideoView);
        dialogDescription = (TextView) myView.findViewById(R.id.dialogDescription);
        mediaImageview = (ImageView) myView.findViewById(R.id.mediaImageview);
        media_content = (RelativeLayout) myView.findViewById(R.id.media_content);
        dialogTitle = (TextView) myView.findViewById(R.id.dialogTitle);

        // Default layout: apply the configured colors
        if (_customview == null && Notification_arr != null) {

            int Fontcolor = Color.parseColor(Notification_arr.getAssetSettings()
                    .getFont_color());
            int BgColor = Color.parseColor(Notification_arr.getAssetSettings()
                    .getBg_color());
            int FgColor = Color.parseColor(Notification_arr.getAssetSettings()
                    .getFg_color());

            customButton.setTextColor(Fontcolor);
            closebutton.setBackgroundColor(FgColor);
            notificationdialog.setBackgroundColor(BgColor);
            customButton.setBackgroundColor(FgColor);
            closebutton.setTextColor(Fontcolor);
            loadtext.setTextColor(Fontcolor);
            dialogTitle.setTextColor(Fontcolor);
            dialogDescription.setTextColor(Fontcolor);
        }
        // The media area takes the full width returned by getWidth and half of getHight; e.g. 1080
        // and 1920 give an area of 1080 by 960.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ConstantMethod.getWidth(Duplicate_DialogService.this), (int) (ConstantMethod.getHight(Duplicate_DialogService.this) * 0.50));
        media_content.setLayoutParams(buttonLayoutParams);


        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Duplicate_DialogService.this.CloseDialog();
            }
        });

        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action id "7" composes an email from the stored email asset settings and then
                // closes the overlay. Any other action opens action_value in a browser.
                if (notificationModel.getNotificationSetting().getZ_actionid_fk()
                        .equalsIgnoreCase("7")) {
                    ConstantMethod.sendEmail(Duplicate_DialogService.this,
                            new String[]{Notification_arr.getEmailAssetSettings().getEmail()},
                            Notification_arr.getEmailAssetSettings().getSubject().toString(), Notification_arr.getEmailAssetSettings().getBody().toString());
                    CloseDialog();
                } else {

                    String url = notificationModel.getNotificationSetting().getAction_value();
                    if (url != null) {
                        if (url.length() < 8) {
                            url = "http://" + url;
                        } else {
                            if (!(url.substring(0, 7))
                                    .equalsIgnoreCase("http://")
                                    && !url.regionMatches(true, 0, "https://", 0, 8)) {
                                url = "http://" + url;
                            }
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // A Service context can start an activity only with
                        // FLAG_ACTIVITY_NEW_TASK.
                        browserIntent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);

                        CloseDialog();

                    }

                }
            }
        });
    }


    /**
     * Plays media through an HTML5 video element instead of a native player. The URL is
     * HTML-escaped so that a quote in it cannot end the src attribute early. The loading text is
     * hidden before the page loads.
     */
    public void setWebVideo(String url) {

        loadtext.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        String customHtml;
        try {
            customHtml = "<html><head>"
                    + "<title>Sample</title>"
                    + "</head><body>"
                    + "<video controls height='100%' width='100%'>"
                    + "<source src='" + TextUtils.htmlEncode(url) + "'>"
                    + "</video></body></html>";

            webView.loadData(customHtml, "text/html", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("url", url);
    }


    /**
     * AQuery finds this callback by the name "getVideo" passed in the ajax calls, so its name and
     * its (String, JSONObject, AjaxStatus) signature must stay as they are. It reads the SD stream
     * URL at request.files.h264.sd.url; if any key is missing, it only hides the loading text.
     */
    public void getVideo(String url, JSONObject json,
                         AjaxStatus status) {
        if (json != null) {
            try {
                JSONObject objectrequest = json
                        .getJSONObject("request");
                JSONObject objectfiles = objectrequest
                        .getJSONObject("files");
                JSONObject objectQulity = objectfiles
                        .getJSONObject("h264");
                setWebVideo(objectQulity.getJSONObject("sd").get("url")
                        .toString());
            } catch (Exception e) {
                loadtext.setVisibility(View.GONE);
            }

        } else if (!videoRetried) {
            videoRetried = true;
            AQuery aq = new AQuery(Duplicate_DialogService.this);
            aq.ajax(url, JSONObject.class, Duplicate_DialogService.this,
                    "getVideo");
        } else {
            loadtext.setVisibility(View.GONE);
        }

    }

    /**
     * Only notifications of type "app" show the call-to-action button and media. For other types,
     * both are hidden. The major part of the MIME type, the text before "/", picks the media path:
     * video or audio goes to the WebView, and image goes to Picasso. An empty MIME type hides the
     * media area.
     */
    private void checkMediaType(NotificationSetting notificationDetailsObject) {

        dialogDescription.setText(notificationDetailsObject.getMessage());
        dialogTitle.setText(notificationDetailsObject.getTitle());
        if (notificationModel.getType().equalsIgnoreCase("app")) {
            if (notificationConfig != null) {
                customButton.setVisibility(View.VISIBLE);
                // Uses the English title when Language equals Constant.LANGUAGE_EN, and the French
                // title for any other language.
                customButton.setText(Language.equalsIgnoreCase(Constant.LANGUAGE_EN) ? notificationConfig.getTitle_en() : notificationConfig.getTitle_fr());
            } else {
                customButton.setVisibility(View.GONE);
            }

            if (notificationDetailsObject
                    .getMime_type().equalsIgnoreCase("")) {
                media_content.setVisibility(View.GONE);
            } else {

                media_content.setVisibility(View.VISIBLE);
                loadtext.setVisibility(View.VISIBLE);
                if (notificationDetailsObject
                        .getMime_type().split("/")[0]
                        .equalsIgnoreCase(Constant.video)
                        || notificationDetailsObject
                        .getMime_type().split("/")[0]
                        .equalsIgnoreCase(Constant.audio)) {

                    if (notificationDetailsObject.getVideo_from()
                            .equalsIgnoreCase(Constant.vimeo)) {
                        videoRetried = false;
                        AQuery aq = new AQuery(Duplicate_DialogService.this);

                        // The Vimeo id is the text after the last '/' of the media path; e.g.
                        // "a/b/12345" gives "12345", which is sent to the player config endpoint.
                        String vimeo = notificationDetailsObject.getMediaPath();
                        aq.ajax("https://player.vimeo.com/video/"
                                        + vimeo
                                        .substring(
                                                vimeo.lastIndexOf('/') + 1,
                                                vimeo.length()) + "/config",
                                JSONObject.class, Duplicate_DialogService.this,
                                "getVideo");
                    } else {
                        setWebVideo(notificationDetailsObject
                                .getMediaPath());
                    }
                } else if (notificationDetailsObject
                        .getMime_type().split("/")[0]
                        .equalsIgnoreCase(Constant.image)) {

                    mediaImageview.setVisibility(View.VISIBLE);

                    // Both callbacks hide the loading text, so it disappears whether the image
                    // loads or fails.
                    Picasso.with(this).load(notificationDetailsObject.getMediaPath())
                            .into(mediaImageview, new Callback() {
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
            }
        } else {
            media_content.setVisibility(View.GONE);
            customButton.setVisibility(View.GONE);
            dialogTitle.setText(notificationDetailsObject.getTitle());

        }
    }

}
