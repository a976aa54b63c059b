// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// Provider of extra session kinds; only named by OptionsProvider.
package com.google.android.gms.cast.framework;

/**
 * Empty here, unlike the Cast SDK's abstract session factory.
 */
public abstract class SessionProvider {
}
