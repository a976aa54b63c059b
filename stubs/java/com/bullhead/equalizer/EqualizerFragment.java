// Stand-in for the equalizer dialog library (not served by the registry): a dialog built in
// code (no layout resources) with one seek bar per band of the platform Equalizer attached to
// the player's audio session.
package com.bullhead.equalizer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class EqualizerFragment extends DialogFragment {
    private static final String SESSION = "audioSessionId", THEME = "themeColor", TEXT = "textColor",
            ACCENT_ALPHA = "accentAlpha", DARK = "darkColor", ACCENT = "accentColor";

    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int textColor = args.getInt(TEXT, Color.WHITE);
        int darkColor = args.getInt(DARK, Color.BLACK);
        ColorStateList accent = ColorStateList.valueOf(args.getInt(ACCENT, Color.WHITE));
        ColorStateList accentAlpha = ColorStateList.valueOf(args.getInt(ACCENT_ALPHA, Color.GRAY));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(args.getInt(THEME, Color.DKGRAY));
        root.setMinimumWidth(pad * 18);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("Equalizer");
        title.setTextSize(20);
        title.setTextColor(textColor);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);

        releaseEqualizer();
        try {
            equalizer = new Equalizer(0, args.getInt(SESSION));
            equalizer.setEnabled(true);
        } catch (RuntimeException e) {
            equalizer = null;
            TextView error = new TextView(context);
            error.setText("Equalizer not available");
            error.setTextColor(textColor);
            root.addView(error);
            return root;
        }

        short[] range = equalizer.getBandLevelRange();
        if (range == null || range.length < 2 || range[0] >= range[1]) {
            range = new short[]{-1500, 1500}; // the effect reported no range: use +/-15 dB
        }
        final short minLevel = range[0];
        short maxLevel = range[1];
        // This stub builds only one seek bar per equalizer band; the library's dialog also offers
        // a preset list and bass boost and virtualizer controls, none of which appear here.
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBackgroundColor(darkColor);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            TextView label = new TextView(context);
            int hz = equalizer.getCenterFreq(band) / 1000;
            label.setText(hz >= 1000 ? (hz / 1000) + " kHz" : hz + " Hz");
            label.setTextColor(textColor);
            label.setMinWidth(pad * 6);
            row.addView(label);

            SeekBar seekBar = new SeekBar(context);
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(currentLevel(band, minLevel, maxLevel) - minLevel);
            seekBar.setProgressTintList(accent);
            seekBar.setThumbTintList(accent);
            seekBar.setProgressBackgroundTintList(accentAlpha);
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (equalizer != null) {
                        equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private short currentLevel(short band, short minLevel, short maxLevel) {
        try {
            return (short) Math.max(minLevel, Math.min(maxLevel, equalizer.getBandLevel(band)));
        } catch (RuntimeException e) {
            return (short) Math.max(minLevel, Math.min(maxLevel, 0)); // unreadable level: show it flat
        }
    }

    @Override
    public void onDestroy() {
        releaseEqualizer();
        super.onDestroy();
    }

    private void releaseEqualizer() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setAudioSessionId(int id) {
            args.putInt(SESSION, id);
            return this;
        }

        public Builder themeColor(int color) {
            args.putInt(THEME, color);
            return this;
        }

        public Builder textColor(int color) {
            args.putInt(TEXT, color);
            return this;
        }

        public Builder accentAlpha(int color) {
            args.putInt(ACCENT_ALPHA, color);
            return this;
        }

        public Builder darkColor(int color) {
            args.putInt(DARK, color);
            return this;
        }

        public Builder setAccentColor(int color) {
            args.putInt(ACCENT, color);
            return this;
        }

        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(new Bundle(args));
            return fragment;
        }
    }
}
