/*
 * Builds the Level Control server panel: a level slider, a With On/Off checkbox, an optional group
 * ID, and groups for Move to Level, Move, Step and Stop. Each button packs its fields into a small
 * byte payload and calls sendLevelCommand. That method adds 4 to the command ID when With On/Off
 * is ticked, then either multicasts to the chosen group or sends a normal cluster command. Slider
 * movement is throttled by a Timer: the first change schedules a task, and the task chain resends
 * the current slider value every 250 ms until the slider stops changing. The timer is cancelled
 * when the composite is disposed.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

public class LevelControlServerComposite extends ClusterComposite
{
	/**
	 * These are base command IDs; sendLevelCommand shifts them by 4 when With On/Off is ticked.
	 */
	private short MOVE_TO_LEVEL_CMD = 0x00;
	private short MOVE_CMD = 0x01;
	private short STEP_CMD = 0x02;
	private short STOP_CMD = 0x03;
	
	/**
	 * These two flags are shared between the SWT thread and the timer thread. levelChanged marks a
	 * slider move not yet sent, and timerActive marks that a task is scheduled, which keeps to one
	 * task chain at a time. Both are checked and set together under the lock on this composite, in
	 * the slider listener and in the task's idle branch.
	 */
	private boolean levelChanged = false;
	private boolean timerActive = false;
	/**
	 * A single background thread named "level control" runs every scheduled task. After cancel()
	 * is called, schedule throws IllegalStateException.
	 */
	private Timer levelChangeTimer = new Timer("level control");
	
	private Scale levelScale;
	private Button chkWithOnOff;
	Button chkGroupId;
	Spinner spnGroupId;

	public LevelControlServerComposite(Composite parent)
	{
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		levelScale = new Scale(composite, SWT.HORIZONTAL);
		levelScale.setMinimum(0);
		levelScale.setMaximum(255);
		levelScale.setSelection(0);
		levelScale.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Each slider event only marks a pending change. A task is scheduled only when
				// none is active, so a fast drag sends at most one command per 250 ms rather than
				// one per event.
				synchronized (LevelControlServerComposite.this)
				{
					levelChanged = true;
					if (timerActive == false)
					{
						timerActive = true;
						levelChangeTimer.schedule(new levelChangeTimerTask(), 250);
					}
				}
			}
		});

		FormLayoutUtil.setAbsoluteTop(levelScale, 0);
		FormLayoutUtil.setAbsoluteLeft(levelScale, 0);
		FormLayoutUtil.setWidth(levelScale, 375);
		// Cancelling on dispose stops the timer thread when the panel goes away.
		composite.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				levelChangeTimer.cancel();
			}
		});

		chkWithOnOff = new Button(composite, SWT.CHECK);
		chkWithOnOff.setText("With On/Off");
		chkWithOnOff.setSelection(false);

		FormLayoutUtil.attachBottom(chkWithOnOff, levelScale, 5, FormLayoutUtil.LEFT);

		chkGroupId = new Button(composite, SWT.CHECK);
		spnGroupId = new Spinner(composite, SWT.BORDER);
		chkGroupId.setText("Group:");
		chkGroupId.setSelection(false);
		spnGroupId.setMaximum(65535);
		spnGroupId.setEnabled(false);
		chkGroupId.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The group spinner is editable only while Group is ticked, which matches
				// sendLevelCommand, since that method reads the spinner only then.
				spnGroupId.setEnabled(chkGroupId.getSelection());
			}
		});

		FormLayoutUtil.attachRight(chkGroupId, chkWithOnOff, 15);
		FormLayoutUtil.attachRight(spnGroupId, chkGroupId, 5);

		final Group grpMoveToLevel = new Group(composite, SWT.NONE);
		FormLayoutUtil.attachBottom(grpMoveToLevel, chkWithOnOff, 5, FormLayoutUtil.LEFT);
		grpMoveToLevel.setLayout(new FormLayout());

		Label lblLevel = new Label(grpMoveToLevel, SWT.NONE);
		lblLevel.setText("Level:");

		final Spinner spnLevel = new Spinner(grpMoveToLevel, SWT.NONE);
		spnLevel.setMaximum(255);
		spnLevel.setMinimum(0);
		spnLevel.setSelection(0);

		FormLayoutUtil.attachRight(spnLevel, lblLevel, 0);

		Label lblTransitionTime = new Label(grpMoveToLevel, SWT.NONE);
		lblTransitionTime.setText("Transition Time:");

		FormLayoutUtil.attachRight(lblTransitionTime, spnLevel, 0);

		final Spinner spnTransitionTime = new Spinner(grpMoveToLevel, SWT.NONE);
		spnTransitionTime.setMaximum(65535);
		spnTransitionTime.setMinimum(0);
		spnTransitionTime.setSelection(0);

		FormLayoutUtil.attachRight(spnTransitionTime, lblTransitionTime, 0);

		Button btnMoveToLevel = new Button(grpMoveToLevel, SWT.PUSH);
		btnMoveToLevel.setText("Move to Level");

		FormLayoutUtil.attachRight(btnMoveToLevel, spnTransitionTime, 0);

		btnMoveToLevel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The payload is the level byte, the transition time low byte then high byte, and
				// then the With On/Off flag. For example, level 128 with time 300 and the box
				// ticked gives 0x80, 0x2C, 0x01, 0x01.
				byte[] payload = new byte[4];
				payload[0] = (byte) spnLevel.getSelection();
				payload[1] = (byte) spnTransitionTime.getSelection();
				payload[2] = (byte) (spnTransitionTime.getSelection() >> 8);
				payload[3] = (byte) (chkWithOnOff.getSelection() ? 0x01 : 0x00);
				sendLevelCommand(MOVE_TO_LEVEL_CMD, payload);
			}
		});

		final Group grpMove = new Group(composite, SWT.NONE);
		FormLayoutUtil.attachBottom(grpMove, grpMoveToLevel, 5, FormLayoutUtil.LEFT);
		grpMove.setLayout(new FormLayout());

		final Combo cmbMoveMode = new Combo(grpMove, SWT.READ_ONLY);
		cmbMoveMode.setItems(new String[]{"Up", "Down"});
		cmbMoveMode.select(0);

		Label lblRate = new Label(grpMove, SWT.NONE);
		lblRate.setText("Rate:");

		FormLayoutUtil.attachRight(lblRate, cmbMoveMode, 0);

		final Spinner spnRate = new Spinner(grpMove, SWT.NONE);
		spnRate.setMaximum(255);
		spnRate.setMinimum(0);
		spnRate.setSelection(0);

		FormLayoutUtil.attachRight(spnRate, lblRate, 0);

		Button btnMove = new Button(grpMove, SWT.PUSH);
		btnMove.setText("Move");

		FormLayoutUtil.attachRight(btnMove, spnRate, 0);

		btnMove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				byte[] payload = new byte[3];
				// The combo index, 0 for Up or 1 for Down, becomes the mode byte. Index 0 is
				// preselected, so the index is never -1 here.
				payload[0] = (byte) cmbMoveMode.getSelectionIndex();
				payload[1] = (byte) spnRate.getSelection();
				payload[2] = (byte) (chkWithOnOff.getSelection() ? 0x01 : 0x00);
				sendLevelCommand(MOVE_CMD, payload);
			}
		});

		final Group grpStep = new Group(composite, SWT.NONE);
		FormLayoutUtil.attachBottom(grpStep, grpMove, 5, FormLayoutUtil.LEFT);
		grpStep.setLayout(new FormLayout());

		final Combo cmbStepMode = new Combo(grpStep, SWT.READ_ONLY);
		cmbStepMode.setItems(new String[]{"Up", "Down"});
		cmbStepMode.select(0);

		Label lblStepSize = new Label(grpStep, SWT.NONE);
		lblStepSize.setText("Step Size:");

		FormLayoutUtil.attachRight(lblStepSize, cmbStepMode, 0);

		final Spinner spnStepSize = new Spinner(grpStep, SWT.NONE);
		spnStepSize.setMaximum(255);
		spnStepSize.setMinimum(0);
		spnStepSize.setSelection(0);

		FormLayoutUtil.attachRight(spnStepSize, lblStepSize, 0);

		Label lblStepTransitionTime = new Label(grpStep, SWT.NONE);
		lblStepTransitionTime.setText("Transition Time:");

		FormLayoutUtil.attachRight(lblStepTransitionTime, spnStepSize, 0);

		final Spinner spnStepTransitionTime = new Spinner(grpStep, SWT.NONE);
		spnStepTransitionTime.setMaximum(65535);
		spnStepTransitionTime.setMinimum(0);
		spnStepTransitionTime.setSelection(0);

		FormLayoutUtil.attachRight(spnStepTransitionTime, lblStepTransitionTime, 5);

		Button btnStep = new Button(grpStep, SWT.PUSH);
		btnStep.setText("Step");

		FormLayoutUtil.attachRight(btnStep, spnStepTransitionTime, 0);
		btnStep.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The Step payload is the mode, the step size, the transition time low byte then
				// high byte, and then the With On/Off flag.
				byte[] payload = new byte[5];
				payload[0] = (byte) cmbStepMode.getSelectionIndex();
				payload[1] = (byte) spnStepSize.getSelection();
				payload[2] = (byte) spnStepTransitionTime.getSelection();
				payload[3] = (byte) (spnStepTransitionTime.getSelection() >> 8);
				payload[4] = (byte) (chkWithOnOff.getSelection() ? 0x01 : 0x00);
				sendLevelCommand(STEP_CMD, payload);
			}
		});

		Button btnStop = new Button(composite, SWT.PUSH);
		btnStop.setText("Stop");

		FormLayoutUtil.attachBottom(btnStop, grpStep, 5, FormLayoutUtil.LEFT);
		btnStop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Stop carries no payload and goes through the same On/Off offset and group choice
				// as the other commands.
				sendLevelCommand(STOP_CMD, null);
			}
		});
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {}

	/*
	 * Sends the slider level at most every 250 ms while it keeps changing
	 */
	private class levelChangeTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// The flag is cleared first, so a slider move made while this send is still queued
			// sets it again and causes another round.
			if (levelChanged)
			{
				levelChanged = false;
				final byte[] payload = new byte[4];
				// Both runnables go onto the same display queue and run in order on the UI thread.
				// This means the payload is filled from the slider before the second runnable
				// sends it. The widgets are read on the UI thread rather than on the timer thread.
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						payload[0] = (byte) levelScale.getSelection();
						// Both transition-time bytes are 0xFF, which is 65535 in little-endian
						// order.
						payload[1] = (byte) 0xFF;
						payload[2] = (byte) 0xFF;
						payload[3] = (byte) (chkWithOnOff.getSelection() ? 0x01 : 0x00);
					}
				});
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						sendLevelCommand(MOVE_TO_LEVEL_CMD, payload);
					}
				});
				// Scheduling a new task keeps the chain alive: 250 ms later it either sends again
				// or ends the chain.
				levelChangeTimer.schedule(new levelChangeTimerTask(), 250);
			}
			else
			{
				synchronized (LevelControlServerComposite.this)
				{
					// levelChanged is rechecked under the lock, so a slider event racing with this
					// task is not lost. Either this check sees it and schedules another task, or
					// the listener then finds timerActive false and schedules one itself.
					if (levelChanged)
						levelChangeTimer.schedule(new levelChangeTimerTask(), 250);
					else
						timerActive = false;
				}
			}
		}
	}

	// The "with On/Off" variants of the commands are offset by 4
	private short adjustCommandForOnOff(short command)
	{
		// For example, with With On/Off ticked, MOVE_TO_LEVEL_CMD 0x00 becomes 0x04 and STOP_CMD
		// 0x03 becomes 0x07.
		if (chkWithOnOff.getSelection()) command += 4;
		return command;
	}
	
	private void sendLevelCommand(short command, byte[] payload)
	{
		command = adjustCommandForOnOff(command);
		// When Group is ticked, the command is multicast to the group ID from the spinner
		// (0..65535). Otherwise it is sent as a normal cluster-specific command.
		if (chkGroupId.getSelection())
		{
			int groupId = spnGroupId.getSelection();
			sendClusterSpecificMulticast(groupId, command, payload);
		}
		else
		{
			sendClusterSpecificCommand(command, payload);
		}
	}
}
