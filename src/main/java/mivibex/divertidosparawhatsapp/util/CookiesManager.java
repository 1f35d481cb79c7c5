/*
 * Decides whether to show a cookie notice and shows it. shouldShowDialog combines a country guess
 * from isEU with the stored flag in PreferencesManager. showDialog opens a non-cancelable
 * AlertDialog whose single button clears that flag and then calls showEnterButton on the
 * GridActivity. isEU guesses EU residence from the SIM country, the network country and the
 * default time zone, and leans towards true whenever a check throws or cannot decide.
 */
package mivibex.divertidosparawhatsapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.util.TimeZone;

import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.presentation.list.GridActivity;

public class CookiesManager {


    /**
     * This reads the same flag that the close button below sets to false, so the dialog keeps
     * being offered to EU users until the user closes it once.
     */
    public static boolean shouldShowDialog(Activity context) {
        return isEU(context) && PreferencesManager.getInstance(context).showEuDialog();
    }

    public static void showDialog(final GridActivity activity) {

        // When the activity is finishing, nothing is shown and showEnterButton is not called
        // either.
        if (activity.isFinishing())
            return;

        TextView textView = new TextView(activity);
        textView.setPadding(10, 5, 10, 5);
        textView.setText(R.string.cookies_mensaje);
        // LinkMovementMethod makes the links inside the cookies_mensaje text clickable in the
        // plain TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(activity)
                .setTitle("Cookies")
                .setCancelable(false)
                .setView(textView)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNeutralButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is saved before showEnterButton runs, so shouldShowDialog
                        // returns false from then on.
                        PreferencesManager.getInstance(activity).setShowEuDialog(false);
                        activity.showEnterButton();
                    }
                }).show();


    }

    private static boolean isEU(Activity activity) {
        boolean isEuUser = true; // ante la duda pedimos permiso
        // resultado de SIM y red, usado solo si la zona horaria no decide
        boolean simOrNetworkEU = false;

        try {
            TelephonyManager
                    tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A SIM country code counts only when it is exactly two characters; a null code, or
            // one of any other length, leaves the result false.
            String simCountry = tm.getSimCountryIso();
            // Analizamos las SIM
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                if (EUCountry.contains(simCountry.toUpperCase())) {
                    Log.i("Union Europea", "is EU User (sim)");
                    simOrNetworkEU = true;
                } else {
                    simOrNetworkEU = false;
                }
            }
        } catch (Exception e) {
            // Any exception here, for example from a null TelephonyManager, makes the SIM step
            // count as EU.
            simOrNetworkEU = true;
        }

        try {

            // Comprobamos por el operador de red
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is read only for phone types other than CDMA and NONE. This step
            // can only switch the result to true, never back to false.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    if (EUCountry.contains(networkCountry.toUpperCase())) {
                        Log.i("Union Europea", "is EU User (network)");
                        simOrNetworkEU = true;
                    }
                }
            }
        } catch (Exception e) {
            simOrNetworkEU = true;
        }


        try {
            // Three cases follow. An id shorter than ten characters, such as utc, leaves isEuUser
            // true. A longer id containing euro, such as europe/madrid, also keeps it true
            // whatever the SIM and network said. Any other longer id, such as america/new_york,
            // lets the SIM and network result decide.
            String timeZoneId = TimeZone.getDefault().getID().toLowerCase();
            if (timeZoneId.length() >= 10) {
                // Es muy laxo
                if (timeZoneId.contains("euro")) {
                    Log.i("Union Europea", "is EU User (time)");
                } else {
                    isEuUser = simOrNetworkEU;
                }

            }
        } catch (Exception e) {

        }

        if (!isEuUser) {
            Log.i("Union Europea", "NOT is EU User!!!!");
        }

        return isEuUser;
    }


    /**
     * Codes are matched case-insensitively against the constant names, so contains("es") and
     * contains("ES") both return true, and a null value returns false.
     */
    private enum EUCountry {
        AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB, GF, PF, TF, EL, UK, ME, IS, AL, RS, TR, MK;
        public static boolean contains(String value) {
            for (EUCountry c : EUCountry.values())
                if (c.name().equalsIgnoreCase(value))
                    return true;
            return false;
        }
    }


}
