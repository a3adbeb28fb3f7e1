/*
 * Connects an app to a push-notification backend. intilizeFramework stores the caller's context,
 * user, sender id, listeners and application id in static fields, then registers with GCM on a
 * background task. When a registration id arrives, registerUserForPushNotification posts the
 * device to the server. If the reply parses, it saves the ids, sends the user info, loads the SDK
 * configuration and fetches the notification list, then notifies the SetRegisterUser listener.
 * Every server call wraps a "data" object with api_id, api_secret and a request name, and posts it
 * with AQuery to the URL from ConstantMethod.IsLive. The static state is shared by every instance,
 * so intilizeFramework has to run before the calls that read it.
 */
package com.teltara.source.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltara.source.Interface.LocationCallbackFramWork;
import com.teltara.source.Interface.NotificationList;
import com.teltara.source.Interface.SetRegisterUser;
import com.teltara.source.R;
import com.teltara.source.model.NotificationConfigArray;
import com.teltara.source.model.NotificationDetailsObjectArraylist;
import com.teltara.source.model.NotificationUserId;
import com.teltara.source.model.UserInfo;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;
import com.teltara.source.utils.GPSTracker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/*--------------------------TeltaRa private framework class---------------------------
 * This class can not be access by developer. it is used for 
 * internal functionality with teltara
 *--------------------------------------------------------------------------------------*/

public class TeltaRaPrivateFreamwork implements LocationCallbackFramWork {
 
    /**
     * Set by intilizeFramework. callNotificationList, UpdateUserInfo, the registration steps and
     * the Location toast all read ids and show output through this context, not through any
     * context argument they are given.
     */
    public static Context mContext;
    /**
     * Created lazily on the first background registration and reused after that. UnRegisterGCM
     * uses its own local instance instead.
     */
    public static GoogleCloudMessaging gcm;
    /**
     * Written by the background registration. If gcm.register throws, this keeps its previous
     * value, which is null on a first attempt, and onPostExecute then skips the server
     * registration.
     */
    public static String regId;
    public static String applicationId;
    public static UserInfo userInfo;
    public static SharedPreferences sharedpreferences;
    /**
     * Notified once server registration finishes, whether or not the reply could be parsed. Both
     * intilizeFramework and the SetRegisterUser setter replace it.
     */
    public static SetRegisterUser SetRegisterUserInf;
    public static NotificationList notificationList;
 
    /**
     * Returns the id stored by GCMRegistrar. When that id is empty, it returns the
     * device_not_register string resource instead, so callers never get an empty string.
     */
    private String GetGCMRegisterID(Context context) {
        String registerId = GCMRegistrar.getRegistrationId(context);
        if (TextUtils.isEmpty(registerId)) {
            registerId = context.getResources().getString(R.string.device_not_register);
        }
        return registerId;
    }

    /**
     * Writes a static Constant field directly, so the value lasts for the process and needs no
     * context. The dialog colours below go through ConstantMethod with a context instead.
     */
    public static void SetInboxTopColor(int ColorCode){
    	Constant.COLOR_TOP_INBOX = ColorCode;
    }
    
    /*************************************************************************************
    *Description:     This method is used for set notification dialog background color
    *Parameters:      Context, int
    *Return type:     Void
    **************************************************************************************/
    
    public static void SetNotificationDialogColor(Context context, int ColorCode){
    	ConstantMethod.saveBackgroundColorDialog(context, ColorCode);
    }
    
    /**************************************************************************************
    *Description:     This method is used for set notification dialog button color
    *Parameters:      Context, int
    *Return type:     Void
    ***************************************************************************************/
    
    public static void SetNotificationButtonColor(Context context, int ColorCode){
    	ConstantMethod.saveButtonColorDialog(context, ColorCode);
    }
    
    /**************************************************************************************
    *Description:     This method is used for set dialog font color
    *Parameters:      Context, int
    *Return type:     Void
    ***************************************************************************************/
    
    public static void SetNotificationFontColor(Context context, int ColorCode){
    	ConstantMethod.saveFontColorDialog(context, ColorCode);
    }
    
    public void SetRegisterUser(SetRegisterUser onsetRegisterUser){
    	// The field is static, so setting it through an instance replaces the listener for all
    	// instances, including the one passed to intilizeFramework.
    	this.SetRegisterUserInf = onsetRegisterUser; 
    }
    
    public void setNotificationListActivity(NotificationList onnotification){
    	notificationList = onnotification;
    	// The listener must also be a Context, such as an Activity that implements
    	// NotificationList; otherwise the cast throws ClassCastException. The list is requested as
    	// soon as the listener is set.
    	callNotificationList((Context) onnotification, onnotification);
    }
    
    /**************************************************************************************
    *Description:     This method is used for starting location tracking
    *Parameters:      Context
    *Return type:     Void
    ***************************************************************************************/
     
    public void SetLocation(Context context){
    	
    	GPSTracker gps = new GPSTracker(context);
    	// Location fixes come back to this instance through Location(). If neither GPS nor network
    	// can supply a location, the settings alert is shown instead.
    	gps.setOnLocation(TeltaRaPrivateFreamwork.this);
    	
    	// Check if GPS enabled
        if(!gps.canGetLocation()){
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
           gps.showSettingsAlert();
        } 
    }
  
    /*************************************************************************************
    *Description        :       This method is used for initilize the framework 
    *Parameters         :       Context, UserInfo, String senderId, SetRegisterUser
    *Return type        :       Void
    **************************************************************************************/
    
    public static void intilizeFramework(final Context context, UserInfo user, final String sender_id, 
    		final SetRegisterUser onsetRegisterUser, NotificationList notificationListActivityInf,final String application_id,boolean isLive){
    	
    	// Sets the live or test mode first, so that the IsLive URL used by the registration
    	// request later points to the chosen server.
    	ConstantMethod.setUrl(isLive, context);
    	applicationId = application_id;
    	userInfo = user;
    	mContext = context;
    	Constant.SENDER_ID = sender_id;
    	SetRegisterUserInf = onsetRegisterUser;
    	notificationList = notificationListActivityInf;
    	
    	// Registration runs asynchronously, so this method returns before any id exists. The
    	// server steps follow in onPostExecute.
    	registerInBackground();
    }
  
    /*************************************************************************************
    *Description         :This method is used for call notification list
    *Parameters          :Context, NotificationList
    *Return type         :Void
    **************************************************************************************/
   
    public static void callNotificationList(final Context context,NotificationList notificationListActivityInf){
    
    	final NotificationList finalNotificationListActivityInf = notificationListActivityInf;
    	// A null listener means no request is sent at all.
    	if(notificationListActivityInf != null){
    
    		JSONObject mainData = new JSONObject();
	    	// The device id, user id and registration id are read through mContext, so they come
	    	// from what was stored during registration.
	    	String deviceId = ConstantMethod.getDeviceId(mContext);
	    	
	    	try{
	    		
	    	JSONObject data = new JSONObject();
	    	data.put("userId", ConstantMethod.getUserId(mContext));
	    	data.put(Constant.applicationId, applicationId);
	    	data.put(Constant.deviceId, deviceId);
	    	data.put(Constant.deviceToken, ConstantMethod.getRegistrationId(mContext));
	    	data.put(Constant.deviceType,"Android");
	    
	    	mainData.put("data",data);
	    	mainData.put("api_id",Constant.api_id);
	    	mainData.put("api_secret",Constant.api_secret);
	    	mainData.put("request",Constant.retrieveNotifications);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    	AQuery aq = new AQuery(context);
	    	aq.post(ConstantMethod.IsLive(context), mainData, JSONObject.class, 
	    			new AjaxCallback<JSONObject>(){
	    		@Override
	    		public void callback(String url, JSONObject json, AjaxStatus status){
	    			
	    			try{
	    				// The reply is expected as {"data": {...}}, and that inner object is
	    				// mapped to NotificationDetailsObjectArraylist. A null reply after a
	    				// network failure throws here and falls into the catch.
	    				NotificationDetailsObjectArraylist returnClass = 
	    						ConstantMethod.getMapper().readValue(json.getJSONObject("data").toString(), 
	    								NotificationDetailsObjectArraylist.class);
	    				
	    				finalNotificationListActivityInf.GetNotification(json, returnClass.getNotificationDetailsObjects());
	    				
	    			}catch(Exception e){
	    				// A null reply, a missing "data" key or a mapping error all reach the
	    				// listener as (null, null) instead of leaving it without a call.
	    				finalNotificationListActivityInf.GetNotification(null, null);
	    				e.printStackTrace();
	    			}
	    			
	    		}
	    	});
    	}
    }
  
    /*************************************************************************************
    *Description:       This method is used for setting notification values"
    *Parameters         :int, boolean
    *Return type        :Void
    **************************************************************************************/
    
    public void NotificationBuilder(int Appicon,boolean IsAutoCancle){
    	// Both values go into static Constant fields, so they apply to every notification built
    	// later in the process.
    	Constant.APP_ICON = Appicon;
    	Constant.IS_AUTOCANCLE = IsAutoCancle;
    }
    
    /*************************************************************************************
    *Description         :This method is used for set the notification intent class
    *Parameters          :Context,Class
    *Return type         :Void
    **************************************************************************************/
   
    public static void SetNotificationIntentClass(final Context context,Class class_name) throws Exception{
    	// isAssignableFrom accepts the class itself or any subclass. For example, passing a
    	// Service class reaches the RuntimeException branch, which is unchecked even though the
    	// method declares Exception.
    	if(Activity.class.isAssignableFrom(class_name) || FragmentActivity.class.isAssignableFrom(class_name)){
    		ConstantMethod.SetNotificationActivity(context, class_name);
    	}else{
    		throw new RuntimeException("Exception:User can pass those class which is extends 'Activity' or 'Fragment activity' class");
    	}
   
    }
    
    /*************************************************************************************
	  Description         :This method is unregister GCM notification service
	  Parameters          :Context
 	  Return type         :void
    **************************************************************************************/

    public static void UnRegisterGCM(Context context){
    	// This local instance shadows the static gcm field.
    	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    	
    	try{
    	    // Unregister the Device to the GCM Server.
    		gcm.unregister();
    		// This sits in the same try as gcm.unregister, so an IOException there skips the
    		// GCMRegistrar unregister.
    		GCMRegistrar.unregister(context);
    	}catch(IOException e){
    	    System.out.println("Error Message: " + e.getMessage());
    	}
    	
    	//remove the saved regId
    	SharedPreferences mySPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mySPrefs.edit();
    	editor.remove("regId");
    	editor.commit();
  
    }
    /*************************************************************************************
    	Description         :This method is used to call the API for application config initially when 
  	  						user start application
    	Parameters          :Context
  	    Return type         :void
    ***************************************************************************************/
      
    public static void GetConfigcallAction(final Context context){
    	
    	JSONObject mainData = new JSONObject();
    	try{
	    	JSONObject data = new JSONObject();
	    	String applicationid = ConstantMethod.getApplicationId(context);
	    	if(!applicationid.equalsIgnoreCase("")){
	    		data.put(Constant.applicationId, applicationid);
	    	}else{
	    		throw new RuntimeException("Exception:Application has been not initialization  with sdk.please initialize framework by calling 'intilizeFramework()' method.");
	    	}
	    	
	    	mainData.put("data",data);
	    	mainData.put("api_id",Constant.api_id);
	    	mainData.put("api_secret",Constant.api_secret);
	    	mainData.put("request",Constant.loadSdkConfigurations);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	AQuery aq = new AQuery(context);
    	aq.post(ConstantMethod.IsLive(context), mainData, JSONObject.class, 
    			new AjaxCallback<JSONObject>(){
    		@Override
    		public void callback(String url, JSONObject json, AjaxStatus status){
    			NotificationConfigArray returnClass = null;
    			try {
					// The configuration is nested two levels deep, as data.data. It is written
					// only when mapping succeeds, so a failed or null reply leaves the previously
					// stored configuration in place.
					returnClass = ConstantMethod.getMapper().readValue(json.getJSONObject("data").getJSONObject("data").toString(), NotificationConfigArray.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (returnClass != null)
					ConstantMethod.write(context, returnClass);
    		}
    	});
    }
	
    /*************************************************************************************
    *Description         :This method is used to update the user information"
    *Parameters          :Context, UserInfo
    *Return type         :void
    ***************************************************************************************/
	
	@SuppressWarnings("static-access")
	public static void UpdateUserInfo(final Context context,final UserInfo userInfo) throws Exception{
    	
    	JSONObject mainData = new JSONObject();
    	try{
	    	JSONObject data = new JSONObject();
	    	String applicationid = ConstantMethod.getApplicationId(context);
	    	String userid = ConstantMethod.getUserId(context);
	    	// Both ids are read from ConstantMethod's stored values. In this class they are saved
	    	// by registerUserForPushNotification after a parsed server reply.
	    	if(!applicationid.equalsIgnoreCase("") && !userid.equalsIgnoreCase("")){
	    		data.put(Constant.applicationId, applicationid);
	    		data.put("userId",userid);
	    		// With a null userInfo, only applicationId and userId are sent. First name, last
	    		// name and alias are required; the other fields are sent only when non-null.
	    		if(userInfo != null){
	    			if(userInfo.getFirstName() != null){
	    				data.put("firstName", userInfo.getFirstName());
	    			}else{
	    				throw new RuntimeException("Exception:Please provide user`s firstname");
	    			}
	    			if(userInfo.getLastName() != null){
	    				data.put("lastName", userInfo.getLastName());
	    			}else{
	    				throw new RuntimeException("Exception:Please provide user`s lastname");
	    			}
	    			// Email is optional. A null value is skipped, but a non-null value that fails
	    			// CheckEmail throws.
	    			if(userInfo.getEmail() != null && ConstantMethod.CheckEmail(userInfo.getEmail())){
	    				data.put("email", userInfo.getEmail());
	    			}else if(userInfo.getEmail() != null){
	    				throw new RuntimeException("Exception:User`s email id not properly.");
	    			}
	    			if(userInfo.getClient_id_alias() != null){
	    				data.put("client_id_alias", userInfo.getClient_id_alias());
	    			}else{
	    				throw new RuntimeException("Exception:User`s alias id not set properly.");
	    			}
	    			if(userInfo.getPhone() != null){
	    				data.put("phone", userInfo.getPhone());
	    			}
	    			if(userInfo.getAddress() != null){
	    				data.put("address", userInfo.getAddress());
	    			}
	    			if(userInfo.getCity() != null){
	    				data.put("city", userInfo.getCity());
	    			}
	    			if(userInfo.getState() != null){
	    				data.put("state", userInfo.getState());
	    			}
	    			if(userInfo.getPostalCode() != null){
	    				data.put("postalCode", userInfo.getPostalCode());
	    			}
	    		}
	    	}else{
	    		throw new RuntimeException("Exception:Application has been not initialization  with sdk.please initialize framework by calling 'intilizeFramework()' method.");
	    	}
	    	
	    	mainData.put("data",data);
	    	mainData.put("api_id",Constant.api_id);
	    	mainData.put("api_secret",Constant.api_secret);
	    	mainData.put("request",Constant.updateUserInfo);
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	
    	AQuery aq = new AQuery(mContext);
    	aq.post(ConstantMethod.IsLive(context), mainData, JSONObject.class, 
    			new AjaxCallback<JSONObject>(){
    		@Override
    		public void callback(String url, JSONObject json, AjaxStatus status){
    			// User info is written locally only when the reply carries "data". A null reply
    			// from a failed request skips the write.
    			if (json != null && json.has("data"))
    				ConstantMethod.write(context, userInfo);
    		}
    	});
    }
	
   	/*************************************************************************************
	  Description         :This method is register GCM notification service
	  Parameters          :
	  Return type         :void
	**************************************************************************************/

    private static void registerInBackground(){
        // gcm.register blocks on the network, so it runs in doInBackground. onPostExecute then
        // continues on the main thread with the result.
        new AsyncTask<Void, Void, String>() {
        	
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try{
                	
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    
                    // A successful registration overwrites the static regId that onPostExecute and
                    // the save step read.
                    regId = gcm.register(Constant.SENDER_ID);
                    msg = "Device registered, registration ID=" + regId;
                    
                }catch (IOException ex) {
                	
                    msg = "Error :" + ex.getMessage();
                    Log.d("RegisterActivity", "Error: " + msg);
                    
                }
                
                Log.d("RegisterActivity", "AsyncTask completed: " + msg);
                
                return msg;
            }
            
           	@Override
            protected void onPostExecute(String msg) {
           		
           		// Server registration starts only once an id exists, so a failed GCM registration
           		// produces no server call.
           		if (regId != null)
           			registerUserForPushNotification(regId, mContext);
 
            }
        }.execute(null, null, null);

    }

	@Override
	public void Location(Location location) {
		// Each fix is logged and shown as a toast through mContext, so this needs
		// intilizeFramework to have run first.
		Log.d("dsad", ""+location);
		
		Toast.makeText(mContext, ""+location, Toast.LENGTH_SHORT).show();
	}
	
	private static void SetDialog(){
		
	}
	
	 	/*************************************************************************************
	     Description         :This method is used to set the notification Register User
	     Parameters          :String, Context
	     Return type         :void
	   **************************************************************************************/
	      
	    private static void registerUserForPushNotification(final String deviceToken,final Context context){
	    	
	    	// Builds the same envelope as the other calls, with the registerDevice request name
	    	// and the fresh token.
	    	JSONObject mainData = new JSONObject();
	    	JSONObject data = new JSONObject();
	    	try{
	    		String deviceId = ConstantMethod.getDeviceId(mContext);
	    		data.put(Constant.applicationId, applicationId);
	    		data.put(Constant.deviceId, deviceId);
	    		data.put(Constant.deviceToken, deviceToken);
	    		data.put(Constant.deviceType,"Android");
	    	
		    	mainData.put("data",data);
		    	mainData.put("api_id",Constant.api_id);
		    	mainData.put("api_secret",Constant.api_secret);
		    	mainData.put("request",Constant.registerDevice);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    	AQuery aq = new AQuery(context);
	    	aq.post(ConstantMethod.IsLive(context), mainData, JSONObject.class, 
	    			new AjaxCallback<JSONObject>(){
	    		@Override
	    		public void callback(String url, JSONObject json, AjaxStatus status){
	    			NotificationUserId returnClass = null;
	    			try {
						// The server user id is nested as data.data and mapped to
						// NotificationUserId.
						returnClass = ConstantMethod.getMapper().readValue(json.getJSONObject("data").getJSONObject("data").toString(), NotificationUserId.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If parsing fails, the listener still receives the raw reply, and the save,
					// update, config and list steps are all skipped.
					if (returnClass == null) {
						if (SetRegisterUserInf != null)
							SetRegisterUserInf.OnRegisterUser(url, json, status);
						return;
					}
					// regId here is the same value that onPostExecute passed in as deviceToken.
					// The user id saved here is what UpdateUserInfo and callNotificationList read
					// next.
					ConstantMethod.saveRegisterId(mContext, regId, returnClass.getUser_id(), applicationId);
					try {
						// UpdateUserInfo's validation exceptions are caught here, so missing user
						// fields do not stop the config and list requests.
						if(userInfo != null)
							UpdateUserInfo(mContext, userInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after saveRegisterId because GetConfigcallAction reads the stored
					// application id. callNotificationList likewise reads the stored user and
					// registration ids.
					GetConfigcallAction(mContext);
					callNotificationList(mContext, notificationList);
					// The listener is called last, after the three follow-up requests have been
					// posted but not necessarily answered.
					if(SetRegisterUserInf != null){
						SetRegisterUserInf.OnRegisterUser(url, json, status);
					}
	    		}
	    	});
	    	
	    }
}
