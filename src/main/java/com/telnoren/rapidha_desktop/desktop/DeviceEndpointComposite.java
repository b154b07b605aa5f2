/*
 * Shows one endpoint of a device as a split view: on the left, a tree of its server and client
 * clusters with their attributes plus a binding panel; on the right, a scrollable stack of
 * per-cluster panels built by factories. Selecting an attribute in the tree sends a ZCL read over
 * the shared serial link, and the Write button encodes the typed text and sends either a local
 * attribute write or a remote ZCL write request, depending on isLocal. Responses come back through
 * receiveMessage, which acts only while the matching wait flag is set and queues widget updates on
 * the display thread. The serial listeners are registered in the constructor and removed when the
 * widget is disposed.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClientClusterList;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ServerClusterList;
import com.telnoren.rapidha_desktop.desktop.devicetree.ClusterTreeContentProvider;
import com.telnoren.rapidha_desktop.desktop.devicetree.ClusterTreeLabelProvider;
import com.telnoren.rapidha_desktop.desktop.endpoint.BindingControlsComposite;
import com.telnoren.rapidha_desktop.desktop.endpoint.cluster.ClusterComposite;
import com.telnoren.rapidha_desktop.desktop.endpoint.cluster.ClusterCompositeFactory;
import com.telnoren.rapidha_desktop.desktop.localcluster.LocalClusterComposite;
import com.telnoren.rapidha_desktop.desktop.localcluster.LocalClusterCompositeFactory;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ZCLDataType;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.Bitmap24;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum16;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DeviceEndpointComposite extends Composite implements RHASerialMessageListener
{
	/**
	 * Chooses between local and remote behaviour: it sets the right group's title, picks the
	 * factory that builds the cluster panels, decides whether any client cluster gets a panel, and
	 * selects which message the Write button sends.
	 */
	private boolean isLocal = false;

	private DeviceDescriptor deviceDescriptor;
	private EndpointDescriptor endpointDescriptor;
	private ClusterDescriptor selectedClusterDescriptor;

	/**
	 * Shared serial link singleton; every request from this view goes out through it, and
	 * responses come back through receiveMessage.
	 */
	private final RHASerial serialIO = RHASerial.getInstance();	

	Group grpClustersAndAttributes;
	Group grpClusterInterface;

	TreeViewer clusterTreeViewer;

	Label lblAttributeValue;
	Text txtAttributeValue;
	Button btnWriteAttribute;

	private BindingControlsComposite bindingControlComposite;

	public DeviceEndpointComposite(final Composite parent, DeviceDescriptor deviceDescriptor, int endpointIndex, boolean isLocal)
	{
		super(parent, SWT.NONE);

		this.deviceDescriptor = deviceDescriptor;
		// endpointIndex selects which entry of the device's endpoint list this view shows, so it
		// must be a valid index for that list.
		this.endpointDescriptor = deviceDescriptor.endpointList.get(endpointIndex);
		this.isLocal = isLocal;

		// Only read and write attribute responses are subscribed; the same listener object serves
		// both, and receiveMessage tells them apart by type.
		serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class,  this);
		serialIO.addReceiveMessageListener(RHAZCLWriteAttributeResponse.class, this);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Unregistering on dispose stops the serial link from calling back into a view
				// whose widgets are gone.
				serialIO.removeReceiveMessageListener(DeviceEndpointComposite.this);
			}
		});

		setLayout(new FillLayout());
		sashForm = new SashForm(this, SWT.HORIZONTAL);

		// create the groups of this tab
		grpClustersAndAttributes = new Group(sashForm, SWT.NONE);
		grpClusterInterface      = new Group(sashForm, SWT.NONE);

		// layout the left group
		FormLayoutUtil.setAbsoluteLeft(grpClustersAndAttributes, 0);
		FormLayoutUtil.fillVertical(grpClustersAndAttributes);
		FormLayoutUtil.setWidth(grpClustersAndAttributes, 375);

		// layout the right group
		FormLayoutUtil.attachRight(grpClusterInterface, grpClustersAndAttributes, 0);
		FormLayoutUtil.setAbsoluteRight(grpClusterInterface, 0);		
		FormLayoutUtil.fillVertical(grpClusterInterface);

		// Weights 5 and 7 give the left group about 5/12 of the width, e.g. roughly 500 of 1200
		// pixels, and the right group the other 7/12.
		sashForm.setWeights(new int[] {5, 7});		

		grpClustersAndAttributes.setText("Clusters and Attributes");

		if (isLocal) {
			grpClusterInterface.setText("Cluster Status");
		} else {
			grpClusterInterface.setText("Cluster Commands");
		}

		initClustersAndAttributesGroup(grpClustersAndAttributes);
		initCommandsGroup(grpClusterInterface);
	}

	private void initClustersAndAttributesGroup(Composite parent)
	{
		parent.setLayout(new FormLayout());


		Composite barComposite = new Composite(parent, SWT.NONE);
		barComposite.setLayout(new FillLayout());	

		ExpandBar bar = new ExpandBar(barComposite, SWT.V_SCROLL);

		Composite clusterTreeComposite = new Composite (bar, SWT.NONE);
		clusterTreeComposite.setLayout(new FormLayout());	

		// Multi-selection is allowed, but the Write handler acts only on the first selected item.
		this.clusterTreeViewer = new TreeViewer(clusterTreeComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.lblAttributeValue = new Label(clusterTreeComposite, SWT.NONE);
		this.txtAttributeValue = new Text (clusterTreeComposite, SWT.BORDER);
		this.btnWriteAttribute = new Button(clusterTreeComposite, SWT.PUSH);

		lblAttributeValue.setText("Value:");
		btnWriteAttribute.setText("Write");

		// Runs right after the value widgets exist and before anything is selected, so the value
		// controls start disabled and empty.
		setAttributeAccessGroupEnable(false);


		final Tree tree = clusterTreeViewer.getTree();	

		Composite bindingsComposite = new Composite (bar, SWT.NONE);
		bindingsComposite.setLayout(new FormLayout());	


		// Binding panel for this device and endpoint; the tree selection listener later passes it
		// the chosen cluster's ID through setSelectedClusterDescriptor.
		this.bindingControlComposite = new BindingControlsComposite(bindingsComposite, deviceDescriptor, endpointDescriptor);

		// setup layout around the tree and expandbar
		FormLayoutUtil.setAbsoluteTop(barComposite, 0);
		FormLayoutUtil.fillHorizontal(barComposite);
		FormLayoutUtil.fillVertical(barComposite);

		// setup layout around the tree
		FormLayoutUtil.setAbsoluteTop(tree, 0);
		FormLayoutUtil.fillHorizontal(tree);

		// setup rest of the layout
		FormLayoutUtil.attachBottom(btnWriteAttribute, tree, 5, FormLayoutUtil.RIGHT);
		FormLayoutUtil.setAbsoluteRight(btnWriteAttribute, 0);

		FormLayoutUtil.attachLeft(txtAttributeValue, btnWriteAttribute, 0);

		FormLayoutUtil.setAbsoluteLeft(lblAttributeValue, 0);
		FormLayoutUtil.setVerticalAlign(lblAttributeValue, btnWriteAttribute, FormLayoutUtil.CENTER);
		FormLayoutUtil.attachRight(txtAttributeValue,      lblAttributeValue, 0);


		clusterTreeViewer.setContentProvider(new ClusterTreeContentProvider());
		clusterTreeViewer.setLabelProvider(new ClusterTreeLabelProvider());
		// Expands the first level of items when the input is set, so their children are visible on
		// load while deeper levels stay collapsed.
		clusterTreeViewer.setAutoExpandLevel(2);
		clusterTreeViewer.setInput(endpointDescriptor);

		ExpandItem expandItemClusterTree = new ExpandItem(bar, 0, 0);
		expandItemClusterTree.setControl(clusterTreeComposite);
		expandItemClusterTree.setText("Clusters and Attributes");
		// The item height is fixed to the content's preferred size at this moment and is not
		// recomputed if the content later grows.
		expandItemClusterTree.setHeight(clusterTreeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItemClusterTree.setExpanded(true);

		ExpandItem expandItemBindings = new ExpandItem(bar, 0, 1);
		expandItemBindings.setControl(bindingsComposite);
		expandItemBindings.setText("Un/Binding");
		expandItemBindings.setHeight(bindingsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItemBindings.setExpanded(false);

		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem)e.item;		

				if (item != null)
				{
					// Only attribute nodes trigger a read; the handler walks up from attribute to
					// cluster to a server or client list, and returns early if a parent holds
					// something else.
					if (item.getData() instanceof AttributeDescriptor) {
						// Enabling also clears the text, so a previous value is not shown while
						// the new read is pending.
						setAttributeAccessGroupEnable(true);

						AttributeDescriptor attribute = (AttributeDescriptor)item.getData();

						List<AttributeID> attributeList = new ArrayList<AttributeID>();		
						attributeList.add(new AttributeID(attribute.attributeId));

						TreeItem clusterItem = item.getParentItem();

						if (!(clusterItem.getData() instanceof ClusterDescriptor))
							return;

						ClusterDescriptor cluster = (ClusterDescriptor)clusterItem.getData();

						// Runs only once the parent is confirmed to be a cluster, so the binding
						// panel follows the cluster of the selected attribute.
						setSelectedClusterDescriptor(cluster);		

						ClusterID clusterId = cluster.getClusterID();

						TreeItem clusterSideItem = clusterItem.getParentItem();

						UInt8 clusterSide;

						// The side byte is 1 under the server list and 0 under the client list;
						// any other parent returns without sending.
						if (clusterSideItem.getData() instanceof ServerClusterList) {
							clusterSide = new UInt8((short)1);
						}
						else if (clusterSideItem.getData() instanceof ClientClusterList) {
							clusterSide = new UInt8((short)0);
						}
						else {
							return;
						}


						RHAZCLReadAttributeRequest rar = new RHAZCLReadAttributeRequest();

						rar.setDestinationNodeID(deviceDescriptor.nodeId);
						rar.setDestinationEndpoint(new UInt8(endpointDescriptor.endpointId));
						rar.setClusterID(clusterId);
						rar.setClusterServerClient(clusterSide);            			
						// A one-element array holding only the selected attribute's ID.
						rar.setAttributeIDList(new ZigBeeArray<AttributeID>(AttributeID.class, 1, attributeList));

						serialIO.sendMessage(rar);

						// Set after sending; receiveMessage ignores read responses while this is
						// false and clears it on the first one, so one response per request fills
						// the text box.
						waitForReadResponse = true;

						System.out.println("Send Read Attribute");
					}
					else
					{
						setAttributeAccessGroupEnable(false);

						// Selecting a cluster node updates the binding panel without sending a
						// read; other nodes only disable and clear the value controls.
						if (item.getData() instanceof ClusterDescriptor) {
							setSelectedClusterDescriptor((ClusterDescriptor)item.getData());
						}
					}
				}			
			}
		});


		btnWriteAttribute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				Tree tree = (Tree)clusterTreeViewer.getControl();

				// Takes the first selected item; the button is enabled only after an attribute was
				// selected, and the type check below returns if the first item is not an
				// attribute.
				TreeItem attributeItem = tree.getSelection()[0];

				if (!(attributeItem.getData() instanceof AttributeDescriptor))
					return;

				AttributeDescriptor attributeDesc = (AttributeDescriptor)attributeItem.getData();

				List<AttributeID> attributeList = new ArrayList<AttributeID>();		
				attributeList.add(new AttributeID(attributeDesc.attributeId));

				TreeItem clusterItem = attributeItem.getParentItem();

				if (!(clusterItem.getData() instanceof ClusterDescriptor))
					return;

				ClusterDescriptor cluster = (ClusterDescriptor)clusterItem.getData();

				ClusterID clusterId = cluster.getClusterID();

				TreeItem clusterSideItem = clusterItem.getParentItem();

				UInt8 clusterSide;

				if (clusterSideItem.getData() instanceof ServerClusterList) {
					clusterSide = new UInt8((short)1);
				}
				else if (clusterSideItem.getData() instanceof ClientClusterList) {
					clusterSide = new UInt8((short)0);
				}
				else {
					return;
				}    		    


				List<AttributeWriteRecord> attributeWriteList = new ArrayList<AttributeWriteRecord>();


				UInt8 endpoint = new UInt8(endpointDescriptor.endpointId);
				NodeId nodeId  = deviceDescriptor.nodeId;

				// Carries the data type code followed by the value bytes, which the try block
				// below builds.
				AnyType attribute = new AnyType();

				byte attributeBytes[] = null;

				// get the datatype for the selected attribute
				try {
					// Any exception in this block, such as a failed decimal or hex parse or a
					// rejected boolean word, shows Bad Value and returns before anything is sent.
					ZCLDataType dataType = ZCLDataType.getInstance((byte)attributeDesc.dataType);

					//convert the string value to hex string, then to bytes
					//form attribute: datatype + bytes

					// Enums are entered as the hex bytes they are shown in, like bitmaps, below.
					if (dataType.isAnalog()) {

						System.out.println("analog");
						int dataSize = dataType.getDataTypeSize();

						// The buffer is one byte longer than the type size to hold the leading
						// type code; for a type of size 2 it is 3 bytes, with the code at index 0
						// and the value at 1 and 2.
						attributeBytes = new byte[1+dataSize];
						attributeBytes[0] = (byte)attributeDesc.dataType;

						// The entry is read as a signed decimal int, turned into a hex string
						// sized for dataSize bytes, then into bytes most significant first.
						int value = Integer.parseInt(txtAttributeValue.getText());	

						String valueString = RHASerialUtil.integerToHexString(value, dataSize);

						byte[] valueBytes = SerialUtil.hexStringToMSBByteArray(valueString);

						for (int i = 0; i < valueBytes.length; i++) {
							attributeBytes[1+i] = valueBytes[i];
						}	  	 	    	
					}
					else if (dataType.isBoolean()) {

						String attributeValue = txtAttributeValue.getText();

						// Only the exact lowercase words true and false are accepted; true is
						// stored as 1 and false as 0, and anything else throws into the Bad Value
						// path.
						if (attributeValue.equals("true") || attributeValue.equals("false") ) {
							attributeBytes = new byte[2]; // 1 for data type

							attributeBytes[0] = (byte)attributeDesc.dataType;								
							attributeBytes[1] = attributeValue.equals("true") ? (byte)1 : (byte)0;
						}
						else {
							throw new IllegalArgumentException();
						}	 
					}		    
					else {
						System.out.println("");

						// All other types, enums too, are entered as hex, with whitespace ignored.
						// The bytes are taken least significant first, and the payload length
						// follows the input length.
						byte[] value = SerialUtil.hexStringToLSBByteArray(txtAttributeValue.getText().replaceAll("\\s", ""));

						// The payload length follows the parsed input, one byte for the type code
						// plus one per value byte, with no check against the type's declared size.
						attributeBytes = new byte[1+value.length];

						attributeBytes[0] = (byte)attributeDesc.dataType;

						for (int i = 0; i < value.length; i++) {
							attributeBytes[1+i] = value[i];
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();				
					popupError("Bad Value");
					return;
				}

				attribute.setBytes(attributeBytes);


				// A local write names only the endpoint, cluster, side and attribute, with no node
				// ID; a remote write wraps one write record in a ZCL request addressed to the
				// device's node.
				if (isLocal) {


					RHAAttributeWrite raw = new RHAAttributeWrite();

					raw.setAttribute(attribute);
					raw.setAttributeID(new AttributeID(attributeDesc.attributeId));		
					raw.setClusterID(clusterId);
					raw.setEndpointID(endpoint);
					raw.setClusterServerClient(clusterSide);

					serialIO.sendMessage(raw);

				}	
				else {			
					AttributeWriteRecord writeRecord = new AttributeWriteRecord();	

					writeRecord.setAttributeId(new AttributeID(attributeDesc.attributeId));		

					RHAZCLWriteAttributeRequest war = new RHAZCLWriteAttributeRequest();

					writeRecord.setAttribute(attribute);			

					attributeWriteList.add(writeRecord);

					war.setDestinationNodeID(nodeId);
					war.setDestinationEndpoint(endpoint);
					war.setClusterID(clusterId);
					war.setClusterServerClient(clusterSide);
					war.setAttributeWriteRecordList(new SerialList<AttributeWriteRecord>(AttributeWriteRecord.class, 1, attributeWriteList));

					serialIO.sendMessage(war);
				}

				// Set for both local and remote writes; only a ZCL write response clears it in
				// receiveMessage.
				waitForWriteResponse = true;

				System.out.println("Send Write Attribute");
			}
		});		
	}

	/**
	 * Clears the value text on both enable and disable, so any change of selection empties the
	 * box.
	 */
	private void setAttributeAccessGroupEnable(boolean enable)
	{
		lblAttributeValue.setEnabled(enable);
		txtAttributeValue.setEnabled(enable);
		btnWriteAttribute.setEnabled(enable);		
		txtAttributeValue.setText("");
	}


	/**
	 * Only forwards the cluster ID to the binding panel; the null check covers calls made before
	 * that panel is built.
	 */
	protected void setSelectedClusterDescriptor(ClusterDescriptor clusterDescriptor)
	{
		// update the binding controls
		if (bindingControlComposite != null)
			bindingControlComposite.setSelectedClusterId(clusterDescriptor.getClusterID());

	}


	private void initCommandsGroup(Composite parent)
	{
		parent.setLayout(new FillLayout());			

		// The minimum height set at the end of this method lets the stack scroll once the view is
		// shorter than all panels together.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		sc.setLayout(new FillLayout());

		Composite commandsComposite = new Composite(sc, SWT.NONE);
		sc.setContent(commandsComposite);  

		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);			

		commandsComposite.setLayout(new FillLayout());	

		ExpandBar bar = new ExpandBar (commandsComposite, SWT.H_SCROLL | SWT.V_SCROLL);

		// Counts only items actually added, so each new ExpandItem's index is the next free slot
		// even when clusters are skipped.
		int expandItemCount = 0;

		for(int j=0; j < endpointDescriptor.serverClusterList.getSize(); j++)
		{				
			ClusterID clusterId = endpointDescriptor.serverClusterList.get(j).getClusterID();

			Composite c = new Composite(bar, SWT.NONE);

			c.setLayout(new FillLayout());

			if (isLocal) {
				LocalClusterComposite clusterComposite = LocalClusterCompositeFactory.createClusterComposite(clusterId, true, c, 
						endpointDescriptor.endpointId, deviceDescriptor.nodeId); 		 				


				// A null from the factory means there is no panel for this cluster; the holder
				// composite is disposed so no empty space is left in the bar.
				if (clusterComposite == null) {
					c.dispose();
					continue;
				}
			}
			else {
				ClusterComposite clusterComposite = ClusterCompositeFactory.createClusterComposite(clusterId, true, c, 
						deviceDescriptor.nodeId, endpointDescriptor.endpointId); 		 				


				if (clusterComposite == null){
					c.dispose();
					continue;
				}
			}

			ExpandItem expandItem = new ExpandItem(bar, 0, expandItemCount);
			expandItemCount++;
			expandItem.setControl(c);
			// The title is the cluster's enum name with underscores turned into spaces, e.g.
			// On_Off becomes On Off.
			expandItem.setText(ClusterIDEnum.getInstance((short)clusterId.getValue()).toString().replace('_', ' '));
			expandItem.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

			// expand the important commands
			if (clusterId.equals(ClusterIDEnum.Identify.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.On_Off.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.OTA_Upgrade.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.Time.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.Level_Control.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.Thermostat.getClusterID()) ||
					clusterId.equals(ClusterIDEnum.Door_Lock.getClusterID())
					) {
				// The listed clusters start expanded; every other server cluster panel starts
				// collapsed.
				expandItem.setExpanded(true);
			}
		}

		// create any client clusters
		for(int j=0; j < endpointDescriptor.clientClusterList.getSize(); j++)
		{				
			// Client clusters are checked in list order, and only the Time cluster on a local
			// device gets a panel, appended after the server panels.
			ClusterID clusterId = endpointDescriptor.clientClusterList.get(j).getClusterID();

			// for a local device, only the client cluster with ID 10 gets a composite
			if (clusterId.equals(ClusterIDEnum.Time.getClusterID()) && isLocal) {

				Composite c = new Composite(bar, SWT.NONE);
				c.setLayout(new FillLayout());

				if (isLocal) {
					LocalClusterComposite clusterComposite = LocalClusterCompositeFactory.createClusterComposite(clusterId, true, c, 
							endpointDescriptor.endpointId, deviceDescriptor.nodeId); 		 				


					if (clusterComposite == null) {
						c.dispose();
						continue;
					}
				}


				ExpandItem expandItem = new ExpandItem(bar, 0, expandItemCount);
				expandItemCount++;
				expandItem.setControl(c);
				expandItem.setText(ClusterIDEnum.getInstance((short)clusterId.getValue()).toString().replace('_', ' '));
				expandItem.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

				if (clusterId.equals(ClusterIDEnum.Time.getClusterID())) {
					// The Time client panel always starts expanded.
					expandItem.setExpanded(true);
				}
				
			}
		}

		// Measured once after every item is added, so the scroll range reflects the panels and
		// expanded states as they stand here.
		sc.setMinHeight(commandsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);	
	}


	/**
	 * Shared with receiveMessage: each request handler sets its flag after sending, and the
	 * matching response branch checks and clears it.
	 */
	private boolean waitForReadResponse = false;
	private boolean waitForWriteResponse = false;

	@Override
	public void receiveMessage(final IFrame frame) 
	{
		// Widget updates are queued with asyncExec so they run on the display thread; this method
		// itself only checks flags and casts frames.
		if (frame instanceof RHAZCLReadAttributeResponse)
		{
			if (!waitForReadResponse)
				return;

			System.out.println("Received Read Attribute Response");
			// Cleared before the update is queued, so a second read response arriving meanwhile is
			// dropped.
			waitForReadResponse = false;

			final RHAZCLReadAttributeResponse rar = (RHAZCLReadAttributeResponse)frame;

			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					// A non-success status is shown as its description in the value box in place
					// of a value.
					if (rar.getAttributeResponseRecord().getZclstatus().getValue() != ZCLStatus.SUCCESS.getValue())
					{
						txtAttributeValue.setText(ZCLStatus.describe(rar.getAttributeResponseRecord().getZclstatus().getValue()));
						return;
					}
					else
					{
						String attributeValueText = "";

						AnyType attribute = rar.getAttributeResponseRecord().getAttribute();

						// format the type of attribute
						AZigBeeType attributeValue = attribute.getValue();

						// display enums and bitmaps as hex
						if (attributeValue instanceof Enum8 || attributeValue instanceof Enum16 ||
							attributeValue instanceof Bitmap8 || attributeValue instanceof Bitmap16 ||
							attributeValue instanceof Bitmap24 || attributeValue instanceof Bitmap32)
						{
							// Enums and bitmaps are shown as hex bytes, matching the hex entry
							// path of the Write handler; other types use the value's own string
							// form.
							attributeValueText = RHASerialUtil.bytesToHex(attributeValue.getBytes());
						}
						else
							attributeValueText = attribute.getValue().toString();

						// Whitespace is stripped from either form, as the Write handler also
						// strips whitespace before parsing hex.
						attributeValueText = attributeValueText.replaceAll("\\s+","");

						txtAttributeValue.setText(attributeValueText);									
					}
				}
			});
		}
		else if (frame instanceof RHAZCLWriteAttributeResponse)
		{
			// A write response is ignored unless a write was sent since the last one was handled.
			if (!waitForWriteResponse)
				return;

			waitForWriteResponse = false;

			final RHAZCLWriteAttributeResponse war = (RHAZCLWriteAttributeResponse)frame;

			// A non-zero overall status pops up the description of the first failed record's
			// status; a zero status shows nothing.
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					// Was the overall write a success?									
					if (war.getOverallStatus().getValue() != 0)
					{
						// Get the status for the first attribute in the attribute list									
						popupError(ZCLStatus.describe(war.getAttributeWriteFailedRecordList().getValue().get(0).getZCLStatus().getValue()));
					}
				}
			});
		}
	}


	/**
	 * Pop up an error message dialog box
	 */
	private void popupError(final String errorMessage)
	{
		// Queued with asyncExec so any thread can call it; the dialog opens on the display thread
		// over whichever shell is active when it runs.
		Display.getDefault().asyncExec(new Runnable()
		{ 
			@Override
			public void run()
			{   
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Error Status", errorMessage);
			}
		});
	}


	/**
	 * Assigned in the constructor, where it holds the two groups side by side with adjustable
	 * widths.
	 */
	private SashForm sashForm;
}
