package com.ei.hcp.client.sendout.ui.editors.generic;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the combo and list viewers: an enum constant as a capitalised word ("Greyhound"),
 * anything else as its own text (meetings, races, weather, conditions and colours describe
 * themselves).
 */
public class ComboBoxLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Enum) {
			// SOME_VALUE becomes "some value" and then "Some value"; only the first letter is made
			// upper case. Enum names are never empty, so charAt(0) is safe.
			String name = ((Enum<?>) element).name().replace('_', ' ').toLowerCase();
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
		return super.getText(element);
	}
}
