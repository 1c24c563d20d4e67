/*
 * Hosts the Unity player and keeps the launch state that native helpers read back: launch time, a
 * session id, notification extras and a launch URL. onCreate registers the activity with
 * NativeData before anything else, then records the time, fetches a session id and reads the
 * intent extras. onNewIntent swaps in the new intent and reads the extras again, and onResume
 * forwards the query of a VIEW intent to Unity. Permission results are reported to Unity as fixed
 * message names. shareThroughOtherApp splits an '@'-delimited message and shares through WhatsApp
 * when it is installed, otherwise as plain text.
 */
package com.bralanor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bralanor.nativefeatures.deviceInfo.GetDeviceDetails;
import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.GuestLogin;
import com.bralanor.nativefeatures.utils.LocalStorageUtility;
import com.bralanor.nativefeatures.utils.NativeData;
import com.bralanor.nativefeatures.utils.NativeUtility;
import com.bralanor.sessionid.SessionID;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

//Define a Unity Player Activity
public class MainGameActivity extends UnityPlayerActivity {
    /**
     * Wall-clock milliseconds taken in onCreate; it is not reset when a new intent arrives.
     */
    private long launchTime;
    /**
     * Empty until generateSessionID runs in onCreate, and replaced each time generateSessionID is
     * called.
     */
    private String sessionId = "";
    private boolean isNotifLaunch = false;
    private String notifRef = "";
    private String notiCode = "";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Done first so that helpers which call NativeData.getActivity(), such as
        // GetDeviceDetails, can reach this activity.
        NativeData.setActivity(this);
        launchTime = System.currentTimeMillis();
        generateSessionID();
        System.out.println("the generate session id onCreate called");
        pushNotificationRelated();
    }
    
    /**
     * Reads the launch extras, on create and on each new intent. A missing "ref" resets to empty
     * and a missing "notiflaunch" resets to false, but a missing "code" leaves notiCode at its
     * current value. Any exception is swallowed, so launch continues with these defaults.
     */
    private  void pushNotificationRelated(){
    	try {
    		Bundle bundle = getIntent().getExtras();
    		if (bundle != null) {
    			if (bundle.containsKey("ref"))
    				notifRef = bundle.getString("ref");
    			else
    				notifRef = "";

    			if (bundle.containsKey("notiflaunch"))
    				isNotifLaunch = bundle.getBoolean("notiflaunch");
    			else
    				isNotifLaunch = false;
    			
    			if (bundle.containsKey("code"))
    				notiCode = bundle.getString("code");
    		}
    	} catch (Exception e) {

    	} 
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() in pushNotificationRelated and onResume would keep
        // returning the first launch intent.
        setIntent(intent);
        pushNotificationRelated();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account-chooser result is forwarded; results for other request codes, such as
        // the share requests, get no handling here.
        if (requestCode == NativeData.CHOOSE_ACCOUNT_REQUEST_CODE) {
        	GuestLogin.getInstance().onActivityResult(resultCode, data);
        }
    }
    
    public long getLaunchTime(){
    	return launchTime;
    }
    
    public void generateSessionID() {
    	System.out.println("the generate session id ");
    	// Each call replaces the stored id with whatever SessionID.getSessionId returns.
    	sessionId = SessionID.getSessionId(); 
    	 System.out.println("the generate session id next"+sessionId);

    }
    
    public String getSessionID() {
    	  System.out.println("the generate session id getSessionID called");
    	return sessionId;
    }
    
    
    public String getGCMID()
    {
    	// Returns whatever LocalStorageUtility holds under the key "GCMTOKEN".
    	return LocalStorageUtility.getStringValue("GCMTOKEN");
    }
    
    public boolean isNotifLaunch()
    {
    	return isNotifLaunch;
    }
    
    public String notifRef()
    {
    	return notifRef;
    }
    
    public String notiCode()
    {
    	return notiCode;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		
		switch (requestCode) {
		case 23:{
			// An empty grant array, as after a cancelled dialog, takes the else branch and reports
			// STOREAGENO.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				EngineCallBackSystem.getInstance().callToUnity("STOREAGEYES", null);
			}else{
				EngineCallBackSystem.getInstance().callToUnity("STOREAGENO", null);
			}
			break;
		}
		case 24:{
			break;
		}
		case 25: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Unity receives the "id,type" string built by getIMEIorMACWithType, for example
				// "00000000112394521950,5" when the Wi-Fi MAC is used.
				EngineCallBackSystem.getInstance().callToUnity("DEVICEIDYES", GetDeviceDetails.getIMEIorMACWithType(this));
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				if(permissions.length > 0){
					NativeUtility.onRead_Phone_PermissionDenied(permissions[0]);
				}
			}
			break;
		}
		case 1: {
        	// There is no break here, so control falls into default, which only breaks.
        	EngineCallBackSystem.getInstance().callToUnity("MULTIPLEPERMISSONSASKED", null);
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, so the same URL is stored and sent again each time the
		// activity resumes while that VIEW intent is current.
		if (getIntent() != null
				&& getIntent().getAction() != null
				&& getIntent().getAction().equalsIgnoreCase(
						Intent.ACTION_VIEW)) {
			Uri data = getIntent().getData();
			if (data != null) {
				// getQuery() gives only the part after '?', or null when the URI has no query, and
				// that null is passed on as it is.
				String url = data.getQuery();
				NativeData.setLaunchURL(url);
				EngineCallBackSystem.getInstance().callToUnity("LAUNCH_URL", url);
			}
		}
	}
	
	// Allow user to choose which application he want to share the image/text
	public void shareThroughOtherApp(String msg) {
		String[] strSplit = msg.split("@");
		String whatsappTitle = strSplit[0];
		String path = strSplit[1];
		String image_text = strSplit[2];
		String text = strSplit[3];
		String request_code = strSplit[4];
		if(appInstalledOrNot(this, "com.whatsapp")){	
			shareImageOnWhatsapp(this, whatsappTitle,path, image_text,request_code);
		}else {
			shareInfoWithOther(this, text,image_text,whatsappTitle ,request_code);
	} 
   }
	
	
	private boolean appInstalledOrNot(Activity objContext,String uri) {
	    PackageManager pm = objContext.getPackageManager();
	    boolean app_installed = false;
	    try {
	        // Throws NameNotFoundException when the package is absent; when it is present, the
	        // enabled flag decides the result, so a disabled WhatsApp counts as not installed.
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = pm.getApplicationInfo(uri, 0).enabled;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}

   // Share only on whatsapp
	public void shareImageOnWhatsapp(Activity objContext, String whatsappTitle,String path, String msg,String request_code) {
		String imgPath = "";
		// For whatsapp invites
		imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.bralanor.ultimaterummy.playstore/files/ReferImg/" + path;

		Intent whatsapp_intent = new Intent(Intent.ACTION_SEND);
		if (imgPath != null && !imgPath.isEmpty()) {
			whatsapp_intent.setType("image/*");
			whatsapp_intent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(objContext, objContext.getPackageName() + ".fileprovider", new File(imgPath)));
			// Without this grant, WhatsApp could not open the content URI.
			whatsapp_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}else{
			whatsapp_intent.setType("text/plain");
		}
		whatsapp_intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		whatsapp_intent.setPackage("com.whatsapp");
		// A request code that is not an integer throws NumberFormatException before anything is
		// launched.
		objContext.startActivityForResult(Intent.createChooser(whatsapp_intent, whatsappTitle),Integer.parseInt(request_code));
    }
	
	// Share text with other apps
	public void shareInfoWithOther(Activity objContext, String text,String msg,String whatsappTitle,String request_code) {
	    // Sends only text, with the title as subject and started directly rather than through a
	    // chooser.
	    Intent sharing_intent = new Intent(Intent.ACTION_SEND);
	    sharing_intent.setType("text/plain");
	    sharing_intent.putExtra(Intent.EXTRA_SUBJECT, whatsappTitle);
	    sharing_intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
	    objContext.startActivityForResult(sharing_intent,Integer.parseInt(request_code));
    }

}
