/*
 * Builds an SWT panel for the client side of the alarm cluster: a six-column table in a form
 * layout, fed from a list through a JFace viewer. The inherited constructor creates the child
 * composite and registers the ZCL frame listeners. This constructor adds OTA image-block,
 * upgrade-end and error frames to the same listener. Frames arrive at the overriding
 * receiveMessage, and updateAlarmTable redraws the table on the UI thread.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.data.AlarmEntry;
import com.telnoren.rapidha_desktop.desktop.data.OtaFileEntry;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAStatusResponse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LocalAlarmClientComposite extends LocalClusterComposite implements RHASerialMessageListener {
	
	// Alarm list data
	private TableViewer alarmTableViewer;
	private Table alarmTable;
	/**
	 * The constructor replaces this list before setInput, so the viewer holds that second list.
	 * Rows must be added to or removed from that same object and followed by a refresh, because
	 * assigning a new list here would leave the viewer showing the old one.
	 */
	private List<AlarmEntry> alarmList = new ArrayList<AlarmEntry>();
	
	private Button resetAlarm;
	private Button resetAllAlarms;
	
	public LocalAlarmClientComposite(Composite parent) {
		super(parent);

		// The base constructor has already run here, so serialIO is set and the base ZCL
		// registrations exist. These calls add three more frame types, delivered to this object's
		// receiveMessage.
		serialIO.addReceiveMessageListener(RHAOTAImageBlockRequest.class, this);
		serialIO.addReceiveMessageListener(RHAOTAUpgradeEndRequest.class, this);
		serialIO.addReceiveMessageListener(RHAError.class, this);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		
		alarmTableViewer = new TableViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		alarmTable = alarmTableViewer.getTable();
		// Columns are added before the content provider and input are set, so the first fill
		// renders each row through all six label providers.
		createAlarmTableColumns(composite);

		// Turn on the header and the lines
		alarmTable.setHeaderVisible(true);
		alarmTable.setLinesVisible(true);

		FormLayoutUtil.fillHorizontal(alarmTable);

		// Alarm list data
		alarmList = new ArrayList<AlarmEntry>();

		// Tell the viewer what to display.
		alarmTableViewer.setContentProvider(new ArrayContentProvider());
		alarmTableViewer.setInput(alarmList);

		// Selection Listener
		alarmTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)alarmTableViewer.getSelection();
				if (!selection.isEmpty()) {
				}
			}
		});

	}
	
	private void createAlarmTableColumns(final Composite parent) {
		// Titles and bounds are paired by index. Bounds are the initial column widths in pixels,
		// and every column stays resizable and movable by the user.
		String[] titles = {
				"File Name",
				"Manufacturer",
				"Image Type",
				"File Version",
				"Stack Version",
				"Image Size (Bytes)"
		};
		int[] bounds = { 90, 90, 80, 90, 90, 110};

		TableViewerColumn col = createAlarmTableViewerColumn(titles[0], bounds[0], 0);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
				return p.getFilePath();
				
			}
		});

		col = createAlarmTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
				// Hex text has no zero padding: a value of 10 gives "a", upper-cased to "A", so
				// the cell reads "0xA" rather than "0x000A".
				return "0x" + Integer.toHexString(p.getManufacturerCode().getValue()).toUpperCase();
			}
		});

		col = createAlarmTableViewerColumn(titles[2], bounds[2], 2);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
				return "0x" + Integer.toHexString(p.getImageType().getValue()).toUpperCase();
			}
		});

		col = createAlarmTableViewerColumn(titles[3], bounds[3], 3);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
		
				return (p.getFileVersion().toString());
				}
		});

		col = createAlarmTableViewerColumn(titles[4], bounds[4], 4);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
				
				return (p.getZigbeeStackVersion().toString());
				
			}
		});

		col = createAlarmTableViewerColumn(titles[5], bounds[5], 5);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OtaFileEntry p = (OtaFileEntry)element;
		
				return (p.getTotalImageSize().toString());
			}
		});
		 
	}

	/**
	 * Creates a column on alarmTableViewer, which has to be assigned before this is called, with
	 * the given title and initial width.
	 */
	private TableViewerColumn createAlarmTableViewerColumn(String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(alarmTableViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}


	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAStatusResponse || 
				frame instanceof RHAError) {

		}
		
	}
	


	private void updateAlarmTable() {

		// SWT widgets may only be touched on the UI thread. asyncExec queues the refresh there and
		// returns at once, so the calling thread is not blocked.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				
				// refresh re-reads the input list through ArrayContentProvider and picks up rows
				// added or removed since the last fill.
				alarmTableViewer.refresh();
			
			}
		});
	}


}
