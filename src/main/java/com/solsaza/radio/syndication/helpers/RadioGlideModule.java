package com.solsaza.radio.syndication.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's compiler generate GlideApp in this package.
 */
@GlideModule
public final class RadioGlideModule extends AppGlideModule {
}
