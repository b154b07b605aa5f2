/*
 * Shows and sets a fan's mode and mode sequence attributes through two combos. The selected index
 * is written directly as the Enum8 value, and a read response's Enum8 value selects that same
 * index, so each combo's item order must match the attribute's value numbering. initValues and
 * every received write read both attributes back, and the responses update the combos on the UI
 * thread. Passthrough commands are ignored.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class LocalFanControlComposite extends LocalClusterComposite {

	public LocalFanControlComposite(Composite parent) {
		super(parent);

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		lblFanMode = new Label(composite, SWT.RIGHT);
		cmbFanMode = new Combo(composite, SWT.BORDER);
		lblFanModeSequence = new Label(composite, SWT.RIGHT);
		cmbFanModeSequence = new Combo(composite, SWT.BORDER);

		lblFanMode.setText("Fan Mode (°C):");
		lblFanModeSequence.setText("Fan Mode Sequence (°C):");

		// Item position is the attribute value: "Off" is 0, "Medium" is 2 and "Smart" is 6, so
		// reordering or inserting items changes what gets written.
		cmbFanMode.setItems(new String[] { "Off", "Low", "Medium", "High", "On", "Auto", "Smart" });
		cmbFanModeSequence.setItems(
				new String[] { "Low/Med/High", "Low/High", "Low/Med/High/Auto", "Low/High/Auto", "On/Auto" });

		// Only the mode combo has an absolute position; the sequence combo and both labels are
		// placed relative to it, so moving it moves the rest.
		FormLayoutUtil.setAbsoluteTop(cmbFanMode, 0);
		FormLayoutUtil.setAbsoluteLeft(cmbFanMode, 150);
		FormLayoutUtil.attachBottom(cmbFanModeSequence, cmbFanMode, 0, FormLayoutUtil.LEFT);

		FormLayoutUtil.setWidth(cmbFanMode, 100);
		FormLayoutUtil.setWidth(cmbFanModeSequence, 130);
		FormLayoutUtil.setWidth(lblFanMode, 120);
		FormLayoutUtil.setWidth(lblFanModeSequence, 120);

		FormLayoutUtil.attachLeft(lblFanMode, cmbFanMode, 5);
		FormLayoutUtil.attachLeft(lblFanModeSequence, cmbFanModeSequence, 5);

		cmbFanMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fan mode attribute
				byte mode = (byte) cmbFanMode.getSelectionIndex();
				// Selecting "High" gives index 3, which is cast to a byte and written as Enum8 3.
				sendWriteAttribute(FanModeAttributeId, new AnyType(new Enum8(mode)));
			}
		});

		cmbFanModeSequence.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fan mode Sequence attribute
				byte mode = (byte) cmbFanModeSequence.getSelectionIndex();
				sendWriteAttribute(FanModeSequenceAttributeId, new AnyType(new Enum8(mode)));
			}
		});
	}

	/**
	 * Rather than writing defaults, the combos start from whatever values the attributes already
	 * hold.
	 */
	@Override
	protected void initValues() {
		// Setup all the defaults for this cluster
		updateAttributes();
	}

	@Override
	protected void receiveWriteAttribute(RHAReceivedWriteAttribute rwa) {
		// Both attributes are read back, not just the one that was written.
		updateAttributes();
	}

	@Override
	protected void receiveReadAttributeResponse(final RHAZCLReadAttributeResponse rar) {
		// Failed reads leave the combos unchanged.
		if (rar.getAttributeResponseRecord().getZclstatus().getValue() != ZCLStatus.SUCCESS.getValue())
			return;

		// The response record is checked inside the runnable because SWT widgets may only be
		// touched on the UI thread; rar is final so the runnable can capture it.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (rar.getAttributeResponseRecord().getAttributeId().equals(FanModeAttributeId)) {
					Enum8 mode = (Enum8) rar.getAttributeResponseRecord().getAttribute().getValue();
					// Combo.select ignores an index past the last item, so an unknown value leaves
					// the previous selection in place.
					cmbFanMode.select(mode.getValue());
				} else if (rar.getAttributeResponseRecord().getAttributeId().equals(FanModeSequenceAttributeId)) {
					Enum8 mode = (Enum8) rar.getAttributeResponseRecord().getAttribute().getValue();
					cmbFanModeSequence.select(mode.getValue());
				}
			}
		});
	}

	@Override
	protected void receiveZclPassthru(RHAZCLPassthroughMessage passthru) {
	}

	/**
	 * A single read request carries both IDs; each response record updates the one combo whose ID
	 * it matches.
	 */
	private void updateAttributes() {
		List<AttributeID> attributeList = new ArrayList<>();
		attributeList.add(FanModeAttributeId);
		attributeList.add(FanModeSequenceAttributeId);
		sendReadAttributes(attributeList);
	}

	/**
	 * These static finals are set when the class loads, so the constructor's listeners can already
	 * use them.
	 */
	private static final AttributeID FanModeAttributeId = new AttributeID(0x0000);
	private static final AttributeID FanModeSequenceAttributeId = new AttributeID(0x0001);

	Label lblFanMode;
	Label lblFanModeSequence;
	Combo cmbFanMode;
	Combo cmbFanModeSequence;
}
