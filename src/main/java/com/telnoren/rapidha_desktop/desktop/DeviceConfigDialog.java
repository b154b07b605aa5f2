/*
 * Runs a modal SWT dialog that puts the serial module into configuration mode and sends it a
 * device description read from an XML file. The startup button sends RHAHostStartupReady. When an
 * RHAStartupSyncRequest reaches receiveMessage, the select button unlocks. Choosing a file loads
 * it through DeviceConfigData, and sendModuleStartupConfigurations turns its deviceType, endpoint,
 * cluster and attribute elements into an ordered series of serial frames. The private configState
 * field is shared by the listener, the file handler and okPressed; it decides whether later sync
 * requests are ignored and what OK must send before the dialog closes.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.ApplicationPreferences;
import com.telnoren.rapidha_desktop.desktop.data.DeviceConfigData;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.desktop.util.XmlUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.utility.RHAHostStartupReady;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddAttributesToCluster;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAClearEndpointConfig;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHARegisterCommandsPassThru;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeDefinition;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZigBeeArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeviceConfigDialog extends Dialog implements RHASerialMessageListener{
    //Dialog for entering configuration mode and sending a device configuration to the module

	final Color READONLY_BG_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	/**
	 * Handshake states: NOTINCONFIG before any sync request, RECEIVEDSYNCREQUEST once the UI
	 * thread has handled the module's request, SENTCONFIG after a valid file was sent, and
	 * READYTOABORTCONFIG after OK was pressed with no loaded document, so the next OK ends
	 * configuration without a file.
	 */
	private enum ConfigState {NOTINCONFIG, RECEIVEDSYNCREQUEST, SENTCONFIG, READYTOABORTCONFIG};

	/**
	 * Serial connection from the RHASerial singleton; every frame this dialog builds goes out
	 * through its sendMessage, and the dialog registers on it as a receive listener.
	 */
	final RHASerial serialIO = RHASerial.getInstance();
	/**
	 * Written on the UI thread by the file handler, okPressed and the runnable posted from
	 * receiveMessage; receiveMessage also reads it on the delivering thread to decide whether to
	 * ignore a sync request.
	 */
	private ConfigState configState = ConfigState.NOTINCONFIG;

	Label lblEui = null;
	Text txtEui = null;
	Label lblDeviceConfigName = null; 
	Text txtDeviceConfigName = null;
	Label lblVersion = null;
	Text txtVersion = null;
	private Button btnSendStartup;
	private Button btnSelect;
	private Button btnPassThroughControl;

	/**
	 * Must be built on the SWT UI thread, because the READONLY_BG_COLOR field initializer calls
	 * Display.getCurrent(), which returns null on other threads.
	 */
	public DeviceConfigDialog( Shell parentShell) {
		super(parentShell);
		// Clearing SWT.CLOSE removes the title-bar close button, leaving the OK button and
		// handleShellCloseEvent as the ways out, and both run okPressed.
		this.setShellStyle( (getShellStyle() ) & ~SWT.CLOSE);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// All widgets are created first, then given text, colours and layout; the listener
		// registration comes last, after the buttons it enables exist.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		lblEui = new Label(container, SWT.NONE);
		txtEui = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		lblDeviceConfigName = new Label(container, SWT.NONE);
		txtDeviceConfigName = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		lblVersion = new Label(container, SWT.NONE);
		txtVersion = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		btnSelect = new Button(container, SWT.PUSH);
		btnSendStartup = new Button(container, SWT.PUSH);
		// The select button and the passthrough checkbox stay disabled until receiveMessage
		// handles a sync request, so at first only the startup button can be used.
		btnSelect.setEnabled(false);
		btnSendStartup.setEnabled(true);
		btnPassThroughControl = new Button(container, SWT.CHECK);
		btnPassThroughControl.setEnabled(false);
		btnPassThroughControl.setText("Enable Attribute Report PassThrough");

		lblEui.setText("EUI64:");
		// The EUI and firmware fields are filled from LocalModuleInfo once, when the area is
		// built, and are not refreshed afterwards.
		txtEui.setText(LocalModuleInfo.getEui64().toString());
		txtEui.setBackground(READONLY_BG_COLOR);
		lblDeviceConfigName.setText("Device Config:");
		txtDeviceConfigName.setBackground(READONLY_BG_COLOR);
		lblVersion.setText("Firmware:");
		txtVersion.setBackground(READONLY_BG_COLOR);
		// Joins the three firmware parts with dots after a leading v; major 1, minor 2 and build 3
		// give v1.2.3.
		String versionString = "v"+LocalModuleInfo.getMajorFirmwareVersion().toString()+"."+LocalModuleInfo.getMinorFirmwareVersion().toString()+"."+LocalModuleInfo.getBuildFirmwareVersion();
		txtVersion.setText(versionString);
		btnSelect.setText("Select and Configure Device");
		btnSendStartup.setText("Enter Configuration Mode");


		// Shows the name of any configuration DeviceConfigData already holds as valid XML;
		// otherwise the field stays empty until a file is chosen.
		if(DeviceConfigData.hasValidXml()) {
			txtDeviceConfigName.setText(DeviceConfigData.getDeviceConfigName());
		}

		//Form Layout
		FormLayoutUtil.setAbsoluteLeft(lblEui, 60);
		FormLayoutUtil.setAbsoluteTop(lblEui, 10);
		FormLayoutUtil.attachRight(txtEui, lblEui, 0);
		FormLayoutUtil.attachBottom(lblVersion, lblEui, 10, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachRight(txtVersion, lblVersion, 0);
		FormLayoutUtil.attachBottom(lblDeviceConfigName, lblVersion, 10, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachRight(txtDeviceConfigName, lblDeviceConfigName, 0);
		FormLayoutUtil.setWidth(txtDeviceConfigName, 200);
		FormLayoutUtil.attachRight(btnSelect, txtDeviceConfigName, 0);
		FormLayoutUtil.setAbsoluteLeft(btnSendStartup, 0);
		FormLayoutUtil.attachBottom(btnSendStartup, lblDeviceConfigName, 10, SWT.LEFT);
		FormLayoutUtil.attachRight(btnSelect, btnSendStartup, 10);
		FormLayoutUtil.setAbsoluteRight( btnPassThroughControl, 10);
		FormLayoutUtil.attachBottom(btnPassThroughControl, btnSelect, 10, SWT.LEFT);

		//Adding Selection Listeners
		btnSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loadFileSelection();
			}
		});
		btnSendStartup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only announces the host; file selection is enabled later, when an
				// RHAStartupSyncRequest reaches receiveMessage.
				serialIO.sendMessage(new RHAHostStartupReady());
			}
		});

		// Subscribes this dialog for RHAStartupSyncRequest frames only, so this registration
		// delivers no other frame type to receiveMessage.
		serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);

		return container;
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Device Configuration");
	}

	@Override
	protected void handleShellCloseEvent() {
		// A shell close event takes the same state-dependent shutdown as the OK button, so a sync
		// in progress is still completed with RHAStartupSyncComplete.
		okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, with no Cancel, so every button exit goes through
		// okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

	}

	private void loadFileSelection() {
		FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell());
		fileDialog.setText("Select Device Config XML");
		fileDialog.setFilterExtensions(new String[] {"*.xml"});
		fileDialog.setFilterNames(new String[] {"*.xml"});
		fileDialog.setFilterPath("config");
		String selected = fileDialog.open();
		if (selected == null) {
			return; // dialog cancelled
		}		
		try {
			// A parse failure is shown in an error dialog but does not return; whether anything is
			// sent depends only on the hasValidXml check that follows.
			DeviceConfigData.loadDeviceConfigXml(selected);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			e.printStackTrace();
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error loading Device Configuration XML", e.getMessage());
		} 
		// Device data is cleared before the new configuration goes out, and the endpoint list
		// request follows all configuration frames. Setting SENTCONFIG afterwards makes
		// receiveMessage ignore further sync requests and makes okPressed save the preference.
		if(DeviceConfigData.hasValidXml()) {
			txtDeviceConfigName.setText(DeviceConfigData.getDeviceConfigName());
			MainShell.clearDeviceData();
			sendModuleStartupConfigurations();
			serialIO.sendMessage(new RHAEndpointListRequest());
			configState = ConfigState.SENTCONFIG;
		}
	}

	@Override
	protected void okPressed() {
		// Cases fall through in order. RECEIVEDSYNCREQUEST with a document and SENTCONFIG both
		// save the preference, send RHAStartupSyncComplete, reset the state and close.
		// READYTOABORTCONFIG skips the save, and NOTINCONFIG only resets and closes.
		switch (configState) {
		case RECEIVEDSYNCREQUEST:
			// With no document loaded, the first OK only warns and leaves the dialog open; the new
			// state makes a second OK take the READYTOABORTCONFIG path, which ends configuration
			// without saving.
			if(DeviceConfigData.getXmlDoc()==null) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Warning", "Please select a valid device configuration file or click OK again to end configuration and exit.");
				configState = ConfigState.READYTOABORTCONFIG;
				break;
			}
		case SENTCONFIG:
			ApplicationPreferences.saveDeviceConfigPreference();
		case READYTOABORTCONFIG:
			serialIO.sendMessage(new RHAStartupSyncComplete());
		case NOTINCONFIG:
			configState = ConfigState.NOTINCONFIG;
			close();
		}

	}

	@Override
	public void receiveMessage(IFrame frame) {
		// Widget changes and the state update are posted with asyncExec because SWT widgets may
		// only be touched on the UI thread; the state check before posting runs on whatever thread
		// delivers the frame.
		if(frame instanceof RHAStartupSyncRequest) {
			// A sync request that arrives after a configuration was sent, or while an abort is
			// pending, leaves the dialog unchanged.
			if(configState == ConfigState.SENTCONFIG || configState == ConfigState.READYTOABORTCONFIG) {
				return;
			}
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// The dialog may close before the posted runnable runs, and using disposed
					// widgets throws, so the runnable returns early.
					if(btnSendStartup.isDisposed()) {
						return;
					}
					btnSendStartup.setEnabled(false);
					btnSelect.setEnabled(true);
					btnPassThroughControl.setEnabled(true);
					configState = ConfigState.RECEIVEDSYNCREQUEST;
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void sendModuleStartupConfigurations() {
		// Flags and endpoint numbers are gathered while walking server clusters. If several
		// endpoints host the same cluster, the last one walked wins, because each match overwrites
		// the number.
		boolean hasTimeServer = false;
		short timeServerEndpoint = 0;
		boolean hasThermostatServer = false;
		short thermostatServerEndpoint = 0;
		boolean hasDoorLockServer = false;
		short doorlockServerEndpoint = 0;
		// Expects a loaded document; the only caller runs this after hasValidXml returned true.
		Document doc = DeviceConfigData.getXmlDoc();
		// Get device type
		NodeList deviceTypeList = doc.getElementsByTagName("deviceType");
		// Only the first deviceType element is used, and each boolean becomes 1 or 0 in
		// RHADeviceTypeWrite; no device-type frame is sent when the element is absent.
		if(deviceTypeList.getLength() > 0) {
			Element deviceType = (Element) deviceTypeList.item(0);
			boolean rfd = XmlUtil.getElementBooleanValue(deviceType, "reducedFunctionDevice");
			boolean sleepy = XmlUtil.getElementBooleanValue(deviceType, "sleepy");
			RHADeviceTypeWrite dtw = new RHADeviceTypeWrite();
			dtw.setDeviceFunctionType(new UInt8((short) (rfd ? 1 : 0)));
			dtw.setSleepy(new UInt8((short) (sleepy ? 1 : 0)));
			serialIO.sendMessage(dtw);
		}
		//Clear Endpoints
		serialIO.sendMessage(new RHAClearEndpointConfig());

		//Add new endpoints
		List<RHAAddAttributesToCluster> addAttributeList = new ArrayList<RHAAddAttributesToCluster>();
		// The clear-endpoint frame goes out before any endpoint. Each endpoint element becomes one
		// RHAAddEndpoint frame, sent at the end of its iteration, while attribute frames wait in
		// addAttributeList until every endpoint frame is out.
		NodeList endpointList = doc.getElementsByTagName("endpoint");
		for(int i=0; i<endpointList.getLength(); i++) {
			Element endpoint = (Element) endpointList.item(i);
			// Numeric XML attributes go through XmlUtil's hex-or-decimal parsers; the endpoint id
			// and device version are kept as short for UInt8, and the device and profile ids as
			// int for UInt16.
			short endpointId = XmlUtil.hexOrDecStringToShort(endpoint.getAttribute("id"));
			int deviceId = XmlUtil.hexOrDecStringToInteger(endpoint.getAttribute("deviceId"));
			int profileId = XmlUtil.hexOrDecStringToInteger(endpoint.getAttribute("profileId"));
			short deviceVersion = XmlUtil.hexOrDecStringToShort(endpoint.getAttribute("deviceVersion"));
			RHAAddEndpoint endpointConfig = new RHAAddEndpoint();
			endpointConfig.setEndpointID(new UInt8(endpointId));
			endpointConfig.setDeviceID(new UInt16(deviceId));
			endpointConfig.setDeviceVersion(new UInt8(deviceVersion));
			endpointConfig.setProfileID(new UInt16(profileId));
			List<ClusterID> serverClusterList = new ArrayList<ClusterID>();
			// getElementsByTagName searches all descendants, so only the first serverClusters
			// element under this endpoint is read, and cluster elements at any depth below it are
			// collected.
			NodeList serverClustersElements = endpoint.getElementsByTagName("serverClusters");
			if(serverClustersElements.getLength() > 0) {
				Element serverClusters = (Element) serverClustersElements.item(0);
				NodeList serverClusterElementList = serverClusters.getElementsByTagName("cluster");
				for(int j=0; j<serverClusterElementList.getLength(); j++) {
					Element clusterElement = (Element) serverClusterElementList.item(j);
					Integer clusterId = XmlUtil.hexOrDecStringToInteger(clusterElement.getAttribute("id"));
					serverClusterList.add(new ClusterID(clusterId.intValue()));
					// These three ids are recorded so the later steps can write time attributes or
					// register command passthrough on the matching endpoint; only server clusters
					// are checked.
					if(ClusterIDEnum.Time.getValue() == clusterId.intValue()) {
						hasTimeServer = true;
						timeServerEndpoint = endpointId;
					}
					if(ClusterIDEnum.Thermostat.getValue() == clusterId.intValue()) {
						hasThermostatServer = true;
						thermostatServerEndpoint = endpointId;
					}
					if(ClusterIDEnum.Door_Lock.getValue() == clusterId.intValue()) {
						hasDoorLockServer = true;
						doorlockServerEndpoint = endpointId;
					}

					// A cluster with attribute children yields one RHAAddAttributesToCluster
					// frame; the server/client field is 1 in this loop and 0 in the client-cluster
					// loop.
					NodeList attributeNodeList = clusterElement.getElementsByTagName("attribute");
					if(attributeNodeList.getLength() > 0) {
						//Add Attributes to cluster
						RHAAddAttributesToCluster addAttribute = new RHAAddAttributesToCluster();
						addAttribute.setEndpointID(new UInt8(endpointId));
						addAttribute.setClusterID(new ClusterID(clusterId.intValue()));
						addAttribute.setClusterServerClient(new UInt8((short) 1));
						List<AttributeDefinition> attributeDefList = new ArrayList<AttributeDefinition>();
						for(int k=0; k<attributeNodeList.getLength(); k++) {
							Element attributeElement = (Element) attributeNodeList.item(k);
							// Worked example: a parsed short of -1 widens to the int 0xFFFFFFFF,
							// and the mask leaves 65535.
							int attributeId = XmlUtil.hexOrDecStringToShort(attributeElement.getAttribute("id"))
									& 0x00FFFF;//Mask to 16 bits to undo sign extension of the short
							short attributeType = XmlUtil.hexOrDecStringToShort(attributeElement.getAttribute("type"));
							// DOM returns an empty string for an absent attribute, so missing
							// flags keep these defaults: readable true, writeable and reportable
							// false.
							boolean readable = true;
							boolean writeable = false;
							boolean reportable = false;
							if(!attributeElement.getAttribute("readable").isEmpty()) {
								readable = XmlUtil.stringToBoolean(attributeElement.getAttribute("readable"));
							}
							if(!attributeElement.getAttribute("writeable").isEmpty()) {
								writeable = XmlUtil.stringToBoolean(attributeElement.getAttribute("writeable"));
							}
							if(!attributeElement.getAttribute("reportable").isEmpty()) {
								reportable = XmlUtil.stringToBoolean(attributeElement.getAttribute("reportable"));
							}
							AttributeDefinition attrDef = new AttributeDefinition();
							attrDef.setAttributeId(new AttributeID(attributeId));
							attrDef.setAttributeType(new UInt8(attributeType));
							// Bit 0 marks readable, bit 1 writeable and bit 2 reportable; a
							// readable, reportable attribute sets bits 0 and 2 only.
							Bitmap8 propertyBitfield = new Bitmap8();
							if(readable) {
								propertyBitfield.setBit(0);
							}
							if(writeable) {
								propertyBitfield.setBit(1);
							}
							if(reportable) {
								propertyBitfield.setBit(2);
							}
							attrDef.setAttributePropertyBitmask(propertyBitfield);
							attributeDefList.add(attrDef);
						}
						addAttribute.setAttributeDefinitionList(new SerialList(AttributeDefinition.class, 1, attributeDefList));

						addAttributeList.add(addAttribute);
					}
				}
			}
			endpointConfig.setServerClusterList(new ZigBeeArray<ClusterID>(ClusterID.class, 1, serverClusterList));

			// Client clusters are parsed the same way as server clusters, but they are not checked
			// for the Time, Thermostat or Door_Lock ids, and their attribute frames carry 0 as the
			// server/client field.
			List<ClusterID> clientClusterList = new ArrayList<ClusterID>();
			NodeList clientClustersElements = endpoint.getElementsByTagName("clientClusters");
			if(clientClustersElements.getLength() > 0) {
				Element clientClusters = (Element) clientClustersElements.item(0);
				NodeList clientClusterElementList = clientClusters.getElementsByTagName("cluster");
				for(int j=0; j<clientClusterElementList.getLength(); j++) {
					Element clusterElement = (Element) clientClusterElementList.item(j);
					int clusterId = XmlUtil.hexOrDecStringToInteger(clusterElement.getAttribute("id"));
					clientClusterList.add(new ClusterID(clusterId));

					NodeList attributeNodeList = clusterElement.getElementsByTagName("attribute");
					if(attributeNodeList.getLength() > 0) {
						//Add Attributes to cluster
						RHAAddAttributesToCluster addAttribute = new RHAAddAttributesToCluster();
						addAttribute.setEndpointID(new UInt8(endpointId));
						addAttribute.setClusterID(new ClusterID(clusterId));
						addAttribute.setClusterServerClient(new UInt8((short) 0));
						List<AttributeDefinition> attributeDefList = new ArrayList<AttributeDefinition>();
						for(int k=0; k<attributeNodeList.getLength(); k++) {
							Element attributeElement = (Element) attributeNodeList.item(k);
							int attributeId = XmlUtil.hexOrDecStringToShort(attributeElement.getAttribute("id"))
									& 0x00FFFF;//Mask to 16 bits to undo sign extension of the short
							short attributeType = XmlUtil.hexOrDecStringToShort(attributeElement.getAttribute("type"));
							boolean readable = true;
							boolean writeable = false;
							boolean reportable = false;
							if(!attributeElement.getAttribute("readable").isEmpty()) {
								readable = XmlUtil.stringToBoolean(attributeElement.getAttribute("readable"));
							}
							if(!attributeElement.getAttribute("writeable").isEmpty()) {
								writeable = XmlUtil.stringToBoolean(attributeElement.getAttribute("writeable"));
							}
							if(!attributeElement.getAttribute("reportable").isEmpty()) {
								reportable = XmlUtil.stringToBoolean(attributeElement.getAttribute("reportable"));
							}
							AttributeDefinition attrDef = new AttributeDefinition();
							attrDef.setAttributeId(new AttributeID(attributeId));
							attrDef.setAttributeType(new UInt8(attributeType));
							Bitmap8 propertyBitfield = new Bitmap8();
							if(readable) {
								propertyBitfield.setBit(0);
							}
							if(writeable) {
								propertyBitfield.setBit(1);
							}
							if(reportable) {
								propertyBitfield.setBit(2);
							}
							attrDef.setAttributePropertyBitmask(propertyBitfield);
							attributeDefList.add(attrDef);
						}
						addAttribute.setAttributeDefinitionList(new SerialList(AttributeDefinition.class, 1, attributeDefList));

						addAttributeList.add(addAttribute);
					}
				}
			}
			endpointConfig.setClientClusterList(new ZigBeeArray<ClusterID>(ClusterID.class, 1, clientClusterList));

			// The endpoint frame is sent once both cluster lists are attached, before the next
			// endpoint element is read.
			serialIO.sendMessage(endpointConfig);
		}
		//Send the attribute list
		for(int i=0; i<addAttributeList.size(); i++) {
			// Sent in collection order: endpoints in document order, and within each endpoint the
			// server-cluster frames before the client-cluster frames.
			serialIO.sendMessage(addAttributeList.get(i));
		}

		// The three time writes go only to the last endpoint found with a Time server cluster, and
		// they follow every attribute-definition frame.
		if(hasTimeServer) {
			// Set Time
			RHAAttributeWrite attributeWrite = new RHAAttributeWrite();
			attributeWrite.setEndpointID(new UInt8(timeServerEndpoint));
			attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
			attributeWrite.setClusterServerClient(new UInt8((short) 1));
			attributeWrite.setAttributeID(new AttributeID(0));
			UTCTime time = new UTCTime(new Date(System.currentTimeMillis()));
			attributeWrite.setAttribute(new AnyType(time));
			serialIO.sendMessage(attributeWrite);
			// Set Time Status
			attributeWrite = new RHAAttributeWrite();
			attributeWrite.setEndpointID(new UInt8(timeServerEndpoint));
			attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
			attributeWrite.setClusterServerClient(new UInt8((short) 1));
			attributeWrite.setAttributeID(new AttributeID(1));
			Bitmap8 timeStatus = new Bitmap8();
			timeStatus.setBit(0);
			attributeWrite.setAttribute(new AnyType(timeStatus));
			serialIO.sendMessage(attributeWrite);
			// Set Local Time (seconds since 2000-01-01 local)
			attributeWrite = new RHAAttributeWrite();
			attributeWrite.setEndpointID(new UInt8(timeServerEndpoint));
			attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
			attributeWrite.setClusterServerClient(new UInt8((short) 1));
			attributeWrite.setAttributeID(new AttributeID(7));
			Date now = new Date();
			Calendar calendar = Calendar.getInstance();
			// The calendar uses the default time zone, so this is local midnight at the start of
			// 2000 as an instant; subtracting it from now counts real elapsed milliseconds.
			calendar.set(2000,Calendar.JANUARY, 1, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Adding offset(now) minus offset(then) turns elapsed time into local wall-clock time.
			// If the zone is now one hour ahead of its January 2000 offset, 3600000 ms are added,
			// which moves the result by 3600 seconds.
			long seconds = now.getTime()-calendar.getTimeInMillis()
					+ TimeZone.getDefault().getOffset(now.getTime()) - TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
			// Integer division drops leftover milliseconds, so 1500 ms becomes 1 second.
			seconds /= 1000;
			System.out.println("Local Time="+seconds);
			UInt32 localTime = new UInt32(seconds);
			attributeWrite.setAttribute(new AnyType(localTime));
			serialIO.sendMessage(attributeWrite);
		}

		if(hasThermostatServer) {
			// Registers command passthrough on the thermostat server endpoint with a one-entry
			// command list; the door-lock block below builds the same frame for its own cluster
			// and endpoint.
			RHARegisterCommandsPassThru rcp= new RHARegisterCommandsPassThru();
			rcp.setEndpointID(new UInt8(thermostatServerEndpoint));
			rcp.setClusterID(ClusterIDEnum.Thermostat.getClusterID());
			rcp.setClusterServerClient(new UInt8((short) 1));
			List<UInt8> passthroughCommandList = new ArrayList<UInt8>();
			passthroughCommandList.add(new UInt8((short) 0xFF));
			rcp.setCommandIDsList(new ZigBeeArray<UInt8>(UInt8.class, 1, passthroughCommandList));
			serialIO.sendMessage(rcp);
			System.out.println("Configure Thermostat Server");
		}

		if(hasDoorLockServer) {
			RHARegisterCommandsPassThru rcp= new RHARegisterCommandsPassThru();
			rcp.setEndpointID(new UInt8(doorlockServerEndpoint));
			rcp.setClusterID(ClusterIDEnum.Door_Lock.getClusterID());
			rcp.setClusterServerClient(new UInt8((short) 1));
			List<UInt8> passthroughCommandList = new ArrayList<UInt8>();
			passthroughCommandList.add(new UInt8((short) 0xFF));
			rcp.setCommandIDsList(new ZigBeeArray<UInt8>(UInt8.class, 1, passthroughCommandList));
			serialIO.sendMessage(rcp);
			System.out.println("Configure Door Lock Server");
		}

		// The frame is always built but sent only when the checkbox is ticked, and then with the
		// value 1; with the box unticked no passthrough-control frame goes out.
		RHAAttributeReportPassthroughControl rarptc = new RHAAttributeReportPassthroughControl();
		if(btnPassThroughControl.getSelection()) {
			rarptc.setAttributePassthroughControl(new UInt8((short) 1));
			serialIO.sendMessage(rarptc);
		}
	}
}
