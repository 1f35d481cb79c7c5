package mivibex.divertidosparawhatsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mivibex.divertidosparawhatsapp.presentation.list.GridActivity;
import mivibex.divertidosparawhatsapp.restclient.RequestClient;
import mivibex.divertidosparawhatsapp.restclient.RequestInterface;
import mivibex.divertidosparawhatsapp.util.PreferencesManager;
import retrofit.RestAdapter;
import videosapi.VideosApiServer;

/**
 * Does the host's part for the app under Robolectric: the videos API stand-in on a loopback port
 * with api.url pointing at it, Picasso's provider, and a fresh start of the app's singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * Static, so only the first test starts a server and later tests reuse it. The view, like and
     * share counts it keeps carry over, so tests read a count before acting.
     */
    protected static VideosApiServer api;

    @Before
    public void host() throws Exception {
        if (api == null) {
            api = new VideosApiServer();
            System.setProperty("api.url", api.url());
        }
        // The field names must match the private fields exactly; reflection fails at run time
        // otherwise. Clearing the client also undoes an apiDown from an earlier test.
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instancia", null);
        ReflectionHelpers.setStaticField(RequestClient.class, "sApiClient", null);
        // Registered in every test, because Robolectric builds a new application for each test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Points the app at a path the API does not serve, so that every call fails. */
    protected static void apiDown() {
        // Every path under /down has one segment more than the server's routes expect, so each
        // call gets a 404 and fails.
        ReflectionHelpers.setStaticField(RequestClient.class, "sApiClient", new RestAdapter.Builder()
                .setEndpoint(api.url() + "/down").build().create(RequestInterface.class));
    }

    protected static PreferencesManager prefs() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static ActivityController<GridActivity> launch() {
        return Robolectric.buildActivity(GridActivity.class).setup();
    }

    /** Opens the grid with cookies already accepted, taps Enter and waits for the four videos. */
    protected static ActivityController<GridActivity> enter() {
        prefs().setShowEuDialog(false);
        ActivityController<GridActivity> grid = launch();
        grid.get().findViewById(R.id.enter_button).performClick();
        GridView cells = grid.get().findViewById(R.id.grid);
        // The stub data holds four videos in this category.
        waitUntil(() -> cells.getChildCount() == 4);
        return grid;
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    protected static void waitUntil(BooleanSupplier done) {
        // 250 rounds of 20 ms of looper time give 5 s. The real 20 ms sleep lets replies from
        // background threads arrive before the next round.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
