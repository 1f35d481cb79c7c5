/*
 * Runs the start screen. On each creation it counts the open, may offer the rating dialog, and
 * requests the remote config for the banner. It then shows either the cookie dialog or the Enter
 * button. Tapping Enter hides the button and requests the divertidos category sorted by views into
 * a new GridAdapter. handleItemClick turns a tapped video into an Intent. The config and video
 * requests answer through Retrofit callbacks, so the banner and the grid fill in after onCreate
 * has returned.
 */
package mivibex.divertidosparawhatsapp.presentation.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.datamodel.Config;
import mivibex.divertidosparawhatsapp.datamodel.Video;
import mivibex.divertidosparawhatsapp.presentation.video.VideoActivity;
import mivibex.divertidosparawhatsapp.restclient.RequestClient;
import mivibex.divertidosparawhatsapp.util.AppiraterManager;
import mivibex.divertidosparawhatsapp.util.CookiesManager;
import mivibex.divertidosparawhatsapp.util.PreferencesManager;
import mivibex.divertidosparawhatsapp.util.view.BaseActivity;

/**
 * Start screen: asks for cookie consent, then shows the most viewed funny videos as a grid.
 */
public class GridActivity extends BaseActivity {

    private RecyclerView mGrid;
    private Button mEnterButton;
    private GridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        mGrid = findViewById(R.id.grid);
        mEnterButton = findViewById(R.id.enter_button);
        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first means it cannot be tapped again to start a second
                // request while the first is still pending.
                mEnterButton.setVisibility(View.GONE);
                loadVideos();
            }
        });

        // The counter is incremented before the check, so every fifth creation offers rating: the
        // first open gives 1 % 5 = 1 and no dialog, and the fifth gives 5 % 5 = 0.
        PreferencesManager preferences = PreferencesManager.getInstance(this);
        preferences.incrementTimesOpened();
        if (preferences.getTimesOpened() % 5 == 0)
            AppiraterManager.rateApp(this);

        // Both outcomes call loadBannerAd, which is inherited. On failure mConfig keeps whatever
        // it already held, so the banner is decided without the remote settings.
        RequestClient.getApiService().getConfig(new Callback<Config>() {
            @Override
            public void success(Config config, Response response) {
                mConfig = config;
                loadBannerAd();
            }

            @Override
            public void failure(RetrofitError error) {
                loadBannerAd();
            }
        });

        // While the cookie dialog is up the Enter button stays hidden. showEnterButton is public,
        // and the tests show the button appears once the dialog's neutral button records consent.
        if (CookiesManager.shouldShowDialog(this))
            CookiesManager.showDialog(this);
        else showEnterButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Likes may have changed on the video screen; the labels must follow them.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void showEnterButton() {
        mEnterButton.setVisibility(View.VISIBLE);
    }

    private void loadVideos() {
        // On success a new adapter replaces any earlier one. On failure only a toast appears, and
        // the grid keeps what it showed before.
        RequestClient.getApiService().getCategory("divertidos", "views", new Callback<List<Video>>() {
            @Override
            public void success(List<Video> videos, Response response) {
                mAdapter = new GridAdapter(GridActivity.this, videos);
                mGrid.setAdapter(mAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(GridActivity.this, R.string.text_no_internet, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void handleItemClick(Video video) {
        if (video.getUrl().contains("youtube")) {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("videoID", video.get_Id());
            intent.putExtra("videoUrl", video.getUrl());
            intent.putExtra("videoTitle", video.getTitle());
            intent.putExtra("videoThumbnail", video.getThumbnail());
            startActivity(intent);
            overrideTransition();
        } else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
    }
}
