/*
 * Fills the given composite with a scrollable ExpandBar holding one expanded section for the local
 * Identify cluster on endpoint 1, built by LocalClusterCompositeFactory and titled with the
 * cluster enum name, underscores replaced by spaces.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.localcluster.LocalClusterCompositeFactory;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.types.ClusterID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;

public class LocalEndpointComposite {
	public LocalEndpointComposite(Composite installEndpointComposite) {
		installEndpointComposite.setLayout(new FillLayout());
		ExpandBar bar = new ExpandBar(installEndpointComposite, SWT.V_SCROLL | SWT.H_SCROLL);
		int tmp_i = 0;
		{
			ClusterID clusterId = ClusterIDEnum.Identify.getClusterID();
			Composite clusterComposite = new Composite(bar, SWT.NONE);
			clusterComposite.setLayout(new FillLayout());
			LocalClusterCompositeFactory.createClusterComposite(clusterId, true, clusterComposite, (short) 1, null);
			// tmp_i is the insertion index, so each section block takes the next position in the
			// bar.
			ExpandItem expandItem = new ExpandItem(bar, SWT.NONE, tmp_i++);
			expandItem.setControl(clusterComposite);
			expandItem.setText(ClusterIDEnum.getInstance( (short) clusterId.getValue()).toString().replace('_', ' '));
			// An ExpandItem doesn't size itself, so it gets the content's preferred height,
			// computed after the factory has filled it.
			expandItem.setHeight(clusterComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			expandItem.setExpanded(true);
		}
	}
}
