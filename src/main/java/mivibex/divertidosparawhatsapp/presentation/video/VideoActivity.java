/*
 * Plays one video, described by Intent extras, in an embedded YouTube player, with share and like
 * buttons. Creation first checks that the YouTube app is installed; if it is missing, a dialog
 * offers the store and then closes the screen. Otherwise it builds the video from the extras,
 * reports a view to the API, labels the like button from stored favourites, adds the player
 * fragment, and loads the video once the player initializes. mIsFavourite mirrors whether the
 * stored favourites hold this video's URL, and isFullScreen lets Back leave fullscreen before
 * leaving the screen.
 */
package mivibex.divertidosparawhatsapp.presentation.video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.datamodel.Video;
import mivibex.divertidosparawhatsapp.restclient.RequestClient;
import mivibex.divertidosparawhatsapp.util.PreferencesManager;
import mivibex.divertidosparawhatsapp.util.view.BaseActivity;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the player's fullscreen listener, and cleared by Back and by rotation to portrait.
     */
    protected boolean isFullScreen = false;
    /**
     * Null until player initialization succeeds, which is why handleShare checks it.
     */
    protected YouTubePlayer mPlayer;
    private Video mCurrentVideo;
    /**
     * Starts false and is set true by checkFavourite on a match. handleLike flips it after each
     * like or unlike.
     */
    private boolean mIsFavourite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        if (isYoutubeInstalled()) {
            setUpView();
        } else showNoYoutubeDialog();
    }

    protected void initializeHeader(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // If no action bar exists, this throws NullPointerException, which setUpView catches.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    private void setUpView() {
        // Never null, but its fields are null for any missing extras.
        mCurrentVideo = getCurrentVideo();
        // A NullPointerException from header setup finishes the activity. finish only schedules
        // the close, so the rest of setUpView still runs.
        try {
            initializeHeader(mCurrentVideo.getTitle());
            // Records a view on the server. Both callbacks ignore the result.
            RequestClient.getApiService().viewVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response s, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (NullPointerException npe) {
            finish();
        }
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.like_button).setOnClickListener(this);
        // Needs mCurrentVideo and the like button, so it must run after both are set up.
        checkFavourite();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YouTubePlayerSupportFragment playerFragment = new YouTubePlayerSupportFragment();
        transaction.add(R.id.fragmentz, playerFragment);
        transaction.commit();
        // Initialization is asynchronous, and playback starts only from the success callback.
        playerFragment.initialize(getString(R.string.youtube), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
                // When restored is true, the player keeps its previous state, so mPlayer is not
                // assigned and no video is loaded.
                if (!restored) {
                    mPlayer = player;
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean isFullscreen) {
                            isFullScreen = isFullscreen;
                        }
                    });
                    playVideo();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // Any initialization failure is shown as the no-internet dialog, which closes the
                // screen on OK.
                showNoInternetDialog();
            }
        });
    }

    /**
     * Reads the extras "videoID", "videoUrl", "videoTitle" and "videoThumbnail", any of which may
     * be absent and left null.
     */
    private Video getCurrentVideo() {
        Video currentVideo = new Video();
        String id = getIntent().getStringExtra("videoID");
        String url = getIntent().getStringExtra("videoUrl");
        String title = getIntent().getStringExtra("videoTitle");
        String thumb = getIntent().getStringExtra("videoThumbnail");
        currentVideo.set_Id(id);
        currentVideo.setUrl(url);
        currentVideo.setTitle(title);
        currentVideo.setThumbnail(thumb);
        return currentVideo;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow calls the superclass back handling directly, so the fullscreen step in
        // this class's onBackPressed is skipped.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overrideTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, the first Back only exits fullscreen, and a second Back leaves the
        // screen.
        if (isFullScreen) {
            mPlayer.setFullscreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
            overrideTransition();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to portrait is treated as leaving fullscreen, so the next Back closes the
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_button) {
            handleShare();
            // Records a share on the server after the chooser is started. The result is ignored.
            RequestClient.getApiService().shareVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response s, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else if (v.getId() == R.id.like_button) {
            handleLike();
        }
    }

    private void handleShare() {
        // Pauses playback so the video does not keep running behind the share chooser.
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.pause();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The store link is built from this app's package name and appended to both subject and
        // text. For title X and URL U, the text is "X - U - " followed by the store link.
        final String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + storeLink);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mCurrentVideo.getTitle() + " - " + mCurrentVideo.getUrl() + " - " + storeLink);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void playVideo() {
        String youtubeUrl = mCurrentVideo.getUrl();
        // The video id is everything after the first "?v=", so a URL ending in "watch?v=abc123"
        // gives "abc123". Without "?v=", indexOf returns -1 and the substring starts at index 2.
        String youtubeId = youtubeUrl.substring(youtubeUrl.indexOf("?v=") + 3);
        mPlayer.loadVideo(youtubeId);
    }

    public boolean isYoutubeInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed.
            getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showNoYoutubeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_youtube_app));
        // The dialog is not cancelable, so only OK closes it. OK tries to open the store page, and
        // the screen finishes even when no app can handle that link.
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.google.android.youtube"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                        finish();
                        overrideTransition();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showNoInternetDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(getString(R.string.text_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            overrideTransition();
                        }
                    }).create();
            // Back still dismisses the dialog without finishing the screen, but a touch outside
            // does not.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        } catch (WindowManager.BadTokenException e) {
            // Thrown when the window token is no longer valid, so the dialog cannot be shown and
            // the screen simply closes.
            finish();
        }
    }

    /**
     * Scans the stored favourites for this video's URL. The scan only ever sets mIsFavourite to
     * true, then labels the button from the flag.
     */
    private void checkFavourite() {
        String array = PreferencesManager.getInstance(this).getFavourites();
        if (!array.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(array);
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    JSONObject obj = jsonArray.getJSONObject(ii);
                    if (obj.has("url")) {
                        if (obj.get("url").equals(mCurrentVideo.getUrl())) {
                            mIsFavourite = true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateButtonStatus();
    }

    private void updateButtonStatus() {
        if (mIsFavourite) {
            ((Button) findViewById(R.id.like_button)).setText(getString(R.string.action_unlike));
        } else ((Button) findViewById(R.id.like_button)).setText(getString(R.string.action_like));
    }

    /**
     * Chooses add or remove from mIsFavourite, not from the button text.
     */
    private void handleLike() {
        String array = PreferencesManager.getInstance(this).getFavourites();
        if (mIsFavourite) {
            if (!array.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(array);
                    JSONArray newArray = new JSONArray();
                    // Keeps every entry whose URL differs, so all entries for this video are
                    // removed.
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject obj = jsonArray.getJSONObject(ii);
                        if (!obj.get("url").equals(mCurrentVideo.getUrl())) {
                            newArray.put(obj);
                        }
                    }
                    PreferencesManager.getInstance(this).setFavourites(newArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                JSONArray jsonArray;
                if (array.equals("")) {
                    jsonArray = new JSONArray();
                } else jsonArray = new JSONArray(array);
                JSONObject obj = new JSONObject();
                obj.put("url", mCurrentVideo.getUrl());
                obj.put("title", mCurrentVideo.getTitle());
                obj.put("id", mCurrentVideo.get_Id());
                obj.put("thumbnail", mCurrentVideo.getThumbnail());
                jsonArray.put(obj);
                PreferencesManager.getInstance(this).setFavourites(jsonArray.toString());
                // The like request is sent only when adding. Its outcome is only logged.
                RequestClient.getApiService().likeVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        Log.e("LIKE", "SUCCESS");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("LIKE", "ERROR");
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Flips the flag so the next tap does the opposite, then relabels the button from the flag
        // without rereading storage.
        mIsFavourite = !mIsFavourite;
        updateButtonStatus();
    }
}
