package com.bralaren.prabhupaymerchant.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralaren.prabhupaymerchant.utils.encryption.AES;

/**
 * PreferencesManager class provides method to manage the preferences for the application
 * through {@link SharedPreferences}.
 */
public class PreferencesManager {


	/**
	 * Keys of the properties defined.
	 */
	private static final String MPIN_PREF = "MP";
	private static final String FINGERPRINT_ENABLED = "FINGERPRINT_ENABLED";
	public static final String CAMERA_ALLOWED_PREF = "CAMERA_ALLOWED_PREF";


	/**
	 * This method set the user mpin in the {@link SharedPreferences}.
	 *
	 * @param context context to get the {@link SharedPreferences}
	 * @param mpin mpin of type {@link String} to be stored
	 */
	public static void setMpin(final Context context, final String mpin) {

		// apply() below writes asynchronously, so a read right after this call sees the new value
		// in memory before it reaches disk.
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		try {
			// The stored value is whatever AES.encrypt returns; if it throws, nothing is written
			// and any earlier PIN stays in place.
			editor.putString(MPIN_PREF, AES.encrypt(mpin));
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method get the user mpin in the {@link SharedPreferences}.
	 *
	 * @param context context to get the {@link SharedPreferences}
	 *
	 * @return mpin of type {@link String}
	 */
	public static String getMpin(final Context context) {

		// A missing entry yields "", which is still passed to AES.decrypt below.
		final String mpin =
				PreferenceManager.getDefaultSharedPreferences(context).getString(MPIN_PREF, "");

		try {
			return AES.decrypt(mpin);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any decrypt failure is reported only by the stack trace, so callers get "" and cannot
		// tell it apart from an unset PIN.
		return "";
	}


	public static void setFingerprintEnabledStatus(final Context context, final boolean isEnabled) {

		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(FINGERPRINT_ENABLED, isEnabled);
		editor.apply();
	}


	public static boolean getFingerprintEnabledStatus(final Context context) {

		// Defaults to false, so fingerprint stays off until setFingerprintEnabledStatus stores
		// true.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FINGERPRINT_ENABLED, false);
	}
}
