// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// Options of a load request.
package com.google.android.gms.cast;

public final class MediaLoadOptions {
    private final boolean autoplay;

    private MediaLoadOptions(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    /**
     * Only autoplay is kept here, while the Cast SDK builder also sets play position and custom
     * data.
     */
    public static class Builder {
        private boolean autoplay = true;

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return new MediaLoadOptions(autoplay);
        }
    }
}
