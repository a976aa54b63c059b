// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// A plain stand-in: the menu item is left as it is and no route chooser is attached.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /**
     * The context argument is ignored in this stub.
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("The menu has no item with id " + menuResourceId);
        }
        return item;
    }
}
