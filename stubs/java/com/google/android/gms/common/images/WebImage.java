// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// An image address attached to cast media metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    /**
     * There is no getUrl, width or height here, unlike Play services' WebImage.
     */
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
