package com.telnoren.serial.schedule;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.serial.IFrame;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.RecursiveAction;

/**
 * Runs a chain of ASerialCommNode. For each node it waits the pre-delay, sends or registers its
 * frame nodes, waits for any concurrent branch, waits the post-delay, then moves to the next node.
 */
public class SerialCommScheduleRunner extends RecursiveAction {
  
  private static final long serialVersionUID = 4281127082421555897L;

  private final RHASerial           serialIO = RHASerial.getInstance();         // Serial I/O instance
  
  protected ASerialCommNode      root;
  protected LinkedList<SerialFrameNode>   expectedTransmitNodes;
  protected LinkedList<SerialFrameNode>   expectedReceiveNodes;
  
 
  public SerialCommScheduleRunner(final ASerialCommNode node) {
    this.root = node;
    expectedTransmitNodes = new LinkedList<SerialFrameNode>();
    expectedReceiveNodes = new LinkedList<SerialFrameNode>();
  }
  
  public ASerialCommNode getNode() {
    return root;
  }
  
  public void setNode(final ASerialCommNode node) {
    root = node;
  }
  
  @Override  
  protected void compute() { 
    // Check for split
    if (root.getConcurrent() == null) {
      // A failure in the sleep or in transmit is printed, and the schedule goes on to the
      // post-delay and next node.
      try {
        Thread.sleep(root.getPreDelay());
        transceive(root.serialFrameNodes);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      final SerialCommScheduleRunner concurrent = new SerialCommScheduleRunner(root.getConcurrent());
      // The concurrent branch runs alongside this node's own frames. join() makes the post-delay
      // and next node wait for both.
      concurrent.fork();
      try {
        Thread.sleep(root.getPreDelay());
        transceive(root.serialFrameNodes);
      } catch (Exception e) {
        e.printStackTrace();
      }
      concurrent.join();
    }
    
    
    try {
      Thread.sleep(root.getPostDelay());
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      return;
    }
    if (root.getNext() != null) {
      // The next node runs on this same thread, not forked, so the chain stays sequential. It
      // shares this runner's expected lists, so reported messages reach later nodes.
      final SerialCommScheduleRunner next = new SerialCommScheduleRunner(root.getNext());
      next.expectedTransmitNodes = expectedTransmitNodes;
      next.expectedReceiveNodes = expectedReceiveNodes;
      next.compute();
    }
  }
  
  
  /**
   * Transmits the frames of transmit nodes and registers the other nodes as expected receptions.
   * All nodes get the same start time.
   * 
   * @param nodes SerialFrameNodes to transceive
   * @throws Exception 
   */
  public void transceive(final LinkedList<SerialFrameNode> nodes) throws Exception {
    final Iterator<SerialFrameNode> i_nodes = nodes.iterator();
    // One start time for all nodes, so receive timeouts are measured from the same instant.
    final Date startTime = new Date();
    while (i_nodes.hasNext()) {
      final SerialFrameNode n = i_nodes.next();
      n.setStartTime(startTime);
      
      if (n.getTransmit()) {
        transmit(n);
        
      } else {
        receive(n);
      }
    }
  }
  
  /**
   * Adds the SerialFrameNode to the Receive list
   * 
   * @param node SerialFrameNode 
   */ 
  public void receive(final SerialFrameNode node) {
    expectedReceiveNodes.add(node);
  }
  
  
  /**
   * Transmit the frames of the SerialFrameNode
   * 
   * @param node SerialFrameNode
   * @throws Exception 
   */
  public void transmit(final SerialFrameNode node) throws Exception {
    if (node == null) {
      throw new Exception("Attempted transmit of Null serial frame node");
    }
    // The node is registered before its frames are sent.
    expectedTransmitNodes.add(node);
    final Iterator<IFrame> i = node.getSerialFrames().iterator();
    while (i.hasNext()){
      serialIO.sendMessage(i.next());
    }
  }
  
  // Removes frames of the sent message's type from the expected transmit nodes
  public void sentMessage(final IFrame message) {
    // Matching is by exact frame class. One sent message removes every frame of that class from
    // every expected node, and nodes left empty are dropped.
    final Iterator<SerialFrameNode> nodes = expectedTransmitNodes.iterator();
    while (nodes.hasNext()) {
      final SerialFrameNode node = nodes.next();
      final Iterator<IFrame> frames = node.getSerialFrames().iterator();
      while (frames.hasNext()) {
        final IFrame frame = frames.next();
        if (message.getClass() == frame.getClass()) {
          frames.remove();
        }
      }
      if (node.getSerialFrames().isEmpty()) {
        nodes.remove();
      }
    }
  } 

  public void receiveMessage(final IFrame message) {
    // Same removal as sentMessage, applied to the expected receptions. Elapsed time is in
    // milliseconds since the node's start time.
    final Iterator<SerialFrameNode> nodes = expectedReceiveNodes.iterator();
    while (nodes.hasNext()) {
      final SerialFrameNode node = nodes.next();
      final Iterator<IFrame> frames = node.getSerialFrames().iterator();
      while (frames.hasNext()) {
        final IFrame frame = frames.next();
        if (message.getClass() == frame.getClass()) {
          
          // Before Timeout
          if (message.getMessageTime().getTime() - node.getStartTime().getTime() < node.getPreTimeout()) {
          }
          
          // After Timeout
          if (message.getMessageTime().getTime() - node.getStartTime().getTime() > node.getPostTimeout()) {
          }
          
          frames.remove();
        }
      }
      if (node.getSerialFrames().isEmpty()) {
        nodes.remove();
      }
    }
  }
  
}
