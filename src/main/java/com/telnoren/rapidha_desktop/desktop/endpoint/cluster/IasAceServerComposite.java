/*
 * Builds the panel for an IAS ACE server cluster. It stacks five groups on the inherited
 * composite, each placed 10 pixels below the one before and left-aligned with it. The first three
 * groups hold a row of controls for arming, zone bypass and the emergency, fire and panic alarms.
 * In each row, every widget is attached to the right of the one before it. ZCL responses that
 * reach receiveZclResponse are dropped.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class IasAceServerComposite extends ClusterComposite
{
	Group grpArm;
	Combo cmbArmMode;
	Label lblArmCode;
	Text txtArmCode;
	Label lblZoneId;
	Spinner spnZoneId;
	Button btnArm;
	Group grpBypass;
	Label lblZoneIdBypass;
	Spinner spnZoneIdBypass;
	Button btnBypass;
	Group grpEmergency;
	Button btnEmergency;
	Button btnFire;
	Button btnPanic;
	Group grpGetZoneId;
	Group grpGetZoneInfo;
	
	public IasAceServerComposite(Composite parent)
	{
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		// The composite comes from ClusterComposite. Its FormLayout with 5-pixel margins is what
		// gives effect to the FormData that the FormLayoutUtil attach calls below set on each
		// group.
		composite.setLayout(formLayout);
		
		// grpArm, grpBypass and grpEmergency each get their own FormLayout further down, so their
		// children can also be chained with FormLayoutUtil.
		grpArm = new Group(composite, SWT.NONE);
		grpBypass = new Group(composite, SWT.NONE);
		grpEmergency = new Group(composite, SWT.NONE);
		grpGetZoneId = new Group(composite, SWT.NONE);
		grpGetZoneInfo = new Group(composite, SWT.NONE);
		
		// Each group is attached under the one before it with a 10-pixel gap, so the order of
		// these calls sets the stacking. grpArm has no attachment, so it stays at the top-left.
		FormLayoutUtil.attachBottom(grpBypass, grpArm, 10, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpEmergency, grpBypass, 10, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpGetZoneId, grpEmergency, 10, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpGetZoneInfo, grpGetZoneId, 10, FormLayoutUtil.LEFT);

		cmbArmMode = new Combo(grpArm, SWT.READ_ONLY);
		lblArmCode = new Label(grpArm, SWT.NONE);
		txtArmCode = new Text(grpArm, SWT.BORDER);
		lblZoneId = new Label(grpArm, SWT.NONE);
		spnZoneId = new Spinner(grpArm, SWT.BORDER);
		btnArm = new Button(grpArm, SWT.NONE);
		
		// No item is preselected, so getSelectionIndex on this read-only combo returns -1 until
		// the user picks a mode.
		cmbArmMode.setItems(new String[] {"Disarm", "Arm Day/Home Zones Only", "Arm Night/Sleep Zones Only", "Arm All Zones"});
		lblArmCode.setText("Code:");
		lblZoneId.setText("Zone ID:");
		// The Spinner minimum defaults to 0, so zone IDs range over 0..255, which fits in one
		// byte.
		spnZoneId.setMaximum(255);
		btnArm.setText("Arm");
		
		grpArm.setLayout(new FormLayout());
		
		// Each widget sits 5 pixels to the right of the previous one, starting from cmbArmMode at
		// the group's left edge.
		FormLayoutUtil.attachRight(lblArmCode, cmbArmMode, 5);
		FormLayoutUtil.attachRight(txtArmCode, lblArmCode, 5);
		FormLayoutUtil.attachRight(lblZoneId, txtArmCode, 5);
		FormLayoutUtil.attachRight(spnZoneId, lblZoneId, 5);
		FormLayoutUtil.attachRight(btnArm, spnZoneId, 5);
		
		lblZoneIdBypass = new Label(grpBypass, SWT.NONE);
		spnZoneIdBypass = new Spinner(grpBypass, SWT.BORDER);
		btnBypass = new Button(grpBypass, SWT.PUSH);
		
		lblZoneIdBypass.setText("Zone ID:");
		spnZoneIdBypass.setMaximum(255);
		btnBypass.setText("Bypass");
		
		grpBypass.setLayout(new FormLayout());
		
		// lblZoneIdBypass has no attachment and stays at the group's left edge, with the spinner
		// and the Bypass button chained after it.
		FormLayoutUtil.attachRight(spnZoneIdBypass, lblZoneIdBypass, 5);
		FormLayoutUtil.attachRight(btnBypass, spnZoneIdBypass, 5);
		
		btnEmergency = new Button(grpEmergency, SWT.PUSH);
		btnFire = new Button(grpEmergency, SWT.PUSH);
		btnPanic = new Button(grpEmergency, SWT.PUSH);
		
		btnEmergency.setText("Emergency");
		btnFire.setText("Fire");
		btnPanic.setText("Panic");

		grpEmergency.setLayout(new FormLayout());
		
		// btnEmergency has no attachment and stays at the group's top-left, with Fire and then
		// Panic following it to the right.
		FormLayoutUtil.attachRight(btnFire, btnEmergency, 5);
		FormLayoutUtil.attachRight(btnPanic, btnFire, 5);
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr)
	{
	}
}
