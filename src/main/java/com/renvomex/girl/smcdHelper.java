/*
 * Static bridge between native game code and the Android side: the native methods at the end are
 * implemented natively, and the public static methods are the calls made in the other direction.
 * Most entry points wrap their work in a Runnable posted to the main looper, so UI and SDK calls
 * run on the main thread whichever thread made the call. Init must run first with an Activity,
 * because the dialogs and IsNetOK use mContext and IsNetOK casts it to Activity. Charge point IDs
 * are registered in order through SetChargePointID and later resolved by index in showPay.
 */
package com.renvomex.girl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.Logger;
import cn.calbefen.fp.en.and.GirlActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Map;

public class smcdHelper {
	private static final String CLASS_TAG = "smcdHelper";
	public static final int REQUEST_CODE_PAY = 0;
	public static Context mContext = null;
	/**
	 * Stays 0 until showInit's posted runnable sets it to 1; GetSDKReady reports it.
	 */
	private static int mSDKReady = 0;
    private static long muid = 0;  
    private static String msid = null;  
    /**
     * Null until SetChannelID stores a value.
     */
    private static String mChannelID = null;
	private static ProgressDialog mProgressDlg = null;
	/**
	 * Positions follow the order of SetChargePointID calls, and duplicates are kept, so after
	 * registering "a" then "b", index 1 resolves to "b".
	 */
	static  ArrayList<String> mChargePointMap=new ArrayList<String>(); 
		
	  public static void Init(Context ctx)
	  {
		mContext = ctx;
	  }
	  
	  public static void Destroy()
	  {
	  }
	  
	  public static void SetSDKReady(int ready)
	  {
		  mSDKReady = ready;
	  }
	  
	  public static int GetSDKReady()
	  {
		  return mSDKReady;
	  }


	/**
	 * The flag is set before InitEndCallback, so native code that calls GetSDKReady inside that
	 * callback already sees 1.
	 */
	public static void showInit() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				SetSDKReady(1);
				InitEndCallback();
			}
		});
	}
	
	public static void showUserCenter() {
 
	}
	
	public static void showPause() {
	 

	}
	
	public static void showPlayersForum() {
	}
	
	public static void showUserFeedback() {
	}
	
	public static void SetChargePointID(String chargePointId) {
		  mChargePointMap.add(chargePointId);
	}
	
	// Routes the purchase to the payment channel named by payType; MyCard is billed in TWD, the others in USD.
	public static void calbefenPay(final String serverId, final String serverName, final String extInfo, final int amount,
			final String roleId, final String roleName, final String roleLevel, final String vipLevel, 
			final String payType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				// Every channel gets the same exchange rate of 10; only the currency differs by
				// branch.
				Integer exchangeRate = 10;
				 String productName = "幻想姬钻石";
				 String union = "趣派";
				 String blance = "0";
				 Map<String, String> otherParams = null;
				Log.v("calbefenPay...", "calbefenPay.............####"+payType);
				MoneyType moneyCurrencyType = MoneyType.USD;
				// payType must be non-null because equals is called on it inside the posted
				// runnable; any string other than the three values matches no branch, so nothing
				// is charged.
				if(payType.equals("GOOGLEPLAY")){
					GirlActivity.instance.googlePlay.pay(serverId, serverName, extInfo, amount, moneyCurrencyType, exchangeRate, productName, roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
				}
				else if(payType.equals("MOL")){
					GirlActivity.instance.mol.pay(serverId, serverName, extInfo, amount, moneyCurrencyType, exchangeRate, productName, roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
				}
				else if(payType.equals("MYCARD")){
					GirlActivity.instance.myCard.pay(serverId, serverName, extInfo, amount, MoneyType.TWD, exchangeRate, productName, roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
				}
								
			}
		});
	}
	
	/**
	 * chargePointIdx must be below the number of registered IDs, or get throws
	 * IndexOutOfBoundsException on the main thread; the method only resolves the ID and logs it.
	 */
	public static void showPay(final int chargePointIdx, final String cooOrderSerial, final String uid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				String chargePointId = mChargePointMap.get(chargePointIdx);		 
				
				Log.v("ZplayPay.pay", "chargePointIdx: "+chargePointIdx+", chargePointId: "+chargePointId);
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike JLogout, which posts its call to the main looper.
	 */
	public static void Login() {
		GirlActivity.instance.calbefen.login();
	}

	public static void JLogout() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{	
				 GirlActivity.instance.calbefen.logout();
			}
		});
	}
	
	/**
	 * Runs on the caller's thread; when the share dialog cannot show link content, the call does
	 * nothing.
	 */
	public static void FaceBookShare(String content,String contentDescription,String contentUrl) {
	     Log.v("FaceBookShare...", "FaceBookShare.............####");
	     if (ShareDialog.canShow(ShareLinkContent.class)) {  
			     ShareLinkContent linkContent = new ShareLinkContent.Builder()  
			         .setContentTitle(content)  
			         .setContentDescription(contentDescription)  
			         .setContentUrl(Uri.parse(contentUrl))  
			         .build();  
			     GirlActivity.instance.shareDialog.show(linkContent);  
	     }  
	 }
	
	/**
	 * Returns the constant 1 whatever the login state.
	 */
	public static int IsUserLogin() {
		return 1;
	}
	
	public static String GetUserLoginId() {
		return "";
	}

	public static void SetChannelID(String cid) {
		mChannelID = cid;
	}

	public static String GetChannelID() {
		return mChannelID;
	}

	/**
	 * Builds and shows the dialog on the calling thread, so that thread needs a looper; the single
	 * button only dismisses it.
	 */
	public static void showDialog(String title, String msg) {
		Log.i(CLASS_TAG, "showDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog,int whichButton) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Confirming and cancelling, for example with the back key, both end in Destroy followed by
	 * the native exitApp.
	 */
	public static void showExitDialog(String title, String msg) {
		Log.i(CLASS_TAG, "showExitDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog,int whichButton) {
				Log.i(CLASS_TAG, "end game");
				dialog.dismiss();
				Destroy();
				exitApp();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				Log.i(CLASS_TAG, "end game");
				dialog.dismiss();
				Destroy();
				exitApp();
			}
		});
		builder.show();
	}

	public static void showProgress(String tips) {
		// A dialog still showing from an earlier call is closed first, so hideProgress can close this one.
		hideProgress();
		mProgressDlg = new ProgressDialog(mContext);
		mProgressDlg.setMessage(tips);
		mProgressDlg.setIndeterminate(true);
		// Not cancelable, so only hideProgress or the next showProgress removes it.
		mProgressDlg.setCancelable(false);
		mProgressDlg.show();
	}
	
	 public static void LoginGameServer(int server) {
	        // Widens the int server number to the long that loginGameServer takes.
	        long id =server;
	        Logger.i("LoginGameServer:"+id);
	        GirlActivity.instance.calbefen.loginGameServer(id);
	    }

	/**
	 * Clearing the field makes repeated calls no-ops.
	 */
	public static void hideProgress() {
		if (mProgressDlg!=null) {
			mProgressDlg.cancel();
			mProgressDlg = null;
		}
	}

	/**
	 * Returns 1 or 0 instead of a boolean for the native caller; with no active network the result
	 * is 0.
	 */
	public static int IsNetOK() {
		boolean isNetOK = false;
		ConnectivityManager cm = (ConnectivityManager) ((Activity) mContext)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) {
			isNetOK = cm.getActiveNetworkInfo().isAvailable();
		}
		Log.v(CLASS_TAG, isNetOK ? "IsNetOK 1" : "IsNetOK 0");
		return isNetOK ? 1 : 0;
	}

	public static int IsSDCardOK() {
		boolean isSDCardOK = false;
		String sdStatus = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts, so a read-only mount reports 0.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			isSDCardOK = true;
		}
		Log.v(CLASS_TAG, isSDCardOK ? "IsSDCardOK 1" : "IsSDCardOK 0");
		return isSDCardOK ? 1 : 0;
	}

	/**
	 * Posting lets native code call this from any thread, since showExitDialog needs the main
	 * looper.
	 */
	public static void ShowNoNetExitDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showExitDialog("提示","请检查网络是否正确连接！");
			}
		});
	}

	public static void ShowNoSDCardExitDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showExitDialog("提示","本游戏需要有SD卡才能正常运行，请安装SD卡！");
			}
		});
	}

	/**
	 * The native methods below are implemented in the native library; InitEndCallback and exitApp
	 * are called from this class.
	 */
	public static native void LeavePlatformCallBack();

	public static native void LoginSuccEndCallback(String muid);

	public static native void exitApp();

	public static native void InitEndCallback();

	public static native void ShareSuccess();

	public static native void PaySuccess();
}
