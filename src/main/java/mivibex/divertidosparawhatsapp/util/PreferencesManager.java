/*
 * Wraps the app's default SharedPreferences in a process-wide singleton. It offers typed getters
 * and setters for a launch counter, a first-open flag, the cookie-notice flag, an open-from-rate
 * flag and a favourites string. Each setter commits synchronously. When a key was never written,
 * the defaults are zero launches, first open and notice both true, open-from-rate false, and
 * favourites empty.
 */
package mivibex.divertidosparawhatsapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesManager {

    /**
     * Created on the first getInstance call and kept afterwards. Later calls ignore their context
     * argument and reuse the one given first.
     */
    protected static PreferencesManager instancia;
    protected SharedPreferences sharedPreferences;
    protected Context context;

    private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    /**
     * Note the key pairing: isFirstOpen uses PREFERENCES_FIRST_TIME, while showEuDialog and
     * setShowEuDialog use PREFERENCES_FIRST_OPEN. The key strings themselves must stay exactly as
     * spelled, or stored values will be lost.
     */
    private final String PREFERENCES_FIRST_TIME = "preferences_first_time";
    private final String PREFERENCES_OPEN_FROM_RATE = "preferences_horoscope_from_rate";
    private final String PREFERENCES_FAVOURITES = "prefrences_new_favourites";

    protected PreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static PreferencesManager getInstance(Context context) {
        if (instancia == null) {
            instancia = new PreferencesManager(context);
        }
        return instancia;
    }

    public int getTimesOpened() {
        return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
    }
    public void incrementTimesOpened() {
        int timesOpened = getTimesOpened();
        // Stores the current count plus one, so a stored 4 becomes 5. The first call after install
        // writes 1, because the missing key reads as 0.
        sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED, timesOpened + 1).commit();
    }
    public boolean isFirstOpen() {
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_TIME, true);
    }
    public void setNotFirstOpen() {
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_TIME, false).commit();
    }

    public boolean showEuDialog() {
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);
    }

    public void setShowEuDialog(boolean show) {
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, show).commit();
    }

    public boolean isOpenFromRate() {
        return sharedPreferences.getBoolean(PREFERENCES_OPEN_FROM_RATE, false);
    }

    public void setOpenFromRate(boolean openFromRate) {
        sharedPreferences.edit().putBoolean(PREFERENCES_OPEN_FROM_RATE, openFromRate).commit();
    }

    public String getFavourites() {
        // Returns the empty string when nothing has been saved; the layout of the stored text is
        // left to callers.
        return sharedPreferences.getString(PREFERENCES_FAVOURITES, "");
    }

    public void setFavourites(String favourites) {
        sharedPreferences.edit().putString(PREFERENCES_FAVOURITES, favourites).commit();
    }
}
