/*
 * Keeps portal URL fragments in mutable static strings, reads strings from the app's default
 * shared preferences, and shows a message to the user. Preferences and URL fragments are reached
 * statically, while showMessage needs the single instance from getInstance.
 */
package com.raldazo.app.albboxapp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Toast;

/**
 * Singleton Portal Instance
 *
 */

public class PortalConfig {

    /**
     * Both prefixes end at the username query parameter, so callers must append a username value
     * after them.
     */
    public static String xtreamUrl = "http://portal.one.example:2500/get.php?username=";
    public static String playerApiUrl = "http://portal.two.example:8001/player_api.php?username=";
    public static String m3uSuffix = "&type=m3u&output=ts";

    private static PortalConfig instance = null;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PortalConfig getInstance() {
        // Created on first call, then reused.
        if (instance == null) {
            instance = new PortalConfig();
        }

        return instance;
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    void showMessage(Context context, View view, String message) {
        // API 21 and later show a long Snackbar on the given view; older devices show a short
        // Toast from context, leaving view unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpannableStringBuilder snackbarText = new SpannableStringBuilder();
            snackbarText.append(message);

            Snackbar mySnackbar = Snackbar.make(view, snackbarText, Snackbar.LENGTH_LONG);
            mySnackbar.show();
        } else {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


}
