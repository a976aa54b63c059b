// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// The pending answer of a request; Result, ResultCallback(s) and Status come from Play services basement.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /**
     * Only setResultCallback exists here, unlike Play services, whose PendingResult also offers
     * await and cancel.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
