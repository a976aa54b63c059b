/*
 * Lists radio stations in a RecyclerView, filters them by name and lets each row control playback.
 * Rows are bound from filteredRadios, so every adapter position, click lookup and entry in
 * expandPositions refers to that list, not to radios. PlayerState decides how a row is coloured
 * and which icon its play button shows. togglePlay sends pause, resume or start either to the cast
 * player when a cast session is connected, or else to the local player by broadcast or service
 * intent. Expanded rows show the stream's current title from IcyStreamMeta, or a spinner until it
 * is known.
 */
package com.solsaza.radio.syndication.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airradio.airradio.R;
import com.bumptech.glide.Glide;
import com.solsaza.radio.syndication.cast.CastManager;
import com.solsaza.radio.syndication.cast.CastPlayer;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.domain.StreamMeta;
import com.solsaza.radio.syndication.player.IcyStreamMeta;
import com.solsaza.radio.syndication.player.PlayerService;
import com.solsaza.radio.syndication.player.PlayerState;
import com.solsaza.radio.syndication.ui.play.PlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> implements Filterable {
    /**
     * The full list that filtering always starts from.
     */
    private final List<Radio> radios;
    private final Context context;
    private final CastPlayer castPlayer;
    /**
     * Holds row positions, not radio ids, so an entry applies to whichever radio currently sits at
     * that row.
     */
    private final List<Integer> expandPositions;
    private List<Radio> filteredRadios;

    public HomeAdapter(List<Radio> radios, Context context, CastPlayer castPlayer) {
        this.radios = radios;
        this.context = context;
        this.castPlayer = castPlayer;
        expandPositions = new ArrayList<>();
        // At first both fields point to the same list instance.
        filteredRadios = radios;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Radio radio = filteredRadios.get(position);

        // Radios without a thumbnail show the app logo.
        if (radio.getThumb()!= null) {
            Glide.with(context).load(radio.getThumb()).into(holder.imgRadio);
        } else {
            Glide.with(context).load(R.drawable.app_logo).into(holder.imgRadio);
        }
        holder.tvRadioName.setText(radio.getName());
        holder.tvRadioSlogan.setText(radio.getSlogan());

        if (isPlaying(radio)) {
            holder.colorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.playingCardColor));
            holder.playPauseBtn.setImageResource(R.drawable.ic_pause_notification);
        } else {
            holder.colorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normalCardColor));
            holder.playPauseBtn.setImageResource(R.drawable.ic_play_notification);
        }

        // Expanded rows are rebuilt on each bind, which also refreshes the now-playing title.
        // Other rows are collapsed here, because holders are reused.
        if (expandPositions.contains(position)) {
            toggleExpand(holder, radio.getUrl());
        } else {
            holder.hiddenLayout.setVisibility(View.GONE);
            holder.expandIcon.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }

    /**
     * True only when the player is playing and its radio has the same id as this one.
     */
    private boolean isPlaying(Radio radio) {
       return PlayerState.getInstance(context).isPlaying() &&
               PlayerState.getInstance(context).getRadio() != null &&
               PlayerState.getInstance(context).getRadio().getId().equals(radio.getId());
    }

    public void radioChanged() {
        // new Handler() uses the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread. The full redraw runs 200 ms later.
        new Handler().postDelayed(this::notifyDataSetChanged, 200);
    }

    @Override
    public int getItemCount() {
        return filteredRadios.size();
    }

    /**
     * isPlaying is checked first because isPaused is also true for the radio that is playing. For
     * example, a playing radio reaches the pause branch; the same radio paused but not stopped
     * reaches resume; any other radio gets a fresh start.
     */
    private void togglePlay(Radio radio) {
        if (isPlaying(radio)) {
            if(CastManager.getInstance().isConnected()){
                castPlayer.pause();
            }else{
                context.sendBroadcast(new Intent("pause_player"));
            }
        } else if (isPaused(radio)) {
            if(CastManager.getInstance().isConnected()){
                castPlayer.resumePlay();
            }else{
                context.sendBroadcast(new Intent("start_player"));
            }
        } else {
            if(CastManager.getInstance().isConnected()){
                castPlayer.play(radio);
            }else{
                Intent intent = new Intent(context, PlayerService.class);
                intent.putExtra("radio", radio);
                intent.setAction("start_player");
                context.startService(intent);
            }
        }
    }

    private boolean isPaused(Radio radio) {
        PlayerState playerState = PlayerState.getInstance(context);
        // Matches on radio id and not-stopped only; it does not check whether playback is running.
        return playerState.getRadio() != null && Objects.equals(playerState.getRadio().getId(), radio.getId()) && !playerState.isStopped();
    }

    /**
     * Only expands the row: collapsing is done in onBindViewHolder when the position is not in
     * expandPositions.
     */
    private void toggleExpand(ViewHolder holder, String url) {
        TransitionManager.beginDelayedTransition(holder.radioContainer);
        holder.hiddenLayout.setVisibility(View.VISIBLE);
        holder.expandIcon.setImageResource(R.drawable.ic_expand_less_black_24dp);
        // Metadata is looked up by stream URL. A null result means no title yet, so the spinner
        // shows until a later rebind finds one.
        StreamMeta meta = IcyStreamMeta.getInstance().getMetaData(url);
        if (meta != null) {
            holder.tvCurrentPlaying.setVisibility(View.VISIBLE);
            holder.tvCurrentPlaying.setText(meta.getTitle());
            holder.pbCurrentPlaying.setVisibility(View.GONE);
        } else {
            holder.tvCurrentPlaying.setVisibility(View.GONE);
            holder.pbCurrentPlaying.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the main thread, so it builds the result apart and only publishResults
                // assigns filteredRadios, on the main thread.
                String charString = charSequence.toString();
                List<Radio> results;
                Log.d("MotionScene", charString);
                if (charString.isEmpty()) {
                    // An empty query restores the full list itself, not a copy.
                    results = radios;
                } else {
                    List<Radio> filteredList = new ArrayList<>();
                    for (Radio radio : radios) {
                        // Case-insensitive substring match on the name, so "jazz" matches "Smooth
                        // JAZZ FM".
                        if (radio.getName().toLowerCase().contains(charString.toLowerCase())) {
                            Log.d("MotionScene", "getSpecialityName ");
                            filteredList.add(radio);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the list, then redraws every row, since positions may all have shifted.
                filteredRadios = (List<Radio>) filterResults.values;
                Log.d("MotionScene", filteredRadios + "");
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRadioName)
        TextView tvRadioName;
        @BindView(R.id.playPauseIcon)
        ImageView playPauseBtn;
        @BindView(R.id.imgRadio)
        ImageView imgRadio;
        @BindView(R.id.colorLayout)
        View colorLayout;
        @BindView(R.id.tvRadioSlogan)
        TextView tvRadioSlogan;
        @BindView(R.id.radioContainer)
        RelativeLayout radioContainer;
        @BindView(R.id.hiddenLayout)
        View hiddenLayout;
        @BindView(R.id.expandIcon)
        ImageView expandIcon;
        @BindView(R.id.pbCurrentPlaying)
        ProgressBar pbCurrentPlaying;
        @BindView(R.id.tvCurrentPlaying)
        TextView tvCurrentPlaying;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            playPauseBtn.setOnClickListener(v -> {
                // The item is looked up when clicked, using the row's current position in the
                // filtered list. A row that is being removed has no position and does nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                togglePlay(filteredRadios.get(getAdapterPosition()));
            });
            // Tapping anywhere else on the row opens PlayerActivity for the radio at the row's
            // current position.
            view.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("radio", filteredRadios.get(getAdapterPosition()));
                context.startActivity(intent);
            });
        }

        @OnClick(R.id.btnExpand)
        public void onClick(View view) {
            if (view.getId() == R.id.btnExpand) {
                Integer position = getAdapterPosition();
                if (expandPositions.contains(position)) {
                    // position is an Integer, so this removes that value from the list, not the
                    // element at that index.
                    expandPositions.remove(position);
                } else {
                    expandPositions.add(position);
                }
                // Rebinding the row makes onBindViewHolder expand or collapse it from the updated
                // list.
                notifyItemChanged(position);
            }
        }
    }
}
