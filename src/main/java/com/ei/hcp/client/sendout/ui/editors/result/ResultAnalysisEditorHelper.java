package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shows and reads back the analysis values of the race tables: times with two decimals, and the
 * jump direction (LRS column) and preferred track position (RMW column) by their one letter codes.
 */
public class ResultAnalysisEditorHelper {

	/**
	 * Times in seconds with two decimals and a '.' whatever the locale, e.g. 29.8 as "29.80". For
	 * the UI thread only (a DecimalFormat is not thread safe).
	 */
	public static final DecimalFormat twoDecimalPlaceFormatter = new DecimalFormat("0.00",
			DecimalFormatSymbols.getInstance(Locale.ENGLISH));

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private ResultAnalysisEditorHelper() {
	}

	/**
	 * The code of the jump direction (L, R or S), or null for none.
	 */
	public static String convertJumpDirectionToString(JumpDirection jumpDirection) {
		// Returns null rather than an empty string when there is no direction.
		return jumpDirection == null ? null : jumpDirection.getCode();
	}

	/**
	 * The jump direction with this code (case ignored), or null for blank or unknown text.
	 */
	public static JumpDirection convertStringToJumpDirection(String text) {
		// Defers wholly to fromCode, which decides how blank and unknown text are handled.
		return JumpDirection.fromCode(text);
	}

	/**
	 * The code of the preferred track position (R, M or W), or null for none.
	 */
	public static String convertPreferredTrackPositionToString(PreferredTrackPosition preferredTrackPosition) {
		// Returns null rather than an empty string when there is no position.
		return preferredTrackPosition == null ? null : preferredTrackPosition.getCode();
	}

	/**
	 * The preferred track position with this code (case ignored), or null for blank or unknown text.
	 */
	public static PreferredTrackPosition convertStringToPreferredTrackPosition(String text) {
		// Defers wholly to fromCode, which decides how blank and unknown text are handled.
		return PreferredTrackPosition.fromCode(text);
	}
}
