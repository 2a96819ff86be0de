package com.talnemex.pscore.knoxsvc;

import java.util.HashSet;
import java.util.Set;

/**
 * Knox API configuration
 */
public class Configuration
{
	/**
	 * API interfaces levels. Each level describes functionality provided by
	 * a particular revision of the service interface.
	 */
	public static class KNOX_API_LEVELS {
		public static final int API_1 = 1;
		public static final int API_2 = 2;
		public static final int API_3 = 3;
		public static final int API_4 = 4;
		public static final int API_5 = 5;
		public static final int API_6 = 6;
		public static final int API_7 = 7;
		public static final int API_8 = 8;
	}

	/**
	 * Identifies and returns knox API level provided by this build
	 */
	public static int API_LEVEL = KNOX_API_LEVELS.API_8; // adjust and add to the list below when API changes

	/**
	 * Levels that broke compatibility with earlier ones. The set is empty, so isCompatible
	 * currently always returns true.
	 */
	public static final Set<Integer> breakingApiLevels = new HashSet<Integer>() {
		{ }
	};

	/**
	 * Determines if target knox API level is compatible (fully backwards-compatible)
	 * with current
	 */
	public static boolean isCompatible(int targetApiLevel) {
		// Checks every level after the target up to this build's level. For example, target 5 with
		// API_LEVEL 8 checks 6, 7 and 8. A target at or above API_LEVEL runs no iterations and
		// counts as compatible.
		for (int i = targetApiLevel + 1; i <= API_LEVEL; ++i) {
			if (breakingApiLevels.contains(i)) return false;
		}
		return true;
	}
}
