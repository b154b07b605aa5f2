/*
 * Labels tree rows: comm and frame nodes show their own label, frames show their runtime class's
 * simple name, and any other element is logged and gets an empty string.
 */
package com.telnoren.serial.schedule;

import com.telnoren.serial.IFrame;

import org.eclipse.jface.viewers.LabelProvider;

public class MessageTreeLabelProvider extends LabelProvider {
  @Override
  public String getText(final Object element) {
    String value = "";

    if (element instanceof ASerialCommNode) {
      value = ((ASerialCommNode)element).getLabel();

    } else if (element instanceof SerialFrameNode) {
      value = ((SerialFrameNode)element).getLabel();

    } else if (element instanceof IFrame) {
      value = ((IFrame)element).getClass().getSimpleName();

    } else {
      System.out.println("unidentified label");
      return "";
    }
    return value;
  }
}
