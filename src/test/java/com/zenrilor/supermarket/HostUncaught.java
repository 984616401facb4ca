package com.zenrilor.supermarket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part for a JVM that runs a whole test class: an exception left uncaught on a background
 * thread is printed with its thread, and the run goes on. On a phone each run is a process of its
 * own; here the served Bugly's handler would otherwise end the JVM and every test after it. Set as
 * surefire's listener, so it stands before the first application installs Bugly.
 */
public class HostUncaught extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.println("[host] uncaught on thread " + thread.getName() + ":");
			e.printStackTrace();
		});
	}
}
