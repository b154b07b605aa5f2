/*
 * Simulates a level control server whose level, from 0 to 255, is shown in a text field and a
 * progress bar. Move, MoveToLevel and Step frames for this endpoint set targetLevel, directionUp
 * and a period per unit step. startMoveTimer then either jumps straight to the target when the
 * period is 0, or runs a Timer that moves currentLevel by one each period until it reaches the
 * target. setLevel writes attribute 0x0000 on Level_Control, and updateOnOffAttribute writes
 * attribute 0x0000 on On_Off. Both set the shared clusterId just before writing and are
 * synchronized, so neither can change clusterId while the other is writing. sentMessage mirrors
 * outgoing level writes to the display.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.haclusters.RHALevelServerMove;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHALevelServerStep;
import com.telnoren.serial.rha.haclusters.RHALevelServerStop;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Boolean;
import com.telnoren.serial.types.UInt8;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class LocalLevelControlComposite extends LocalClusterComposite implements RHASerialMessageListener, RHASerialSendMessageListener {

	public LocalLevelControlComposite(Composite parent) {
		super(parent);
		
		// Receives the four level commands; the send listener feeds sentMessage with outgoing
		// frames.
		serialIO.addReceiveMessageListener(RHALevelServerMove.class, this);
		serialIO.addReceiveMessageListener(RHALevelServerMoveToLevel.class, this);
		serialIO.addReceiveMessageListener(RHALevelServerStep.class, this);
		serialIO.addReceiveMessageListener(RHALevelServerStop.class, this);
		serialIO.addSendMessageListener(this);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		lblLevel = new Label(composite, SWT.NONE);
		txtLevel = new Text(composite, SWT.NONE);
		levelBar = new ProgressBar(composite, SWT.NONE);
		
		lblLevel.setText("Level:");
		txtLevel.setBackground(READONLY_BG_COLOR);
		// The bar range 0 to 255 matches the clamp in limitLevel.
		levelBar.setMaximum(0xff);
		levelBar.setMinimum(0x00);
		
		FormLayoutUtil.setAbsoluteLeft(lblLevel, 0);
		FormLayoutUtil.setAbsoluteTop(lblLevel, 0);
		FormLayoutUtil.attachRight(txtLevel, lblLevel, 0);
		FormLayoutUtil.setWidth(txtLevel, 30);
		FormLayoutUtil.attachRight(levelBar, txtLevel, 0);
		FormLayoutUtil.setWidth(levelBar, 200);
	}

	@Override
	public void receiveMessage(IFrame frame) {
		if(frame instanceof RHALevelServerMove) {
			RHALevelServerMove rlsm = (RHALevelServerMove) frame;
			
			if(endpointId != rlsm.getEndpoint().getValue())
				return;
			
			System.out.println("Received Level Move");
			
			// Direction 0x00 means up; any other value means down.
			directionUp = (rlsm.getDirection().getValue() == 0x00) ? true : false;
			short rate = rlsm.getRate().getValue();
			// Rate is in units per second: rate 50 gives 1000 / 50 = 20 ms per unit, while 0 or
			// 0xff uses MIN_MOVE_PERIOD.
			long period = ((rate != 0xff) && (rate != 0)) ? 1000 / rate : MIN_MOVE_PERIOD;
			targetLevel = (short) ((directionUp) ? 0xff : 0x00); //should be set to minimum or maximum level allowed
			
			// On/off is written here only when moving up; moving down writes it when the level
			// reaches 0 in startMoveTimer.
			if(directionUp)
				updateOnOffAttribute(rlsm.getWithOnOff());
			
			startMoveTimer(period, rlsm.getWithOnOff());
			
		} else if (frame instanceof RHALevelServerMoveToLevel) {
			RHALevelServerMoveToLevel rlsmtl = (RHALevelServerMoveToLevel) frame;
			
			if(endpointId != rlsmtl.getEndpoint().getValue())
				return;
			
			System.out.println("Received Move to Level");
						
			targetLevel = rlsmtl.getNewLevel().getValue();
			targetLevel = limitLevel(targetLevel);
			int transitionTime = rlsmtl.getTransitionTime().getValue();
			// The transition time is in tenths of a second: 100 over a distance of 50 gives 200 ms
			// per unit. If the distance exceeds 100 * transitionTime, integer division yields 0 and
			// the level jumps at once.
			long period = (targetLevel == currentLevel) ? 0 :
							((transitionTime == 0xffff)? MIN_MOVE_PERIOD : (100 * transitionTime / Math.abs(targetLevel - currentLevel)));
			// When the target equals the current level, the period is 0 and directionUp is false,
			// so setLevel just rewrites the same value.
			directionUp = (targetLevel > currentLevel) ? true : false;
			
			if(directionUp)
				updateOnOffAttribute(rlsmtl.getWithOnOff());
			
			startMoveTimer(period, rlsmtl.getWithOnOff());
			
		} else if (frame instanceof RHALevelServerStep) {
			RHALevelServerStep rlss = (RHALevelServerStep) frame;
			
			if(endpointId != rlss.getEndpoint().getValue())
				return;
			
			System.out.println("Received Level Step");
			
			// Any running move stops first, so a step size of 0 acts only as a stop.
			stopMove();
			
			directionUp = (rlss.getStepMode().getValue() == 0x00) ? true : false;
			short stepSize = rlss.getStepSize().getValue();
			
			if(stepSize == 0x00)
				return;			
			
			// From 250 stepping up by 10 gives 260, which limitLevel cuts to 255; the period below
			// still divides by the full step size, so those 5 units take less than the transition
			// time.
			if(directionUp)				
				targetLevel = (short) (currentLevel + stepSize);
			else
				targetLevel = (short) (currentLevel - stepSize);
			
			targetLevel = limitLevel(targetLevel);
			
			int transitionTime = rlss.getTransitionTime().getValue();
			// A transition time of 20 (tenths of a second) with a step size of 10 gives 200 ms per
			// unit. A transition time of 0 gives period 0, which is an immediate jump.
			long period = (transitionTime == 0xffff)? MIN_MOVE_PERIOD : (100 * transitionTime / stepSize);
			
			if(directionUp)
				updateOnOffAttribute(rlss.getWithOnOff());
			
			startMoveTimer(period, rlss.getWithOnOff());
			
		} else if (frame instanceof RHALevelServerStop) {
			RHALevelServerStop rlss = (RHALevelServerStop) frame;
			
			if(endpointId != rlss.getEndpoint().getValue())
				return;
			
			System.out.println("Received Level Stop");
			stopMove();
		}
	}

	@Override
	public void sentMessage(IFrame frame) {
		// Only writes to Level_Control attribute 0x0000 update the display; a frame without a
		// cluster ID, or a value whose text does not parse as a short, is skipped silently.
		if(frame instanceof RHAAttributeWrite) {
			RHAAttributeWrite raw = (RHAAttributeWrite) frame;
			
			if(null == raw.getClusterID())
				return;
			
			if((raw.getClusterID().getValue() == ClusterIDEnum.Level_Control.getValue()) && (raw.getAttributeID().getValue() == 0x0000)) {
				
				final int localTargetLevel;
				
				try {
					localTargetLevel = Short.parseShort(raw.getAttribute().getValue().toString());
				} catch (NumberFormatException nfe) {
					return;
				}
				
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						txtLevel.setText("" + localTargetLevel);
						levelBar.setSelection(localTargetLevel);
					}
				});
			}
		}
	}
	
	/**
	 * A level outside 0 to 255, such as 0 - 1 when stepping down, stops the timer instead of
	 * writing; currentLevel changes only after the write has been sent.
	 */
	private synchronized void setLevel(short level) {
		if((level > 0xff) || (level < 0x00)) {
			stopMove();
			return;
		}
		
		// The level and on/off attributes share ID 0x0000, so clusterId must be set before each
		// write to choose the cluster.
		clusterId = ClusterIDEnum.Level_Control.getClusterID();
		sendWriteAttribute(new AttributeID(0x0000), new AnyType(new UInt8(level)));
		
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				txtLevel.setText("" + level);
				levelBar.setSelection(level);
			}
		});
		
		currentLevel = level;
	}
	
	/**
	 * Clamps to 0..255: 300 becomes 255 and -4 becomes 0.
	 */
	private short limitLevel(short level) {
		if(level > 0xff)
			return 0xff;
		if(level < 0x00)
			return 0x00;
		return level;
	}
	
	/**
	 * Stopping first ensures only one move runs at a time; with period 0 the level jumps, and an
	 * off-write follows when a downward move with on/off lands on 0.
	 */
	private void startMoveTimer(long period, final Boolean withOnOff) {
		stopMove();
		if(period == 0) {//immediate move, no timer needed
			setLevel(targetLevel);
			if(withOnOff.getValue() && !directionUp && targetLevel == 0)
				updateOnOffAttribute(withOnOff);
			return;
		}
		
		// Timer.schedule with delay 0 runs the first unit step at once and then repeats with a
		// fixed delay of period between steps.
		unitStepTimer = new Timer("unit step task");
		
		unitStepTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				// Moving from 10 to 13 every 200 ms gives 11 at 0 ms, 12 at 200 ms and 13 at 400
				// ms, after which the timer is cancelled.
				if(directionUp)
					setLevel((short) (currentLevel + 1));
				else
					setLevel((short) (currentLevel - 1));
				
				if(withOnOff.getValue() && !directionUp && currentLevel == 0)
					updateOnOffAttribute(withOnOff);
				
				// Cancelling from inside the task stops this timer's thread; a new move creates a
				// new Timer.
				if(currentLevel == targetLevel)
					unitStepTimer.cancel();
			}
		}, 0, period);
	}
	
	/**
	 * unitStepTimer is null until the first timed move; a cancelled Timer is never reused.
	 */
	private void stopMove() {
		if(unitStepTimer != null)
			unitStepTimer.cancel();
	}
	
	/**
	 * With withOnOff set, moving up writes withOnOff itself and moving down writes a freshly built
	 * Boolean; with it unset, nothing is written, but clusterId is still left at On_Off.
	 */
	private synchronized void updateOnOffAttribute(Boolean withOnOff) {
		clusterId = ClusterIDEnum.On_Off.getClusterID();
		if(withOnOff.getValue() && directionUp) {
			sendWriteAttribute(new AttributeID(0x0000), new AnyType(withOnOff));
		}
		else if(withOnOff.getValue() && !directionUp) {
			sendWriteAttribute(new AttributeID(0x0000), new AnyType(new Boolean()));
		}
	}
	
	
	Label lblLevel;	
	Text txtLevel;
	ProgressBar levelBar;
	final Color READONLY_BG_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	
	/**
	 * Changed only by setLevel, so it stays within 0 to 255.
	 */
	private short currentLevel = 0x0;
	private short targetLevel = 0x0;
	private boolean directionUp = true;
	private Timer unitStepTimer;
	
	/**
	 * Period in ms used when the rate is 0 or 0xff or the transition time is 0xffff.
	 */
	private final long MIN_MOVE_PERIOD = 4; //this is in ms
}
