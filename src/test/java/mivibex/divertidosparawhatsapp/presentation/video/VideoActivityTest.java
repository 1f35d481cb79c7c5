/*
 * Reaches the video screen as a user would: enter the grid, tap the most viewed video, then build
 * VideoActivity from the Intent that tap started. The tests check playback and the view count,
 * back handling in fullscreen, the alerts shown without YouTube or a network, sharing, and a like
 * made here appearing in the grid after it resumes. mGrid keeps the grid's controller so a test
 * can pause and resume it later.
 */
package mivibex.divertidosparawhatsapp.presentation.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mivibex.divertidosparawhatsapp.AppHost;
import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.presentation.list.GridActivity;

public class VideoActivityTest extends AppHost {

    private ActivityController<GridActivity> mGrid;

    /** Taps the grid's first video, the most viewed, and opens the screen that the tap starts. */
    private VideoActivity watch(boolean youtubeInstalled) {
        // Installing a package under the YouTube app's name makes the screen treat YouTube as
        // present. Without it, VideoActivity shows its no-YouTube alert instead of a player.
        if (youtubeInstalled) {
            PackageInfo youtube = new PackageInfo();
            youtube.packageName = "com.google.android.youtube";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        }
        mGrid = enter();
        ((GridView) mGrid.get().findViewById(R.id.grid)).getChildAt(0).performClick();
        Intent intent = shadowOf(mGrid.get()).getNextStartedActivity();
        // The Intent is replayed into a new controller because Robolectric records started
        // activities without creating them.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Either outcome ends the wait: a player handed to the activity, or an alert explaining
        // why there is none.
        waitUntil(() -> activity.mPlayer != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    @Test
    public void watchPlaysTheVideoAndBackLeavesFullscreenFirst() {
        // Opening the video adds one view on the server; the count is read before and polled
        // after.
        int views = api.count("v2", "views");
        VideoActivity activity = watch(true);
        assertEquals("Caídas épicas en la boda", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Lm8vR2wZq5B", ((YouTubePlayerSupportFragment.Player) activity.mPlayer).videoId);
        waitUntil(() -> api.count("v2", "views") == views + 1);

        // The first back press only leaves fullscreen and keeps the screen open; the second one
        // finishes it.
        activity.mPlayer.setFullscreen(true);
        activity.onBackPressed();
        assertFalse(activity.isFullScreen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutYoutubeOrNetworkTheScreenSaysWhy() {
        VideoActivity activity = watch(false);
        AlertDialog noYoutube = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_youtube_app), shadowOf(noYoutube).getMessage());
        // The positive button finishes the screen and opens the YouTube app's store page.
        noYoutube.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("market://details?id=com.google.android.youtube",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows a different alert carrying the no-internet
        // message, even though YouTube is installed.
        shadowOf(network).setActiveNetworkInfo(null);
        VideoActivity offline = watch(true);
        AlertDialog noInternet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noInternet != noYoutube && noInternet.isShowing());
        assertEquals(offline.getString(R.string.text_no_internet), shadowOf(noInternet).getMessage());
    }

    @Test
    public void shareOffersTitleLinkAndStoreAndPausesThePlayer() {
        VideoActivity activity = watch(true);
        // Sharing pauses playback and wraps a text Intent in a chooser. Its text joins the title,
        // the video url and the store link with " - ", and the server counts one share.
        int shares = api.count("v2", "shares");
        assertTrue(activity.mPlayer.isPlaying());
        activity.findViewById(R.id.share_button).performClick();
        assertFalse(activity.mPlayer.isPlaying());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Caídas épicas en la boda - https://www.youtube.com/watch?v=Lm8vR2wZq5B - "
                + "https://play.google.com/store/apps/details?id=mivibex.divertidosparawhatsapp", text);
        waitUntil(() -> api.count("v2", "shares") == shares + 1);
    }

    @Test
    public void likeOnTheVideoScreenShowsInTheGrid() {
        VideoActivity activity = watch(true);
        int likes = api.count("v2", "likes");
        Button like = activity.findViewById(R.id.like_button);
        assertEquals("Me gusta", like.getText());
        like.performClick();
        assertEquals("Ya no me gusta", like.getText());
        assertTrue(prefs().getFavourites().contains("\"id\":\"v2\""));
        waitUntil(() -> api.count("v2", "likes") == likes + 1);

        // Pausing and resuming the grid runs its onResume, which refreshes the adapter so the
        // first cell's label shows the new like.
        GridView grid = mGrid.pause().resume().get().findViewById(R.id.grid);
        waitUntil(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.like_button)).getText().equals("Ya no me gusta"));

        // Unliking here empties the favourites immediately.
        like.performClick();
        assertEquals("Me gusta", like.getText());
        assertEquals("[]", prefs().getFavourites());
    }
}
