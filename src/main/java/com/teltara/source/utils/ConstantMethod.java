/*
 * Static helpers shared across the SDK. GetNotification builds the status-bar notification whose
 * tap opens the registered activity with the push id and model as extras. read and write persist
 * Serializable objects as files named after their class. The rest store and fetch registration
 * data, the API base URL, dialog colours and the notification activity in the "MyPrefs"
 * SharedPreferences, or read device id, UTC time and screen size.
 */
package com.teltara.source.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.service.DialogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConstantMethod {
    private static ObjectMapper mapper = null;
    private static final Lock lock = new ReentrantLock();

    /**
     * The intent comes from GetNotificationActivity, so it opens the class stored by
     * SetNotificationActivity or the app's launcher activity.
     */
    public static Notification GetNotification(Context context, NotificationDetailsObject notificationObj, String pushid) {

        Intent intent = GetNotificationActivity(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BundleConstant.PUSH_ID,pushid);
        intent.putExtra(BundleConstant.NOTIFICATIONMODEL,notificationObj);
        // A time-based request code gives each notification its own PendingIntent. With flags 0,
        // an equal intent and the same code would return the existing PendingIntent with the
        // earlier notification's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,0);

        Notification myNotification = new NotificationCompat.Builder(context)
                // Set Icon
                .setSmallIcon(Constant.APP_ICON).setAutoCancel(Constant.IS_AUTOCANCLE)
                        // Set Title
                .setContentTitle(notificationObj.getNotificationSetting().getTitle())
                .setContentIntent(pIntent)
                        // Set Text
                .setContentText(notificationObj.getNotificationSetting().getPush_message())
                .build();

        return myNotification;
    }
    /**
     * Creates one shared ObjectMapper on first use and returns it afterwards.
     * WRITE_NULL_MAP_VALUES is turned off, so map entries whose value is null are left out when
     * serializing.
     */
    public static synchronized ObjectMapper getMapper() {
        if (mapper != null)
            return mapper;

        try {
            lock.lock();

            if (mapper == null) {
                mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
            }

            lock.unlock();
        } catch (Exception ex) {
            if (ex != null) {
                Log.e("LOG_TAG", "Mapper Initialization Failed. Exception :: " + ex.getMessage());
            }
        }
        return mapper;
    }
    /**
     * The chooser is started with FLAG_ACTIVITY_NEW_TASK because the caller may be a service. The
     * context is expected to be the DialogService, which is closed right after. Any other context
     * makes the cast throw, and the catch only logs it.
     */
    public static void sendEmail(Context context, String[] TO,String Subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,Subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ((DialogService)context).CloseDialog();
        } catch (Exception ex) {
            Log.d("ds",""+ex);

        }
    }
    /**
     * Returns the telephony device id, or falls back to ANDROID_ID when that is null. Any
     * exception, such as a SecurityException without phone-state permission, yields "".
     */
    public static String getDeviceId(Context c) {
        String deviceId;
        try {
            final TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(
                        c.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }
    /**
     * Reads files_dir/serlization/<SimpleName>.ser, the file write creates for an object of that
     * runtime class. Any listed failure, including a missing file, returns null, so callers must
     * handle null. The cast is unchecked and erased, so a type mismatch only throws where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T read(Context context,Class file_name) {
        T ReturnClass=null;
        File direct = new File(context.getFilesDir().getAbsolutePath()+File.separator+"serlization");
        FileInputStream file = null;
        try {
            file = new FileInputStream(direct+File.separator+
                    file_name.getSimpleName()+".ser");
            ObjectInputStream input = new ObjectInputStream(file);
            ReturnClass = (T) input.readObject();
            input.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ReturnClass;
    }
    /**
     * Creates the directory if needed and overwrites the file named after the object's runtime
     * class. The object must be Serializable; an I/O failure is only logged.
     */
    public static <T> void write(Context context, T nameOfClass) {

        File direct = new File(context.getFilesDir().getAbsolutePath()+File.separator+"serlization");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        ObjectOutput out;
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(direct+File.separator+
                    nameOfClass.getClass().getSimpleName()+".ser");
            out = new ObjectOutputStream(file);
            out.writeObject(nameOfClass);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Formats the current instant in UTC as yyyy-MM-dd HH:mm:ss, not in the device's zone.
     */
    public static String getLocalTime(){
        SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tz.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tz.format(Calendar.getInstance().getTime());
    }

    /**
     * Stores the API base URL under "Islive": the live URL when IsLive is true, otherwise the demo
     * one.
     */
    public static void setUrl(Boolean IsLive, Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Islive", IsLive ? "http://live.example/app/source/api/index.php":"http://demo.example/new-app/source/api/index.php");
        editor.commit();
    }
    /**
     * Returns the URL saved by setUrl. It returns the demo URL when setUrl has never run.
     */
    public static String IsLive(Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("Islive", "http://demo.example/new-app/source/api/index.php");
    }
    /**
     * These three values are read back by getRegistrationId, getUserId and getApplicationId.
     */
    public static void saveRegisterId(Context context, String regId, String UserId, String applicationId){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putString(Constant.USER_ID, UserId);
        editor.putString(Constant.applicationId, applicationId);
        editor.commit();
    }
    /**
     * The fully qualified class name is stored so GetNotificationActivity can load it with
     * Class.forName.
     */
    public static void SetNotificationActivity(Context context, Class classes) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constant.ClassName, classes.getName());
        editor.commit();
    }
    /**
     * An unset preference gives an empty name, which Class.forName also rejects, so it ends in the
     * same launcher fallback.
     */
    public static Intent GetNotificationActivity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String classname=prefs.getString(Constant.ClassName, "");
        Class classDefined=null;
        try {
            classDefined = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // fall back to the app's launcher activity when no class was registered
        return classDefined != null ? new Intent(context, classDefined):context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
    /**
     * Returns Constant.LANGUAGE_EN when nothing is stored or reading the preferences throws.
     */
    public static String getLanguage(Context context){
        String Language=Constant.LANGUAGE_EN;
        try{
            SharedPreferences userDetailSharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_USER_DETAILS, Context.MODE_PRIVATE);
            Language = userDetailSharedPreferences.getString(Constant.LANGUAGE, Constant.LANGUAGE_EN);
        }catch (Exception ex){
        }
        return Language;
    }

    /**
     * Saved as an int under its own key, like the button and font colours below.
     */
    public static void  saveBackgroundColorDialog(Context context, Integer color){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Dialog_Color", color);
        editor.commit();
    }

    public static void  saveButtonColorDialog(Context context, Integer color){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Dialog_Button_Color", color);
        editor.commit();
    }
    public static void  saveFontColorDialog(Context context, Integer color){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Dialog_Font_Color", color);
        editor.commit();
    }
    /**
     * Blank input is rejected even if the pattern would match it. A null input throws at the
     * matcher.
     */
    public static boolean CheckEmail(String Stremail){
        Pattern pattern = Pattern.compile(Constant.regExpn,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(Stremail);
        return ((!Stremail.trim().equalsIgnoreCase("")) && matcher.matches());
    }
    public static String getApplicationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String applicatioid = prefs.getString(Constant.applicationId, "");
        if (applicatioid.isEmpty()) {
            return "";
        }else
            return applicatioid;
    }
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String usreid = prefs.getString(Constant.USER_ID, "");
        if (usreid.isEmpty()) {
            return "";
        }else
            return usreid;
    }
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String token = prefs.getString("regId", "");
        if (token.isEmpty()) {
            return "";
        }
        return token;
    }
    /**
     * Width and height come from the current display metrics in pixels. DialogService uses them to
     * size its media area.
     */
    public static int getWidth(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return  displayMetrics.widthPixels;
    }
    public static int getHight(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return  displayMetrics.heightPixels;
    }



}
