package com.prinotix.puzzle;

public class PuzzleDimensions {
	/**
	 * Public, static and non-final, so any caller may reassign these values.
	 */
	public static int designWidth = 940;
	public static int designHeight = 580;

	public static boolean debugMode = false;
	/**
	 * When set, the editor lays out only the front of a card.
	 */
	public static boolean singleSide = false;
}
