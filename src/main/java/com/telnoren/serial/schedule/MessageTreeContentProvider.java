/*
 * Feeds a JFace tree viewer from a chain of schedule nodes. The top-level rows of an
 * ASerialCommNode input are the nodes that follow it through getNext, not the input itself. A comm
 * node's children are its SerialFrameNodes, a frame node's children are its frames, and a frame's
 * children are its payload objects. Any other element is logged and answered with null or false.
 */
package com.telnoren.serial.schedule;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;

import java.util.LinkedList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MessageTreeContentProvider implements ITreeContentProvider {
  private ASerialCommNode content;

  @Override
  public void dispose() {
  }

  @Override
  public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    // The new input is cast without a check, so any input other than an ASerialCommNode or null
    // throws ClassCastException.
    content = (ASerialCommNode)newInput;
  }

  @Override
  public Object[] getElements(final Object element) {
    if (element instanceof ASerialCommNode) {
      final LinkedList<ASerialCommNode> list = new LinkedList<ASerialCommNode>();
      ASerialCommNode node = (ASerialCommNode)element;
      // Walks the chain after the start node: root → A → B yields [A, B], and a root with no next
      // yields an empty array.
      while (node.getNext() != null) {
        node = node.getNext();
        list.add(node);
      }
      return list.toArray();
    } else if (element instanceof SerialFrameNode) {
      final SerialFrameNode frameNode = (SerialFrameNode)element;
      return frameNode.getSerialFrames().toArray();
    }
    System.out.println("unidentified get elements");
    return null;
  }

  @Override
  public Object[] getChildren(final Object element) {
    if (element instanceof ASerialCommNode) {
      final ASerialCommNode commNode = (ASerialCommNode)element;
      return commNode.getSerialFrameNodes().toArray();

    } else if (element instanceof SerialFrameNode) {
      final SerialFrameNode frameNode = (SerialFrameNode)element;
      return frameNode.getSerialFrames().toArray();

    } else if (element instanceof IFrame) {
      // Every IFrame is cast to ARHAFrame to get its payload objects; any other IFrame
      // implementation throws ClassCastException here.
      final ARHAFrame frame = (ARHAFrame)element;
      return frame.getPayloadObjects().toArray();
    }
    System.out.println("unidentified get children");
    return null;
  }

  @Override
  public Object getParent(final Object element) {
    // Neither node type reports a parent, so the viewer cannot walk upward from an element.
    if (element instanceof ASerialCommNode) {
      return null;

    } else if (element instanceof SerialFrameNode) {
      return null;
    }
    System.out.println("unidentified get parent");
    return null;
  }

  @Override
  public boolean hasChildren(final Object element) {
    if (element instanceof ASerialCommNode) {
      final ASerialCommNode commNode = (ASerialCommNode)element;
      if (commNode.getSerialFrameNodes().size() == 0) {
        return false;
      }
      return true;

    } else if (element instanceof SerialFrameNode) {
      final SerialFrameNode frameNode = (SerialFrameNode)element;
      if (frameNode.getSerialFrames().size() == 0) {
        return false;
      }
      return true;

    } else if (element instanceof IFrame) {
      final ARHAFrame frame = (ARHAFrame)element;
      // Frames are always reported as expandable, even if their payload list turns out empty.
      return true;
    }
    System.out.println("unidentified has Children");
    return false;
  }

}
