/*
 * Shows a full-screen overlay window with one push notification's title, message, optional image
 * or video and optional action button. It posts tracking data to the server on close when an
 * action config was found. The first onStartCommand inflates the layout, reads the stored
 * NotificationConfigArray and UserInfo, adds the view through WindowManager and wires the buttons
 * in initilizeDetails. Every start then passes its intent extras to bundle, which picks the
 * matching NotificationConfig and gives the notification's setting to checkMediaType to fill the
 * view. Vimeo media goes through an asynchronous config request, and getVideo turns the reply into
 * a stream URL for setWebVideo.
 */
package com.teltara.source.service;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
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
import com.teltara.source.model.NotificationConfig;
import com.teltara.source.model.NotificationConfigArray;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationSetting;
import com.teltara.source.model.UserInfo;
import com.teltara.source.utils.BundleConstant;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class DialogService extends Service{
    private Button closebutton, customButton;
    private TextView dialogTitle, dialogDescription;
    NotificationDetailsObject notificationModel;
    TextView loadtext;
    WebView webView;
    LinearLayout notificationdialog;
    String pushid, Language;
    ImageView mediaImageview;
    ImageButton closebtn;
    RelativeLayout media_content;
    ProgressDialog process = null;
    View  myView;
    /**
     * Null until the first onStartCommand adds the overlay, so it also marks whether the view and
     * its widgets already exist.
     */
    WindowManager wm;
    ArrayList<NotificationConfig> configsArr;
    private VideoView tutorialVideoView;
    private ArrayList<NotificationDetailsObject> notificationArrayList;
    Integer type = -1;
    private ArrayList<NotificationDetailsObject> arNotificationList = new ArrayList<NotificationDetailsObject>();
    UserInfo userInfo;
    Bundle bundle = null;
    NotificationConfigArray Notification_arr;
    NotificationConfig notificationConfig = null;
    /**
     * Limits the Vimeo config request to one retry. checkMediaType clears it before each new
     * request.
     */
    boolean videoRetried;

    public DialogService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Binds a new notification to the already inflated view, so onStartCommand must have run
     * initilizeDetails first. A null bundle leaves the view as it was. A non-null bundle must
     * carry a NOTIFICATIONMODEL, because its setting is read unconditionally.
     */
    @TargetApi(21)
    public void bundle(Bundle b) {
        bundle = b;
        if(bundle!=null) {
            pushid = bundle.getString(BundleConstant.PUSH_ID, "");
            notificationModel = (NotificationDetailsObject) bundle.getSerializable(BundleConstant.NOTIFICATIONMODEL);
            // A config is looked up only for a non-empty push id and when the stored config array
            // could be read. Without one, checkMediaType hides the action button and CloseDialog
            // skips the tracking post.
            if (!pushid.equalsIgnoreCase("") && Notification_arr != null)
                notificationConfig = Notification_arr.GetNotificatonconfig(notificationModel.getNotificationSetting().getZ_actionid_fk());
            checkMediaType(notificationModel.getNotificationSetting());
        }
    }
    /**
     * Repeated starts reuse the one overlay and only replace its content through bundle.
     * START_STICKY_COMPATIBILITY asks the system to restart the service after it is killed, in
     * which case intent may be null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(wm==null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.notification_dialog, null);
            Notification_arr = (NotificationConfigArray) ConstantMethod.read(this, NotificationConfigArray.class);
            // MATCH_PARENT in both directions with a translucent format makes the overlay cover
            // the screen. FLAG_NOT_FOCUSABLE keeps key input going to the window underneath.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.addView(myView, params);
            Language = ConstantMethod.getLanguage(this);
            userInfo = (UserInfo) ConstantMethod.read(this,UserInfo.class);
            // Must follow addView and the reads above, because it looks up widgets in myView and
            // colours them from Notification_arr.
            initilizeDetails();
        }

        bundle(intent != null ? intent.getExtras() : null);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * With a config, the overlay is removed at once and stopSelf waits for the tracking post's
     * callback. That callback runs whatever the response status is. Without a config, or when
     * building the request throws, the service stops immediately. ctaAction records the button's
     * current label.
     */
    public void CloseDialog(){
        if(notificationConfig!=null) {
            JSONObject MaindataObject = new JSONObject();
            try {
                JSONObject mainDataobj = new JSONObject();
                mainDataobj.put("pushId", pushid);
                mainDataobj.put("ctaId", notificationConfig.getZ_actionid_pk());
                mainDataobj.put("ctaAction", customButton.getText().toString());
                mainDataobj.put("email", userInfo.getEmail());
                mainDataobj.put("currentTime", ConstantMethod.getLocalTime());
                mainDataobj.put(Constant.applicationId, ConstantMethod.getApplicationId(this));
                mainDataobj.put(Constant.deviceId, ConstantMethod.getDeviceId(this));
                mainDataobj.put(Constant.deviceToken, ConstantMethod.getRegistrationId(this));
                mainDataobj.put(Constant.deviceType,"Android");
                MaindataObject.put("data",mainDataobj);
                MaindataObject.put("api_id", Constant.api_id);
                MaindataObject.put("api_secret", Constant.api_secret);
                MaindataObject.put("request", Constant.trackUserStats);
                AQuery aq = new AQuery(this);
                // Pauses the WebView's processing before its window is detached.
                webView.onPause();
                wm.removeView(myView);
                aq.post(ConstantMethod.IsLive(this), MaindataObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        stopSelf();
                    }
                });

            } catch (Exception e) {
                webView.onPause();
                wm.removeView(myView);
                stopSelf();
                e.printStackTrace();
            }
        }else {
            webView.onPause();
            wm.removeView(myView);
            stopSelf();
        }
    }

    /**
     * Starts from the default colours #555555 text, #FFFFFF background and #007336 buttons. When
     * the config array was read, it overrides them with the asset settings. Those strings must be
     * in a form Color.parseColor accepts, such as #RRGGBB, or it throws.
     */
    private void initilizeDetails() {
        int Fontcolor = Color.parseColor("#555555");
        int BgColor = Color.parseColor("#FFFFFF");
        int FgColor = Color.parseColor("#007336");

        if(Notification_arr!=null){
            Fontcolor = Color.parseColor(Notification_arr.getAssetSettings().getFont_color());
            BgColor = Color.parseColor(Notification_arr.getAssetSettings().getBg_color());
            FgColor = Color.parseColor(Notification_arr.getAssetSettings().getFg_color());

        }
        notificationdialog = (LinearLayout) myView.findViewById(R.id.notificationdialog);
        notificationdialog.setBackgroundColor(BgColor);
        customButton = (Button) myView.findViewById(R.id.customButton);
        customButton.setTextColor(Fontcolor);
        customButton.setBackgroundColor(FgColor);
        closebtn = (ImageButton) myView.findViewById(R.id.closebtn);
        closebutton = (Button) myView.findViewById(R.id.closebutton);
        closebutton.setTextColor(Fontcolor);
        closebutton.setBackgroundColor(FgColor);
        loadtext = (TextView) myView.findViewById(R.id.loadtext);
        loadtext.setTextColor(Fontcolor);
        webView = (WebView) myView.findViewById(R.id.tutorialVideoView);
        dialogDescription = (TextView) myView.findViewById(R.id.dialogDescription);
        dialogDescription.setTextColor(Fontcolor);
        mediaImageview = (ImageView) myView.findViewById(R.id.mediaImageview);
        media_content = (RelativeLayout) myView.findViewById(R.id.media_content);
        dialogTitle = (TextView) myView.findViewById(R.id.dialogTitle);
        dialogTitle.setTextColor(Fontcolor);

        // Gives the media area the full screen width and half the screen height, for example 1080
        // by 960 on a 1080x1920 display.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ConstantMethod.getWidth(DialogService.this), (int) (ConstantMethod.getHight(DialogService.this) * 0.5));
        media_content.setLayoutParams(buttonLayoutParams);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored config array the action button only closes the overlay. When
                // the action URL is null nothing happens and the overlay stays open.
                if(Notification_arr!=null) {
                    // action id 7 opens the e-mail composer, anything else opens the action URL
                    if (notificationModel.getNotificationSetting().getZ_actionid_fk().equalsIgnoreCase("7"))
                        ConstantMethod.sendEmail(DialogService.this, new String[]{Notification_arr.getEmailAssetSettings().getEmail()}, Notification_arr.getEmailAssetSettings().getSubject().toString(), Notification_arr.getEmailAssetSettings().getBody().toString());
                    else {
                        String url = notificationModel.getNotificationSetting().getAction_value();
                        if (url != null) {
                            if (url.length() < 8) {
                                url = "http://" + url;
                            } else if (!url.substring(0, 7).equalsIgnoreCase("http://") && !url.regionMatches(true, 0, "https://", 0, 8)) {
                                url = "http://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(browserIntent);
                            // The browser is started first, then the overlay closes and the
                            // tracking post reads the button label.
                            CloseDialog();
                        }
                    }
                }else
                    CloseDialog();


            }
        });
    }
    /**
     * Plays media in the WebView through an HTML video element instead of the unused VideoView.
     * htmlEncode escapes quotes in the URL so it cannot end the src attribute early. JavaScript
     * and plugins are enabled for the player.
     */
    public void setWebVideo(String url){
        loadtext.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        String customHtml;
        try {
            customHtml = "<html><head><title>Sample</title></head><body><video controls height='100%' "
                    + "width='100%'><source src='" + TextUtils.htmlEncode(url) + "'></video></body></html>";

            webView.loadData(customHtml, "text/html", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("url",url);
    }
    /**
     * AQuery calls this by name through reflection with the url, the parsed JSON and the status.
     * It must stay public with this signature. A null JSON means the request failed, and the same
     * URL is requested once more. A second failure, or JSON without the request.files.h264.sd.url
     * path, only hides the loading text.
     */
    public void getVideo(String url, JSONObject json, AjaxStatus status) {

        if (json != null) {
            try {
                setWebVideo(json.getJSONObject("request").getJSONObject("files").getJSONObject("h264").getJSONObject("sd").get("url").toString());
            } catch (Exception e) {
                loadtext.setVisibility(View.GONE);
            }
        } else if (!videoRetried) {
            // request failed: ask once more
            videoRetried = true;
            AQuery aq = new AQuery(this);
            aq.ajax(url, JSONObject.class, this, "getVideo");
        } else {
            loadtext.setVisibility(View.GONE);
        }
    }
    /**
     * Only "app" notifications show media and the action button; any other type shows just the
     * title and message. The action button needs a config, and its label is title_en when the
     * language is Constant.LANGUAGE_EN, otherwise title_fr.
     */
    private void checkMediaType(NotificationSetting notificationDetailsObject) {
        dialogDescription.setText(notificationDetailsObject.getMessage());
        dialogTitle.setText(notificationDetailsObject.getTitle());
        if(notificationModel.getType().equalsIgnoreCase("app")) {
            if(notificationConfig!=null){
                customButton.setVisibility(View.VISIBLE);
                customButton.setText(Language.equalsIgnoreCase(Constant.LANGUAGE_EN)?notificationConfig.getTitle_en():notificationConfig.getTitle_fr());
            }else
                customButton.setVisibility(View.GONE);
            // An empty mime type means there is no media, so the whole media area is hidden.
            if (notificationDetailsObject.getMime_type().equalsIgnoreCase("")) {
                media_content.setVisibility(View.GONE);

            } else {
                media_content.setVisibility(View.VISIBLE);
                loadtext.setVisibility(View.VISIBLE);
                // Only the part before the slash is compared, so "video/mp4" is matched by
                // "video". Video and audio share the WebView player, and image types use the
                // ImageView.
                if (notificationDetailsObject.getMime_type().split("/")[0].equalsIgnoreCase(Constant.video)||notificationDetailsObject.getMime_type().split("/")[0].equalsIgnoreCase(Constant.audio)) {
                    if (notificationDetailsObject.getVideo_from().equalsIgnoreCase(Constant.vimeo)) {
                        // fetch the Vimeo player config to get a direct stream URL
                        videoRetried = false;
                        AQuery aq = new AQuery(this);
                        String vimeo = notificationDetailsObject.getMediaPath();
                        // The id is everything after the last slash of the media path, so
                        // ".../video/12345" gives "12345" and the request goes to the player
                        // config for that id.
                        String id = vimeo.substring(vimeo.lastIndexOf('/') + 1, vimeo.length());
                        aq.ajax("https://player.vimeo.com/video/" + id + "/config", JSONObject.class, this, "getVideo");

                    } else {
                        setWebVideo(notificationDetailsObject.getMediaPath());

                    }
                } else if (notificationDetailsObject.getMime_type().split("/")[0].equalsIgnoreCase(Constant.image)) {
                    mediaImageview.setVisibility(View.VISIBLE);
                    // The loading text is hidden whether Picasso loads the image or fails.
                    Picasso.with(this).load(notificationDetailsObject.getMediaPath()).into(mediaImageview,new Callback() {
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
