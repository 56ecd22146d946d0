/*
 * Switches a text cell editor's background between two given colours by measuring its trimmed text
 * in 10-point plain Arial through AWT and comparing that width with a fixed threshold. Only value
 * changes the editor reports as valid are acted on.
 */
package com.ei.hcp.client.sendout.core.model;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener to ensure that the background changes to a given colour when the 
 * rendered width of a string exceeds a setable width
 */
public class RedBackgroundCellListener implements ICellEditorListener
{
	private static Logger log = LoggerFactory.getLogger(RedBackgroundCellListener.class); 
	
	private TextCellEditor textCellEditor;
	/**
	 * Compared with AWT string-bounds widths under an identity transform, not with a character
	 * count.
	 */
	private long textWidth;
	private Color colourDefault;
	private Color colourIfLonger;

	
	public RedBackgroundCellListener(TextCellEditor textCellEditor, long textWidth, Color colourDefault, Color colourIfLonger)
	{
		this.textCellEditor = textCellEditor;
		this.textWidth = textWidth;
		this.colourDefault = colourDefault;
		this.colourIfLonger = colourIfLonger;
	}
	
	
	
	@Override
	public void applyEditorValue()
	{
	}

	@Override
	public void cancelEditor()
	{
	}

	@Override
	public void editorValueChanged( boolean oldValidState, boolean newValidState )
	{
		// An invalid value keeps whichever colour was set last.
		if ( newValidState )
		{
			String t = (String) textCellEditor.getValue();
			if ( t != null )
			{
				AffineTransform af=new AffineTransform();
				FontRenderContext fr=new FontRenderContext(af,true,true);
				Font f=new Font("Arial",Font.PLAIN,10);

				// Trailing and leading spaces are ignored; a width of 61.3 against a threshold of
				// 60 picks colourIfLonger, while a width equal to the threshold keeps the default.
				double width = f.getStringBounds( t.trim(), fr ).getWidth();
				log.trace("editorValueChanged: Text = {}, Character Count = {}, Font Width = {}, Threshold = {}",  t, t.length(), width, textWidth  );
				if ( width > textWidth )
				{
					textCellEditor.getControl().setBackground( colourIfLonger );
				}
				else
				{
					textCellEditor.getControl().setBackground( colourDefault );
				}
			}
			else
			{
				log.trace("editorValueChanged: Text is null at present, use default background");
				textCellEditor.getControl().setBackground( colourDefault );
			}
		}
	}

}
