// Stand-in for the Tray library (not served by the registry): the checked exception that
// AppPreferences throws when a key has no stored value.
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public ItemNotFoundException(String message) {
        super(message);
    }
}
