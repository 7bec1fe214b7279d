// Stand-in for the MyCard payment SDK's DeviceInformation (tw.com.mycard.paymentsdk.baseLib): the device's id.
package tw.com.mycard.paymentsdk.baseLib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInformation {

	private final Activity activity;

	public DeviceInformation(Activity activity) {
		this.activity = activity;
	}

	/** ANDROID_ID, or else an id made once and kept in the app's preferences. */
	public String getDeviceID() {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = activity.getSharedPreferences("mycard_device", Activity.MODE_PRIVATE);
		id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("id", id).commit();
		}
		return id;
	}
}
