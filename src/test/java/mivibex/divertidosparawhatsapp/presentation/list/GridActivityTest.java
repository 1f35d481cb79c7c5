/*
 * Exercises the start screen against the host's API server: the open count and banner, the cookie
 * dialog by time zone, grid loading, liking from a cell, the Intents a tap starts, and the rating
 * prompt on the fifth open. Each test begins with fresh singletons from AppHost. apiDown swaps the
 * client so that later launches in the same test see every request fail.
 */
package mivibex.divertidosparawhatsapp.presentation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import mivibex.divertidosparawhatsapp.AppHost;
import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.presentation.video.VideoActivity;
import mivibex.divertidosparawhatsapp.util.AppiraterManager;

public class GridActivityTest extends AppHost {

    @Test
    public void launchCountsTheOpenAndEndsWithTheAppBrainBanner() {
        LinearLayout banner = launch().get().findViewById(R.id.bannerAd);
        // A single launch runs onCreate once, so a fresh instance counts exactly one open.
        assertEquals(1, prefs().getTimesOpened());
        waitUntil(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AppBrainBanner);

        // When the config request fails, the banner ends hidden instead of holding the AppBrain
        // view.
        apiDown();
        LinearLayout noConfig = launch().get().findViewById(R.id.bannerAd);
        waitUntil(() -> noConfig.getVisibility() == View.GONE);
    }

    @Test
    public void cookieDialogShowsInTheEuUntilClosed() {
        // Madrid triggers the cookie dialog. The neutral button stores consent in the preferences,
        // and the wait polls until that flag flips.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        GridActivity first = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, first.findViewById(R.id.enter_button).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> !prefs().showEuDialog());
        assertEquals(View.VISIBLE, first.findViewById(R.id.enter_button).getVisibility());

        // With consent stored, the next launch shows Enter at once. assertSame proves that no new
        // alert dialog was created.
        assertEquals(View.VISIBLE, launch().get().findViewById(R.id.enter_button).getVisibility());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // With the flag set back to true, a New York zone still skips the dialog, so the flag and
        // the zone both take part in the decision.
        prefs().setShowEuDialog(true);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals(View.VISIBLE, launch().get().findViewById(R.id.enter_button).getVisibility());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void enterLoadsTheFunnyVideosByViews() {
        GridActivity activity = enter().get();
        assertEquals(View.GONE, activity.findViewById(R.id.enter_button).getVisibility());
        GridView grid = activity.findViewById(R.id.grid);
        // The titles follow the server's views sort, highest first. The third cell, whose url is
        // an mp4 link, has no like button.
        String[] titles = {"Caídas épicas en la boda", "El gato que odia los lunes", "Broma en el ascensor",
                "Mi abuela descubre el WhatsApp"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.list_item_title)).getText());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.like_button).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.like_button).getVisibility());

        apiDown();
        prefs().setShowEuDialog(false);
        // Without the API, tapping Enter only raises the no-internet toast, matched here by its
        // Spanish text.
        launch().get().findViewById(R.id.enter_button).performClick();
        waitUntil(() -> "No hay conexión a Internet. Inténtalo de nuevo más tarde."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likeFromTheGridTogglesTheFavourite() throws Exception {
        GridView grid = enter().get().findViewById(R.id.grid);
        // The count is read first because the static server keeps its counts across every test in
        // the same run.
        int likes = api.count("v2", "likes");
        like(grid).performClick();
        // The favourite is stored at once as a JSON array entry with url, title, id and thumbnail.
        // The server count and the button label change later, hence the wait.
        JSONObject favourite = new JSONArray(prefs().getFavourites()).getJSONObject(0);
        assertEquals("https://www.youtube.com/watch?v=Lm8vR2wZq5B", favourite.get("url"));
        assertEquals("Caídas épicas en la boda", favourite.get("title"));
        assertEquals("v2", favourite.get("id"));
        assertEquals(api.url() + "/thumbs/v2.png", favourite.get("thumbnail"));
        waitUntil(() -> api.count("v2", "likes") == likes + 1 && like(grid).getText().equals("Ya no me gusta"));

        // Unliking leaves an empty array, while the server count stays at likes + 1.
        like(grid).performClick();
        assertEquals("[]", prefs().getFavourites());
        waitUntil(() -> like(grid).getText().equals("Me gusta"));
        assertEquals(likes + 1, api.count("v2", "likes"));
    }

    @Test
    public void tapOpensYoutubeInTheVideoScreenAndOthersInTheirApp() {
        GridActivity activity = enter().get();
        GridView grid = activity.findViewById(R.id.grid);
        // Cell 0 holds a YouTube url and starts VideoActivity. Cell 2 holds an mp4 link and starts
        // a plain ACTION_VIEW.
        grid.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("videoID"));
        assertEquals("https://www.youtube.com/watch?v=Lm8vR2wZq5B", video.getStringExtra("videoUrl"));
        assertEquals("Caídas épicas en la boda", video.getStringExtra("videoTitle"));
        assertEquals(api.url() + "/thumbs/v2.png", video.getStringExtra("videoThumbnail"));

        grid.getChildAt(2).performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://videos.example/bromas/ascensor.mp4", other.getDataString());
    }

    @Test
    public void fifthOpenOffersRating() {
        prefs().setShowEuDialog(false);
        // Four launches bring the count to 4, and 4 % 5 is not 0, so no dialog appears yet. The
        // fifth launch makes it 5 and opens the dialog.
        for (int i = 0; i < 4; i++)
            launch();
        assertNull(ShadowDialog.getLatestDialog());
        GridActivity activity = launch().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=mivibex.divertidosparawhatsapp", market.getDataString());

        // Calling rateApp directly shows the dialog whatever the count is. Later closes it and
        // starts nothing.
        AppiraterManager.rateApp(activity);
        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.rateLater).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Button like(GridView grid) {
        return grid.getChildAt(0).findViewById(R.id.like_button);
    }
}
