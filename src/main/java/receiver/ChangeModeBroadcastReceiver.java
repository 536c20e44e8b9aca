/*
 * Receives connectivity broadcasts and switches shared static flags between online and offline
 * states. When Wi-Fi reports a usable SSID or mobile data is connected, a network-state-changed
 * broadcast runs transferMode at most once per 3-second window, guarded by IS_GOT_WIFI_NAME. When
 * neither is connected, offlineMode clears the ping flags and shows the wrong-connection view.
 * State is shared through static fields on this class, Cloudstringers, PingInternetAsync and
 * PingCardAsync.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import com.cyvaNor.Cloudstringers;

import controller.ping.PingCardAsync;
import controller.ping.PingInternetAsync;

import define.Mode;

import ui.actionbar_activity.Introduction;

import utils.Connectivity;
import utils.Utils;

/**
 * This class is used to monitor connection for WIFI and MOBILE NETWORK
 *
 */
public class ChangeModeBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so each constructor call overwrites it and the last receiver built decides the mode
	 * for all instances.
	 */
	public static int mode;
	public static boolean IS_GOT_WIFI_NAME;
	public static boolean IS_WIFI_TURNED_ON;
	
	/**
	 * Construct mode
	 */
	public ChangeModeBroadcastReceiver(int mode) {
		ChangeModeBroadcastReceiver.mode = mode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An SSID counts as usable only when it is non-null, longer than one character and not a
		// placeholder such as "<unknown ssid>" or "0x"; mobile data passes without any SSID check.
		if ((Connectivity.isConnectedWifi(context)
				&& getWifiName(context) != null
				&& !getWifiName(context).equals("")
				&& !getWifiName(context).equals(" ")
				&& !getWifiName(context).contains("<unknown ssid>")
				&& !getWifiName(context).equals("0x")
				&& getWifiName(context).length() > 1)
				|| Connectivity.isConnectedMobile(context)
				) {
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				// Acts as a debounce: the first broadcast sets the flag, and any broadcast in the
				// next 3000 ms falls to the else branch instead of calling transferMode again.
				if (!IS_GOT_WIFI_NAME) {
					IS_GOT_WIFI_NAME = true;
					// Leaving offline mode also records that Wi-Fi came back, through
					// IS_WIFI_TURNED_ON.
					if(Cloudstringers.IS_IN_OFFLINE_MODE) {
						Cloudstringers.IS_IN_OFFLINE_MODE = false;
						IS_WIFI_TURNED_ON = true;
					}
					transferMode(context);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							IS_GOT_WIFI_NAME = false;
						}
					}, 3000);
				}
				else {
					// Within the debounce window, a switched-off Wi-Fi radio puts the app back
					// into offline mode.
					if(!Utils.isWifiTurnedOn(context)) {
						Cloudstringers.IS_IN_OFFLINE_MODE = true;
					}
				}
			}
		} else {
			// The activity is paused before the offline state is applied, and the auto-login check
			// is then re-armed so it can run again on reconnect.
			Cloudstringers.onPauseStatus(context);
			offlineMode(context);
			Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = false;
		}
	}

	/**
	 * Get WIFI name
	 *
	 * @param context The context
	 */
	private String getWifiName(Context context) {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = manager.getConnectionInfo();

		return wifiinfo.getSSID();
	}

	/**
	 * Go to Cloudstringers class or Introduction class by mode
	 *
	 * @param context The context
	 */
	private void transferMode(Context context) {
		// Any mode other than introduction resumes the main activity's status and flags a resume
		// if that activity is visible.
		if (mode != Mode.introduction) {
			if (Cloudstringers.IS_ACTIVITY_CLOUDSTRINGERS_BE_VISIBLE) {
				Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS = true;
			}

			Cloudstringers.onResumeStatus();
		} else {
			Introduction.IS_IN_ACTIVITY_INTRODUCTION = true;
		}
	}

	/**
	 * Set data of class "PingInternetAsync.noConnection" and "PingInternetAsync.loadDataMode" to offline mode
	 *
	 * @param context The context
	 */
	private void offlineMode(Context context) {
		PingInternetAsync.IS_CONNECTED_TO_INTERNET = false;
		PingCardAsync.IS_CONNECTED_TO_CARD = false;
		PingInternetAsync.noConnection(context);
		if (Cloudstringers.mLlWrongConnection != null) {
			Cloudstringers.mLlWrongConnection.setVisibility(View.VISIBLE);
		}
		PingInternetAsync.loadDataMode(context);
	}
}
