/*
 * Shared Random for chance checks.
 */
package com.beltatix.helpers;

import java.util.Random;

public class MathUtils {

	private static final Random random = new Random();

	/**
	 * True with a chance of percent in a hundred.
	 */
	public static boolean getRandomBoolean(int percent) {
		// nextInt(100) gives 0 to 99, so 0 is never true and 100 is always true.
		return random.nextInt(100) < percent;
	}
}
