/*
 * Formats a millisecond duration as hours, minutes and seconds text.
 */
package com.solsaza.radio.syndication.ui.helpers;

import java.util.concurrent.TimeUnit;

/** Class with utility methods */
public final class Utils {
  public static String getDurationBreakdown(long millis) {
    // Negative input throws; zero returns "0 Hours 0 Minutes 0 Seconds".
    if(millis < 0) {
      throw new IllegalArgumentException("Duration must be greater than zero!");
    }

    // The % 24 drops whole days, so 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "1 Hours 1 Minutes
    // 1 Seconds".
    long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
    long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
    long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

    return(String.format("%d Hours %d Minutes %d Seconds", hours, minutes, seconds));
  }
}
