package com.zenrilor.supermarket;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** The host's clock: SystemClock.sleep takes real time, as on a device (the cart's select-all task polls with it). Set for every run in robolectric.properties. */
@Implements(SystemClock.class)
public class DeviceSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
