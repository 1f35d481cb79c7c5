/*
 * Launches the grid screen once with native graphics and waits for the banner to settle. It then
 * prints every visible non-empty text in the view tree and saves a PNG of the window to
 * target/screen.png, with any open dialog drawn over it.
 */
package mivibex.divertidosparawhatsapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import mivibex.divertidosparawhatsapp.presentation.list.GridActivity;

/**
 * Starts the app in its host as a phone would, prints what its first screen shows and writes a
 * screenshot to target/screen.png: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHost {

    @Test
    public void start() throws Exception {
        GridActivity activity = launch().get();
        LinearLayout banner = activity.findViewById(R.id.bannerAd);
        // Either outcome means the config answer has arrived: the banner is hidden, or it holds
        // the AppBrain placeholder. Without this wait the screenshot could be taken before the
        // banner is decided.
        waitUntil(() -> banner.getVisibility() == View.GONE || banner.getChildAt(0) instanceof AppBrainBanner);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        print(screen);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            System.out.println("--- diálogo");
            print(box);
            // Dims the screen behind the dialog and centres the dialog's own window on it. For
            // example, a 1080 wide screen with a 900 wide box shifts the box right by (1080 - 900)
            // / 2 = 90.
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first. A hidden view is skipped together with its whole subtree, since
     * isShown is false under a hidden parent.
     */
    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
