/*
 * Serves over-the-air firmware images to network nodes from a desktop panel. The user loads .ota
 * files into the upper table, and incoming serial OTA frames are answered from those files while
 * the lower table tracks each node's download. A query-next-image request picks the
 * highest-version matching file that the OtaSettingsPanel policy flags allow, replies, and adds a
 * status row. Image block requests are answered with slices of that file's buffer of at most
 * BLOCK_SIZE bytes, and an upgrade-end request is acknowledged and sets the row's status. The
 * Abort buttons and the block replies share abortUpgradeMap, keyed by node ID, and every table
 * change is posted to the SWT UI thread with asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.custom_controls.ProgressBar;
import com.telnoren.rapidha_desktop.desktop.data.OtaFileEntry;
import com.telnoren.rapidha_desktop.desktop.data.OtaStatusEntry;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class LocalOtaServerComposite extends LocalClusterComposite implements RHASerialMessageListener
{
	private TableViewer activeDownloadsTableViewer;
	private TableViewer addedOtaFilesTableViewer;
	private final Table activeDownloadsTable;
	private final Table addedOtaFilesTable;
	private Button addOtaFile;
	private Button removeOtaFile;
	private Button otaSettings;
	/**
	 * Holds the last percentage logged from a block request. It is one value for the whole panel,
	 * not one per node, and a block reply only logs and forwards progress when the new percentage
	 * differs from it.
	 */
	private double lastProgress = 0;
	/**
	 * Upper bound on the bytes in one image block reply. A node's requested maximum data size is
	 * cut down to this, so a request for 64 gets 50 and a request for 32 keeps 32.
	 */
	private final short BLOCK_SIZE = 50;

	/**
	 * Files available to serve. It backs the upper table through ArrayContentProvider and is
	 * scanned on every query and block request.
	 */
	List<OtaFileEntry> otaFilesList;
	/**
	 * One row per node download. Being a CopyOnWriteArrayList, the loops in the posted runnables
	 * iterate a snapshot, so an entry added meanwhile does not disturb them.
	 */
	List<OtaStatusEntry> oseList;
	/**
	 * First element of the current selection in the files table, or null when nothing is selected;
	 * the REMOVE button consumes it.
	 */
	private OtaFileEntry selectedFile = null;
	/**
	 * Formats console progress to at most one decimal, e.g. 97.087 prints as "97.1".
	 */
	private DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * True while the user has asked to abort a node's download. The Abort button sets it, a new
	 * accepted query resets it to false, and an end request with status 0x95 clears it.
	 */
	private Map<NodeId, Boolean> abortUpgradeMap = new ConcurrentHashMap<NodeId, Boolean>();
	
	/**
	 * Builds the two tables and three buttons on the inherited composite, binds each table to its
	 * list, wires the button and selection listeners, and only then subscribes this panel to OTA
	 * frames from serialIO.
	 */
	public LocalOtaServerComposite(Composite parent) {
		super(parent);

		// Form Layout
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		// Both tables allow multi-select, but only the first selected element is ever used.
		activeDownloadsTableViewer =  new TableViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		activeDownloadsTable = activeDownloadsTableViewer.getTable();
		
		addedOtaFilesTableViewer        = new TableViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		addedOtaFilesTable = addedOtaFilesTableViewer.getTable();
		
		// Init table to be added OTA Files
		createAddedOtaFilesColumns(composite);
		addedOtaFilesTable.setHeaderVisible(true);
		addedOtaFilesTable.setLinesVisible(true);

		
		// Init table for active downloads
		createActiveDownloadsColumns(composite);
		activeDownloadsTable.setHeaderVisible(true);
		activeDownloadsTable.setLinesVisible(true);

		
		// Init Buttons
		addOtaFile = new Button(composite, SWT.PUSH);
		addOtaFile.setText(" ADD ");
		removeOtaFile = new Button(composite, SWT.PUSH);
		removeOtaFile.setText(" REMOVE ");
		otaSettings = new Button(composite, SWT.PUSH);
		otaSettings.setText("     Policy     ");
		

		//FormLayout Spec
		FormLayoutUtil.attachLeft(addOtaFile, removeOtaFile, 10);
		FormLayoutUtil.attachRight(removeOtaFile, addOtaFile, 10);		
		FormLayoutUtil.setAbsoluteRight(otaSettings, 0);
		
		FormLayoutUtil.fillHorizontal(addedOtaFilesTable);
		FormLayoutUtil.attachBottom(addedOtaFilesTable, addOtaFile, 10, SWT.CENTER);
		FormLayoutUtil.setHeight(addedOtaFilesTable, 80);
        
		FormLayoutUtil.attachBottom(activeDownloadsTable, addedOtaFilesTable, 10, SWT.CENTER);
		FormLayoutUtil.fillHorizontal(activeDownloadsTable);
		FormLayoutUtil.setAbsoluteBottom(activeDownloadsTable, 0);
		FormLayoutUtil.setHeight(activeDownloadsTable, 120);
		
		// Setup Content Providers
		otaFilesList = new ArrayList<OtaFileEntry>();
		
		addedOtaFilesTableViewer.setContentProvider(new ArrayContentProvider());
		
		oseList = new CopyOnWriteArrayList<OtaStatusEntry>();
		
		activeDownloadsTableViewer.setContentProvider(new ArrayContentProvider());
		
		// Set Inputs
		addedOtaFilesTableViewer.setInput(otaFilesList);
		activeDownloadsTableViewer.setInput(oseList);
		
		// Setup Button Listeners
		addOtaFile.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent arg0) {
				loadFileSelection();
			}
		});
		
		removeOtaFile.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent arg0) {
				// With no selection nothing is removed; selectedFile is cleared either way, so a
				// second click without a new selection does nothing.
				if (null != selectedFile)
					removeFileSelection(selectedFile);
				
				selectedFile = null;
			}
		});
		
		addedOtaFilesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent arg0) {
				// Only the first element of a multi-row selection becomes selectedFile; an empty
				// selection resets it to null.
				IStructuredSelection selection = (IStructuredSelection)addedOtaFilesTableViewer.getSelection();
				if (!selection.isEmpty())
				{
					OtaFileEntry otaFileEntry = (OtaFileEntry)selection.getFirstElement();
					System.out.println("Selected File " + otaFileEntry.getFilePath());
					selectedFile = otaFileEntry;
				}
				else
				{
					selectedFile = null;
				}
			}
		});
		
        // Show the detailed OTA Configuration Setting Panel
        otaSettings.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
            	// The panel's static flags allowDowngrade, allowUpgradeToSameVersion and
            	// allowUpgrade are read at each query, so a policy change applies to the next
            	// query.
            	OtaSettingsPanel.getInstance().open();
            }
        });

		// The listeners are registered once the tables and lists are set up.
		serialIO.addReceiveMessageListener(RHAOTAQueryNextImageRequest.class, this);
		serialIO.addReceiveMessageListener(RHAOTAImageBlockRequest.class, this);
		serialIO.addReceiveMessageListener(RHAOTAUpgradeEndRequest.class, this);
		serialIO.addReceiveMessageListener(RHAError.class, this);
	}
	
	/**
	 * Places the control over the entry's cell with the entry's one TableEditor, made on first use;
	 * the control is disposed when the row goes away.
	 */
	private static void placeInCell(Map<OtaStatusEntry, TableEditor> editors, OtaStatusEntry entry, TableItem item,
			Control control, int column)
	{
		// The map belongs to one column's label provider, so the progress column and the abort
		// column each keep their own editor per entry.
		TableEditor editor = editors.get(entry);
		if (editor == null)
		{
			final TableEditor newEditor = new TableEditor(item.getParent());
			newEditor.grabHorizontal = true;
			newEditor.grabVertical = true;
			editors.put(entry, newEditor);
			// When the row's TableItem is disposed, the control the editor holds at that moment is
			// disposed with it.
			item.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent event) {
					newEditor.getEditor().dispose();
				}
			});
			editor = newEditor;
		}
		// Runs on every cell update, so the control follows the item and column passed in;
		// layout() then sizes it to fill the cell because grabHorizontal and grabVertical are set.
		editor.setEditor(control, item, column);
		editor.layout();
	}

	/**
	 * Asks for a .ota file and appends it to otaFilesList. A cancelled dialog returns null and
	 * nothing is added.
	 */
	private void loadFileSelection()
	{
		FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell());
		fileDialog.setText("Select OTA Image for Upgrade");
		fileDialog.setFilterExtensions(new String[] { "*.ota" });
		fileDialog.setFilterNames(new String[] {"*.ota"});
		String path = fileDialog.open();
		if(path == null)
			return;
		
		File file = new File(path);
		
		for (OtaFileEntry ofe : otaFilesList)
		{
			// Compares each loaded entry's getFilePath() with the chosen file's bare name, without
			// its directory. On a match an error dialog is shown and nothing is added.
			if (ofe.getFilePath().equals(file.getName()))
			{
				MessageDialog.openError(new Shell(), "Error",
						"A file with the name '" + file.getName() + "' has already been loaded.");
				return;
			}
		}
		
		// Add
		OtaFileEntry fe = new OtaFileEntry(path);
		otaFilesList.add(fe);
		addedOtaFilesTableViewer.refresh();
	}
	
	private void removeFileSelection(OtaFileEntry fileToRemove)
	{
		// Removes by equals; the refresh drops the row from the upper table.
		otaFilesList.remove(fileToRemove);
		addedOtaFilesTableViewer.refresh();
	}
	
	/**
	 * Builds six columns whose titles and widths come from the parallel arrays by index. The text
	 * columns override getText, while Progress and Abort override update() to put live widgets
	 * into the cell instead.
	 */
	private void createActiveDownloadsColumns(final Composite parent)
	{
		String[] titles = { "EUI64", "Node ID", "Progress", "File Name", "Abort", "Status"};
		int[] bounds = { 120, 70, 140, 150, 70, 70 };
		
		// Eui64
		TableViewerColumn col = createActiveDownloadsTableViewerColumn(titles[0], bounds[0], 0);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaStatusEntry ose = (OtaStatusEntry)element;
				return "0x"+ose.getEUI64().toString();
			}
		});
		
		// Node ID
		col = createActiveDownloadsTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaStatusEntry ose = (OtaStatusEntry)element;
				return "0x"+ose.getNodeID().toString();
			}
		});
		
		// Download Progress
		col = createActiveDownloadsTableViewerColumn(titles[2], bounds[2], 2);
		col.setLabelProvider(new ColumnLabelProvider(){

			// Widgets and editors are cached per entry, so each refresh reuses them instead of
			// stacking new controls into the cell.
			Map<OtaStatusEntry, ProgressBar> progressBars = new HashMap<OtaStatusEntry, ProgressBar>();
			Map<OtaStatusEntry, TableEditor> editors = new HashMap<OtaStatusEntry, TableEditor>();

			
			@Override
			public void update(ViewerCell cell)
			{
				TableItem item = (TableItem) cell.getItem();
				final OtaStatusEntry otaStatusEntry = (OtaStatusEntry)cell.getElement();
				ProgressBar progressBar;

				// One bar per entry, placed into the cell and set on every update. Each entry
				// gets one TableEditor and dispose listener.
				if (progressBars.containsKey(otaStatusEntry)) 
				{
					progressBar = progressBars.get(otaStatusEntry);
				} 
				else 
				{	
					// The bar's parent is the table itself, because a TableEditor control must be
					// a child of the table.
					progressBar = new ProgressBar((Composite)cell.getViewerRow().getControl(),  SWT.NONE);
					
					progressBars.put(otaStatusEntry, progressBar);
				}
				// Set on every refresh, so the bar follows the latest value stored by
				// updateProgressBar.
				progressBar.setSelection(otaStatusEntry.getProgress());
				
				placeInCell(editors, otaStatusEntry, item, progressBar, cell.getColumnIndex());
			}
			
		});
		
		// File Name
		col = createActiveDownloadsTableViewerColumn(titles[3], bounds[3], 3);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaStatusEntry ose = (OtaStatusEntry)element;
				return ose.getFileName();
			}
		});
		
		// Abort Button
		col = createActiveDownloadsTableViewerColumn(titles[4], bounds[4], 4);
		col.setLabelProvider(new ColumnLabelProvider(){

			// Same per-entry caching as the progress column: one button and one editor per entry.
			Map<OtaStatusEntry, Button> buttons = new HashMap<OtaStatusEntry, Button>();
			Map<OtaStatusEntry, TableEditor> editors = new HashMap<OtaStatusEntry, TableEditor>();

			@Override
			public void update(ViewerCell cell) {

				TableItem item = (TableItem) cell.getItem();
				final OtaStatusEntry otaStatusEntry = (OtaStatusEntry) cell.getElement();
				Button button;
				if (buttons.containsKey(otaStatusEntry)) {
					button = buttons.get(otaStatusEntry);
				} else {
					// Create button
					button = new Button((Composite) cell.getViewerRow().getControl(), SWT.NONE);
					button.setText("Abort");
					buttons.put(otaStatusEntry, button);

					button.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent arg0) {
							// Marks the node, not the entry, as aborted, so the next block reply
							// to that node carries ABORT status.
							abortUpgradeMap.put(otaStatusEntry.getNodeID(), true);
						}
					});
				}
				placeInCell(editors, otaStatusEntry, item, button, cell.getColumnIndex());
				return;
			}
		});
		
		// Status
		col = createActiveDownloadsTableViewerColumn(titles[5], bounds[5], 5);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaStatusEntry ose = (OtaStatusEntry)element;
				return ose.getStatus();
			}
		});
	}
	
	/**
	 * Columns are resizable and movable; the width is in pixels.
	 */
	private TableViewerColumn createActiveDownloadsTableViewerColumn(String title, int bound, final int colNumber)
	{
		final TableViewerColumn viewerColumn = new TableViewerColumn(activeDownloadsTableViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		
		return viewerColumn;
	}

	/**
	 * Builds the upper table's six columns. The manufacturer and image type show as upper-case
	 * hex, e.g. a code of 4362 shows as "0x110A".
	 */
	private void createAddedOtaFilesColumns(final Composite parent)
	{
		String[] titles = { "File Name", "Manufacturer", "Image Type", "File Version", "Stack Version", "Image Size (Bytes)"};
		int[] bounds = { 90, 90, 80, 90, 90, 110 };
		
		// File Name
		TableViewerColumn col = createAddedOtaFilesTableViewerColumn(titles[0], bounds[0], 0);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return ofe.getFilePath();
			}
		});
		
		// Man. Code
		col = createAddedOtaFilesTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return "0x"+Integer.toHexString(ofe.getManufacturerCode().getValue()).toUpperCase();
			}
		});
		
		// Image Type
		col = createAddedOtaFilesTableViewerColumn(titles[2], bounds[2], 2);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return "0x"+Integer.toHexString(ofe.getImageType().getValue()).toUpperCase();
			}
		});
		
		// File Version
		col = createAddedOtaFilesTableViewerColumn(titles[3], bounds[3], 3);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return ofe.getFileVersion().toString();
			}
		});

		// Stack Version
		col = createAddedOtaFilesTableViewerColumn(titles[4], bounds[4], 4);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return ofe.getZigbeeStackVersion().toString();
			}
		});
		
		// Image Size
		col = createAddedOtaFilesTableViewerColumn(titles[5], bounds[5], 5);
		col.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				OtaFileEntry ofe = (OtaFileEntry)element;
				return ofe.getTotalImageSize().toString();
			}
		});
	}
	

	/**
	 * Same column setup as the downloads table, bound to addedOtaFilesTableViewer.
	 */
	private TableViewerColumn createAddedOtaFilesTableViewerColumn(String title, int bound, final int colNumber)
	{
		final TableViewerColumn viewerColumn = new TableViewerColumn(addedOtaFilesTableViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		
		return viewerColumn;
	}
	
	/**
	 * Dispatches on frame type. Each request is answered over serialIO from the loaded files, and
	 * changes to the downloads table are posted to the UI thread.
	 */
	@Override
	public void receiveMessage(IFrame frame) {

		if(frame instanceof RHAOTAQueryNextImageRequest)
		{
			System.out.println("Recieved RHAQueryNextImageRequest");

			RHAOTAQueryNextImageRequest qnireq = (RHAOTAQueryNextImageRequest)frame;
			
			OtaFileEntry targetOfe = null;
			
			// Verify file meets download criteria
			for (OtaFileEntry ofe : otaFilesList)
			{
				boolean valid = false;
				
				// Check File Manufacturer and Image Type
				if (!ofe.getManufacturerCode().equals(qnireq.getManufacturerCode()) || 
						!ofe.getImageType().equals(qnireq.getImageType()))
					continue;
					
				// If bit flipped, ignore this file
				if ((ofe.getOtaHeaderFieldControl().getValue() & 0x02) == 0x02)
					continue;
				
				// When the request's field control has bit 0x01 and the file header's field
				// control has bit 0x04, the request's hardware version must lie within the file's
				// minimum and maximum, both inclusive; otherwise the file is skipped.
				if (((qnireq.getFieldControl().getValue() & 0x01) == 0x01) && 
					((ofe.getOtaHeaderFieldControl().getValue() & 0x04) == 0x04) &&
					(qnireq.getHardwareVersion().getValue() > ofe.getMaximumHardwareVersion().getValue() 
					|| qnireq.getHardwareVersion().getValue() < ofe.getMinimumHardwareVersion().getValue()))
					continue;
				
				// Each of the three version comparisons is gated by its own policy flag, so a file
				// is valid only when its relation to the node's current version is allowed; e.g.
				// an equal version with allowUpgradeToSameVersion false is rejected.
				if (ofe.getFileVersion().getValue() < qnireq.getFileVersion().getValue() && OtaSettingsPanel.allowDowngrade) {
					valid = true;
				}
				if (ofe.getFileVersion().equals(qnireq.getFileVersion()) && OtaSettingsPanel.allowUpgradeToSameVersion) {
					valid = true;
				}
				if (ofe.getFileVersion().getValue() > qnireq.getFileVersion().getValue() && OtaSettingsPanel.allowUpgrade) {
					valid = true;
				}
				
				if (valid)
				{	
					// Among valid files the highest version wins, and on a tie the earlier one in
					// the list is kept. E.g. with loaded versions 5 and 7, a node at 6, and both
					// allowUpgrade and allowDowngrade set, both files are valid and version 7 is
					// offered.
					if (null == targetOfe)
					{
						targetOfe = ofe;
					}
					else if (targetOfe.getFileVersion().getValue() < ofe.getFileVersion().getValue())
					{
						targetOfe = ofe;
					}
				}
			}
			
			// Create Response based on success or failure
			RHAOTAQueryNextImageResponse qnir;
			if (null != targetOfe)
			{
				// The chosen file's fields are copied into fresh UInt16 and UInt32 values for the
				// reply.
				qnir = new RHAOTAQueryNextImageResponse();
				qnir.setNodeId(qnireq.getNodeId());
				qnir.setEui64(qnireq.getEui64());
				qnir.setEndpoint(qnireq.getEndpoint());
				qnir.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()));  //Action case, success
				qnir.setManufacturerCode(new UInt16(targetOfe.getManufacturerCode().getValue()));
				qnir.setImageType(new UInt16(targetOfe.getImageType().getValue()));
				qnir.setFileVersion(new UInt32(targetOfe.getFileVersion().getValue()));
				qnir.setImageSize(new UInt32(targetOfe.getTotalImageSize().getValue()));
				
			}
			else
			{
				qnir = new RHAOTAQueryNextImageResponse();
				qnir.setNodeId(qnireq.getNodeId());
				qnir.setEui64(qnireq.getEui64());
				qnir.setEndpoint(qnireq.getEndpoint());
				qnir.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.NO_IMAGE_AVAILABLE.getCode())); // Error case, No Image Available error
				// Other values can be zeroed if an error occurs, this is probably cleanest on the receiving side
				qnir.setManufacturerCode(new UInt16(0));
				qnir.setImageType(new UInt16(0));
				qnir.setFileVersion(new UInt32((long)0));
				qnir.setImageSize(new UInt32((long)0));
			}
			// The reply is sent whether or not an image was found; only a success goes on to
			// tracking.
			serialIO.sendMessage(qnir);
			
			// If there was no matching upgrade file, exit
			if (null == targetOfe)
				return;
			
			OtaStatusEntry otaStatusEntry = new OtaStatusEntry(qnireq.getEui64(),
					qnireq.getNodeId(),
					targetOfe.getFilePath());
			
			//Check to see if this is a Re-Upgrade and then find that OTA entry.
			boolean reUpgrade = false;
			// If a row for this node ID already exists, no second row is added to oseList.
			for (OtaStatusEntry ose : oseList) {
				if (ose.getNodeID().equals(otaStatusEntry.getNodeID())) {
					ose = otaStatusEntry;
					reUpgrade = true;
					break;
				}
			}
			//Add the OTA to the list of Upgrades in UI.
			if (!reUpgrade) {
				oseList.add(otaStatusEntry);
			}
			// Any earlier abort flag for the node is reset, so the new download starts with
			// SUCCESS block replies.
			abortUpgradeMap.put(qnireq.getNodeId(), false);
			updateActiveDownloadsTable();
		}
		else if (frame instanceof RHAOTAImageBlockRequest)
		{
			// With no loaded files, no reply is sent at all.
			if (otaFilesList.size() == 0)
				return;
			
			RHAOTAImageBlockRequest ribreq = (RHAOTAImageBlockRequest)frame;

			OtaFileEntry targetOfe = null;
			
			// Verify file meets download criteria
			for (OtaFileEntry ofe : otaFilesList)
			{
				boolean valid = false;
				
				// Check File Manufacturer and Image Type
				if (!ofe.getManufacturerCode().equals(ribreq.getManufacturerCode()) || 
						!ofe.getImageType().equals(ribreq.getImageType()))
					continue;
				
				// The match here is exact on manufacturer, image type and version, with no policy
				// or hardware checks; if several files match, the last one in the list is used.
				if (ofe.getFileVersion().equals(ribreq.getFileVersion()))
					valid = true;	
				
				if (valid)
					targetOfe = ofe;
			}
			
			//Reply with OfferNextBlock
			
			UInt32 fileOffset = ribreq.getFileOffset();
			// The requested maximum is clamped to BLOCK_SIZE before the end-of-file check below.
			short size = ribreq.getMaximumDataSize().getValue();
			if(size > BLOCK_SIZE)
				size = BLOCK_SIZE;
			
			// No loaded file matches the request
			if (null == targetOfe)
				return;
			
			// Requested offset must lie within the image
			long imageSize = targetOfe.getTotalImageSize().getValue();
			// An offset equal to the image size passes this check and leads to a zero-length block
			// below.
			if (fileOffset.getValue() < 0 || fileOffset.getValue() > imageSize)
				return;
			
			// Check for end of file
			if(fileOffset.getValue() + size > imageSize)
				size = (short)(imageSize - fileOffset.getValue());
			
			byte[] imageBuffer = targetOfe.getBuffer();
			// Stops when there is no buffer or when the buffer is shorter than the image size
			// taken from the file, so the copy below stays in bounds.
			if (imageBuffer == null || fileOffset.getValue() + size > imageBuffer.length)
				return;
			byte[] block = new byte[size];
			
			System.arraycopy(imageBuffer, (int)fileOffset.getValue(), block, 0, size);
			
			if (null != targetOfe)
			{
				RHAOTAImageBlockResponse roibr = new RHAOTAImageBlockResponse();
				
				roibr.setNodeId(ribreq.getNodeId());
				roibr.setEui64(ribreq.getEui64());
				roibr.setEndpoint(ribreq.getEndpoint());
				
				// Check if aborted...
				if (!Boolean.TRUE.equals(abortUpgradeMap.get(ribreq.getNodeId()))) {
					roibr.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode())); //Action case, success
				} else {
					roibr.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.ABORT.getCode()));//Action Case, Image upgrade aborted (ZCL error code)
				}
					
				roibr.setManufacturerCode(ribreq.getManufacturerCode());
				roibr.setImageType(ribreq.getImageType());
				// Offset, version, manufacturer and image type are echoed from the request.
				roibr.setFileOffset(ribreq.getFileOffset());
				roibr.setFileVersion(ribreq.getFileVersion());
				OctetString blockOctString = new OctetString();
				blockOctString.setValue(block);
				System.out.println("Block Size: " + block.length);
				roibr.setData(blockOctString);
				serialIO.sendMessage(roibr);
			}
			
			// Progress uses this block's start offset, not its end, so it stays below 100 here;
			// e.g. offset 1000 of 1030 gives about 97.09, printed as 97.1. The end request sets
			// 100.
			double progress = fileOffset.getValue() * 100.0 / targetOfe.getTotalImageSize().getValue();
			if(progress != lastProgress)
			{
				lastProgress = progress;
				System.out.println("Progress: " + df.format(progress) + "%");
				updateProgressBar(ribreq.getNodeId(), progress);
			}
		}
		else if (frame instanceof RHAOTAUpgradeEndRequest)
		{
			System.out.println("Recieved RHAUpgradeEndRequest");

			RHAOTAUpgradeEndRequest uereq = (RHAOTAUpgradeEndRequest)frame;
			RHAOTAUpgradeEndResponse uer = new RHAOTAUpgradeEndResponse();
			
			uer.setNodeId(uereq.getNodeId());
			uer.setEui64(uereq.getEui64());
			uer.setEndpoint(uereq.getEndpoint());
			uer.setManufacturerCode(uereq.getManufacturerCode());
			uer.setImageType(uereq.getImageType());
			uer.setFileVersion(uereq.getFileVersion());
			
			// Set time
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.set(2000, 0, 1, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			uer.setCurrentTime(new UTCTime(cal.getTime()));
			uer.setUpgradeTime(new UTCTime(cal.getTime()));
			
			//Set Status windows
			updateStatusLabel(uereq.getNodeId(), uereq.getStatus());
			
			serialIO.sendMessage(uer);
			
			System.out.println("Progress: File Uploaded");
			// Completion is forced to 100, which passes updateProgressBar's threshold even if the
			// integer percentage has not changed.
			updateProgressBar(uer.getNodeId(), 100.0);
		}
		else if (frame instanceof RHAStatusResponse)
		{
			// A non-zero status opens an error dialog; zero is ignored.
			StatusEnum status = ((RHAStatusResponse) frame).getStatus();
			if (status.getValue() != 0) {
				popupStatusResponseError(status);
			}
		}
		else if (frame instanceof RHAError)
		{
			popupError((RHAError)frame);
		}	
	}
	
	/**
	 * Posts a full refresh to the UI thread, which reruns every column's label provider and so
	 * places the progress bars and Abort buttons again.
	 */
	private void updateActiveDownloadsTable() 
	{
		Display.getDefault().asyncExec(new Runnable() {
		@Override
		public void run() {	
		activeDownloadsTableViewer.refresh();
		}
		});
	}
	
	/**
	 * The dialog shows the numeric status and its label, built here and shown on the UI thread.
	 */
	private void popupStatusResponseError(final StatusEnum statusEnum)
	{
		String message = ("Error " + statusEnum.getValue() + ": "
					+ statusEnum.getLabel());
		
		final String errorMessage = message;
		Display.getDefault().asyncExec(new Runnable() 
		{
			@Override
			public void run() {	

				MessageDialog.openError(Display.getDefault().getActiveShell(),  "Error Status", errorMessage);
			}
		});
	}
	
	/**
	 * Builds an error dialog on the UI thread. Only error condition 0xB0 gets a message text, for
	 * sub-errors 0 to 4; any other condition or sub-error shows an empty message body.
	 */
	private void popupError(final RHAError err) 
	{

		Display.getDefault().asyncExec(new Runnable() 
		{
			@Override
			public void run() 
			{
				String errorString = "";
				boolean terminatingError = false;

				if (err.getErrorCondition().getValue() == 0xB0)
				{
					switch (err.getSubError().getValue()) {
					case 0:
						errorString = "Invalid Manufacturer ID";
						break;
					case 1:
						errorString = "Invalid Target EUI64";
						break;
					case 2:
						errorString = "Out of Order Transmission";
						break;
					case 3:
						errorString = "Invalid Local Image";
						terminatingError = true;
						break;
					case 4:
						errorString = "No App Bootloader";
						terminatingError = true;
						break;
					default:
						break;
					}
				}

				// The title uses the toString of the error condition and sub-error objects.
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Error: " + err.getErrorCondition() + " Sub-Error: "
						+ err.getSubError(), errorString);

				System.out.println("Error: " + err.getErrorCondition() + "\r\nSub-Error: " + err.getSubError());
			}
		});
	}
	
	/**
	 * Runs on the UI thread and updates only the first row whose node ID matches. A row with no
	 * match is ignored.
	 */
	public void updateProgressBar(NodeId nodeId, final double progressPercentage) 
	{
		final NodeId finalNodeId = nodeId;
		Display.getDefault().asyncExec(new Runnable() {
		@Override
		public void run()
		{
			// Find entry with NodeId, update that entry's progress bar.
			for (OtaStatusEntry ose : oseList) {
				if (ose.getNodeID().equals(finalNodeId)) {
					int old_progress = (int)ose.getProgress();
					int new_progress = (int)progressPercentage;
					//Update progress if we have percent progress (1-100%). TO increased performance and reduce flash.
					//We always must up date if the progress == 100% and should be the last update.
					if (old_progress != new_progress || progressPercentage >= 99.25) {
						ose.setProgress(progressPercentage);
						//Update progress of the table.
						updateActiveDownloadsTable();
					}
					break;
				}
			}
		}
		});
	}
	
	/**
	 * Maps the end request's status byte to a label and stores it on the first row with this node
	 * ID. Unmapped codes store null.
	 */
	public void updateStatusLabel(final NodeId nodeId, final UInt8 status) 
	{
		Display.getDefault().asyncExec(new Runnable() {
		@Override
		public void run()
		{
			// Find entry with NodeId, update that entry's status label.
			String statusString = null;
			switch (status.getValue()) {
				case 0:
					statusString = "Success";
					break;
				case 0x95:
					statusString = "Abort";
					break;
				case 0x96:
					statusString = "Invalid Image";
					break;
				case 0x99:
					statusString = "Require Mode Image";
					break;
				default:
					break;
			}
			
			for (OtaStatusEntry ose : oseList) {
				if (ose.getNodeID().equals(nodeId)) {
					ose.setStatus(statusString);
					updateActiveDownloadsTable();
					break;
				}
			}
			
			//Clear the Bolean list if We Aborted.
			if ("Abort".equals(statusString)) {
				abortUpgradeMap.put(nodeId, false);
			}
		}
		});
	}
}
