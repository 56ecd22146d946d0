package com.ei.hcp.client.sendout.ui.editors.generic;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of the choosers' and race screen's combo and list viewers: an array or a collection
 * (nothing for a null input).
 */
public class ComboBoxListContentProvider extends ArrayContentProvider {
}
