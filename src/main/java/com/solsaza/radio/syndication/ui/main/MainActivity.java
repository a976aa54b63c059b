/*
 * Builds the home screen. onCreate wires the views, the shared cast player and a player-event
 * receiver, then fires four separate backend requests. Their callbacks fill the list, add menu
 * items, show the ad and may start the video download. All player events and metadata updates end
 * in radioChanged, which lets the adapter redraw the playing state; onResume also calls it. The
 * options menu is rebuilt once the menu options arrive, and search queries filter the adapter once
 * it exists.
 */
package com.solsaza.radio.syndication.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airradio.airradio.R;
import com.bumptech.glide.Glide;
import com.solsaza.radio.syndication.backend.ApiHandler;
import com.solsaza.radio.syndication.backend.OnApiResponse;
import com.solsaza.radio.syndication.cast.CastManager;
import com.solsaza.radio.syndication.cast.CastPlayer;
import com.solsaza.radio.syndication.domain.Ad;
import com.solsaza.radio.syndication.domain.Configuration;
import com.solsaza.radio.syndication.domain.MenuOption;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.domain.StreamMeta;
import com.solsaza.radio.syndication.helpers.Preferences;
import com.solsaza.radio.syndication.player.IcyStreamMeta;
import com.solsaza.radio.syndication.player.PlayerEventReceiver;
import com.solsaza.radio.syndication.services.DownloadService;
import com.solsaza.radio.syndication.ui.base.BaseToolbarActivity;
import com.solsaza.radio.syndication.ui.widget.BackgroundVideoView;
import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio list with its search, the backend's menu options and active ad, over the background
 * video.
 */
public class MainActivity extends BaseToolbarActivity implements PlayerEventReceiver.UiCallback {
    /**
     * The player's audio session, for the equalizer.
     */
    public static int sessionId;
    /**
     * Group id that marks the menu items supplied by the backend, so onOptionsItemSelected can
     * tell them apart from the inflated items.
     */
    private static final int SOCIAL_GROUP = 1;

    private RecyclerView radioList;
    private TextView tvMessage;
    private BackgroundVideoView backgroundVideo;
    /**
     * Null until the radios arrive. The search listener and radioChanged both check for this.
     */
    private HomeAdapter adapter;
    private PlayerEventReceiver playerEventReceiver;
    private CastPlayer castPlayer;
    /**
     * Starts empty so onCreateOptionsMenu works before the backend answers. A successful request
     * replaces the whole list.
     */
    private List<MenuOption> menuOptions = new ArrayList<>();
    /**
     * Redraws the background video view when the download service broadcasts download_complete. It
     * is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            backgroundVideo.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        radioList = findViewById(R.id.radioList);
        tvMessage = findViewById(R.id.tvMessage);
        backgroundVideo = findViewById(R.id.backgroundVideo);
        radioList.setLayoutManager(new LinearLayoutManager(this));
        // The cast player comes from the process-wide CastManager, so this screen and its adapter
        // share the same player.
        castPlayer = CastManager.getInstance().getCastPlayer();
        // The receiver only starts listening in onResume and stops in onPause.
        playerEventReceiver = new PlayerEventReceiver(this, null);
        // Registered before the configuration request can start a download, so a completion
        // broadcast sent while this screen exists reaches it.
        registerReceiver(downloadReceiver, new IntentFilter("download_complete"));
        loadRadios();
        loadMenuOptions();
        loadAd();
        loadConfiguration();
    }

    private void loadRadios() {
        // onResponse hides the progress indicator. It marks the end of the call whether the call
        // succeeded or failed.
        showProgress();
        ApiHandler.getInstance().radios(new OnApiResponse<List<Radio>>() {
            @Override
            public void onResponse() {
                hideProgress();
            }

            @Override
            public void onError() {
                // On failure no adapter is set, and a server-error message takes the place of the
                // list.
                tvMessage.setText(R.string.error_server);
                tvMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<Radio> radios) {
                tvMessage.setVisibility(View.GONE);
                // Each success makes a new adapter holding the radios, this activity and the cast
                // player. From then on, search filtering and radioChanged act on it.
                adapter = new HomeAdapter(radios, MainActivity.this, castPlayer);
                radioList.setAdapter(adapter);
            }
        });
    }

    private void loadMenuOptions() {
        // Failures are ignored, so the menu keeps only its inflated items.
        ApiHandler.getInstance().socialList(new OnApiResponse<List<MenuOption>>() {
            @Override
            public void onResponse() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(List<MenuOption> data) {
                menuOptions = data;
                // Invalidating makes onCreateOptionsMenu run again, and it appends one item per
                // new option.
                invalidateOptionsMenu();
            }
        });
    }

    private void loadAd() {
        ApiHandler.getInstance().getActiveAd(new OnApiResponse<Ad>() {
            @Override
            public void onResponse() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(Ad ad) {
                // The ad layout stays hidden unless the backend marks the ad as active. A tap on
                // it opens the ad's link through openUrl.
                if (ad.isActive()) {
                    View adLayout = findViewById(R.id.adLayout);
                    ((TextView) findViewById(R.id.tvAdTitle)).setText(ad.getTitle());
                    ((TextView) findViewById(R.id.tvAdSlogan)).setText(ad.getSlogan());
                    Glide.with(MainActivity.this).load(ad.getImage()).into((ImageView) findViewById(R.id.imgAd));
                    adLayout.setOnClickListener(v -> openUrl(ad.getLink()));
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadConfiguration() {
        ApiHandler.getInstance().configuration(new OnApiResponse<Configuration>() {
            @Override
            public void onResponse() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(Configuration configuration) {
                // Starts the download only when the backend offers a video, no path has been saved
                // yet, and no download is running. This keeps repeated launches from fetching the
                // video twice.
                if (configuration.getVideoUrl() != null && Preferences.getInstance().getVideoPath() == null
                        && !DownloadService.isDownloading) {
                    startService(new Intent(MainActivity.this, DownloadService.class)
                            .putExtra("url", configuration.getVideoUrl()));
                }
            }
        });
    }

    private void openUrl(String url) {
        // Whichever app handles ACTION_VIEW for the uri opens it. If no app handles it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Binds the inflated media route item to the cast framework.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query filters exactly the same way as typing it.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Until the radios load there is no adapter, so queries do nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        // The backend's menu options follow, their ids being their positions.
        for (int i = 0; i < menuOptions.size(); i++) {
            // With three options the ids are 0, 1 and 2. onOptionsItemSelected uses these ids
            // directly as indexes into menuOptions.
            menu.add(SOCIAL_GROUP, i, Menu.NONE, menuOptions.get(i).getTitle());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The About item is matched by its resource id. Backend items are matched by group,
        // because their ids are list positions rather than resource ids.
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
            return true;
        }
        if (item.getGroupId() == SOCIAL_GROUP) {
            openUrl(menuOptions.get(item.getItemId()).getUrl());
            return true;
        }
        // Any other item, such as the home button, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening resumes first; the radioChanged call that follows brings the rows up to date
        // with any events missed while paused.
        playerEventReceiver.startListening(this);
        castPlayer.startListening();
        backgroundVideo.onResume();
        radioChanged();
    }

    @Override
    protected void onPause() {
        // Listening stops in the reverse order of onResume, before the superclass pause runs.
        castPlayer.stopListening();
        playerEventReceiver.stopListening(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Every player event ends up here. It does nothing until the adapter exists.
     */
    private void radioChanged() {
        if (adapter != null) {
            adapter.radioChanged();
        }
    }

    @Override
    public void statePlaying() {
        radioChanged();
    }

    @Override
    public void playerPaused() {
        radioChanged();
    }

    @Override
    public void playerError() {
        radioChanged();
    }

    @Override
    public void playerBuffering() {
        radioChanged();
    }

    @Override
    public void playerStopped() {
        radioChanged();
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // Kept in a static field so other screens can read it without holding a reference to this
        // activity.
        sessionId = audioSessionId;
    }

    @Override
    public void metaUpdated(String url, StreamMeta meta) {
        // The metadata is stored by stream url before the refresh, so the rows can show the new
        // title.
        IcyStreamMeta.getInstance().insertMeta(url, meta);
        radioChanged();
    }
}
