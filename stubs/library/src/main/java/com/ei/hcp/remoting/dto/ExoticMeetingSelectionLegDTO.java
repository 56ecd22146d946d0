// Stand-in for the service's shared client library: the runners selected for one leg of an exotic.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The runners chosen for one leg of one selection type of an exotic, and the text the user typed
 * to change them.
 */
public class ExoticMeetingSelectionLegDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The form of a leg's selections as typed: field numbers of one or two digits separated by
	 * " - " (one space, a hyphen, one space), e.g. "3 - 7 - 12", or a single number such as "5". Empty text is
	 * accepted too and means the leg has no selections of this type: the exotic editor shows an
	 * empty field for a leg without selections and marks any non-matching text invalid, so a user
	 * must be able to clear a leg. It is meant for String.matches, which anchors it at both ends.
	 */
	public static final String SELECTION_PATTERN = "(\\d{1,2}( - \\d{1,2})*)?";

	private final int legNumber;
	private final List<RacingFieldMemberDTO> racingFieldMembers;
	private String selectionChangedText;

	public ExoticMeetingSelectionLegDTO(int legNumber, List<RacingFieldMemberDTO> racingFieldMembers) {
		this.legNumber = legNumber;
		this.racingFieldMembers = racingFieldMembers == null ? new ArrayList<RacingFieldMemberDTO>() : new ArrayList<RacingFieldMemberDTO>(racingFieldMembers);
	}

	public int getLegNumber() {
		return legNumber;
	}

	/** The selected runners, in selection order (the live list). */
	public List<RacingFieldMemberDTO> getRacingFieldMembers() {
		return racingFieldMembers;
	}

	/** The selections as the user retyped them (matching SELECTION_PATTERN), or null if unchanged. */
	public String getSelectionChangedText() {
		return selectionChangedText;
	}

	public void setSelectionChangedText(String selectionChangedText) {
		this.selectionChangedText = selectionChangedText;
	}

	/**
	 * The field numbers in a selection text, in order; an empty list for empty text.
	 *
	 * @throws IllegalArgumentException if the text does not match SELECTION_PATTERN
	 */
	public static List<Integer> parseFieldNumbers(String selectionText) {
		List<Integer> numbers = new ArrayList<Integer>();
		if (selectionText == null || selectionText.isEmpty()) {
			return numbers;
		}
		if (!selectionText.matches(SELECTION_PATTERN)) {
			throw new IllegalArgumentException("Not a selection: \"" + selectionText + "\"");
		}
		for (String part : selectionText.split(" - ")) {
			numbers.add(Integer.valueOf(part));
		}
		return numbers;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Leg ").append(legNumber).append(": ");
		for (int i = 0; i < racingFieldMembers.size(); i++) {
			if (i > 0) {
				sb.append(" - ");
			}
			sb.append(racingFieldMembers.get(i).getFieldNumber());
		}
		return sb.toString();
	}
}
