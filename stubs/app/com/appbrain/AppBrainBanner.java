// Stand-in for the AppBrain SDK's banner (an ad service, not served here): a plain banner
// placeholder.
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    public AppBrainBanner(Context context) {
        super(context);
        // Fixed text here, unlike the SDK banner, which loads ads.
        setText("Publicidad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x30, 0x5F, 0xA0));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
