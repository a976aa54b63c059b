// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// One per process. Its options come from the OptionsProvider class named in the manifest's
// application meta-data, as with the real framework.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // getAdditionalSessionProviders is never called and the options are only stored, while
            // the Cast SDK uses both. The Cast SDK also requires this call on the main thread,
            // which this stub does not check.
            instance = new CastContext(loadProvider(app).getCastOptions(app));
        }
        return instance;
    }

    private static OptionsProvider loadProvider(Context context) {
        String name = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            name = metaData != null ? metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY) : null;
            if (name == null) {
                throw new IllegalStateException("The manifest has no meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot load the OptionsProvider " + name, e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
