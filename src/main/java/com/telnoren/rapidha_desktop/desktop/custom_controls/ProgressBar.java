package com.telnoren.rapidha_desktop.desktop.custom_controls;

import org.eclipse.swt.widgets.Composite;

/**
 * The SWT progress bar, which also takes a fractional selection, such as a percentage of a
 * download, and can sit in a table cell through a TableEditor.
 */
public class ProgressBar extends org.eclipse.swt.widgets.ProgressBar {

	public ProgressBar(Composite parent, int style) {
		super(parent, style);
	}

	public void setSelection(double value) {
		setSelection((int) value);
	}

	@Override
	protected void checkSubclass() {
		// Subclassing is allowed: this class adds a setter and changes no behaviour.
	}
}
