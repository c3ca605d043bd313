package com.peldedor.framework;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * waits in tests for what another thread does
 */
public class Poll {
	/**
	 * waits up to ten seconds until the condition holds
	 * @param condition to wait for
	 */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds from now, checked every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The condition is checked once more, so a condition that holds at the deadline still
		// passes and any other fails with the message.
		assertTrue("condition not reached in time", condition.getAsBoolean());
	}
}
