/*
 * Shows a rate-the-app prompt unless the user has refused it before. rateApp returns at once when
 * the dontshowagain flag is set in a preferences file named after the package. Otherwise it builds
 * a Dialog from the appirater layout, picking the title style from the Android release, screen
 * density and rotation. Its three buttons open the store page, just close, or save the refusal.
 * The context is kept in the static mContext, which the click listeners read when tapped, so a
 * later rateApp call changes the context seen by an earlier dialog's buttons.
 */
package mivibex.divertidosparawhatsapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivibex.divertidosparawhatsapp.R;

public class AppiraterManager {

    public static Context mContext;
    private static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";

    public static void rateApp(Context packageContext) {
        mContext = packageContext;
        // This file is separate from the default preferences used by PreferencesManager, so the
        // refusal flag is stored apart from the other app settings.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false))
            return;
        // The editor is opened here, before any button exists, so the cancel listener can capture
        // it as a final local and commit through it later.
        final SharedPreferences.Editor editor = prefs.edit();
        final Dialog dialog = new Dialog(mContext);
        // Releases starting with 1., 2.0 or 2.1 always lose the title bar; for example, release
        // 2.1-update1 matches the 2.1 prefix test.
        if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0")
                || Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
                || mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            // On low or medium density screens the title bar is dropped only when the display is
            // rotated 90 or 270 degrees. Other rotations, and all other densities, show
            // rate_title.
            WindowManager windowService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowService.getDefaultDisplay().getRotation();
            if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(mContext.getString(R.string.rate_title));
            }
        } else {
            dialog.setTitle(mContext.getString(R.string.rate_title));
        }
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.appirater, null);
        TextView tv = ll.findViewById(R.id.message);
        tv.setText(mContext.getString(R.string.rate_message));

        Button rateButton = ll.findViewById(R.id.rate);
        rateButton.setText(mContext.getString(R.string.rate_now));
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The appirator_market_url string is used as a format pattern with the package
                // name as its argument, and the result is opened with ACTION_VIEW. No flag is
                // saved, so a later rateApp call shows the prompt again.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        String.format(mContext.getString(R.string.appirator_market_url), mContext.getPackageName()))));
                dialog.dismiss();
            }
        });

        Button rateLaterButton = ll.findViewById(R.id.rateLater);
        rateLaterButton.setText(mContext.getString(R.string.rate_later));
        // The later button only dismisses the dialog; cancel also saves the refusal through the
        // editor opened above, so the dialog is not shown again.
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancelButton = ll.findViewById(R.id.cancel);
        cancelButton.setText(mContext.getString(R.string.rate_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // commit writes synchronously, so the flag is on disk before the dialog closes and
                // the early return in rateApp applies from the next call.
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                editor.commit();
                dialog.dismiss();
            }
        });

        dialog.setContentView(ll);
        // Touches outside the dialog do not close it; the back key is not disabled here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
