package com.talrilia.i4season;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock for every test (robolectric.properties): Robolectric's SystemClock.sleep moves
 * the shared clock on without waiting, so the camera's polling thread would hurry the screens'
 * delayed messages and spin; off the main thread it sleeps for real, as on a phone.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
        } else {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
