package com.telnoren.serial.schedule;

import java.util.LinkedList;

/**
 * Each node holds an ordered list of SerialFrameNode entries plus links to a next node, a
 * concurrent node and a parent. Any link may be null.
 */
public class ASerialCommNode
{

  protected LinkedList<SerialFrameNode> serialFrameNodes                 = new LinkedList<SerialFrameNode>();

  private ASerialCommNode               _parent;
  private ASerialCommNode               _next;
  private ASerialCommNode               _concurrent;
  private String                        _label;
  private int                           preDelay;
  private int                           postDelay;

  /**
   * Empty Node for doing a delay
   * @param postDelay
   */
  public ASerialCommNode( int postDelay )
  {
    // Only this constructor sets a label. The list-based constructors leave the label, parent, and
    // (unless given) next and concurrent as null.
    this._label = "Empty Node";
    this.preDelay = 0;
    this.postDelay = postDelay;

  }

  /**
   * @param testFrameNodes Sequential in nature
   * @param next Next item in the sequence
   * @param concurrent Item that is to run concurrently with the this and next
   */
  public ASerialCommNode( LinkedList<SerialFrameNode> testFrameNodes, ASerialCommNode next, ASerialCommNode concurrent )
  {
    serialFrameNodes.clear();
    // addAll copies the entries, so later changes to the caller's list do not affect this node. A
    // null list throws NullPointerException.
    serialFrameNodes.addAll( testFrameNodes );
    _next = next;
    _concurrent = concurrent;
    this.preDelay = 0;
    this.postDelay = 0;
  }

  /**
   * @param testFrameNodes Sequential in nature
   */
  public ASerialCommNode( LinkedList<SerialFrameNode> testFrameNodes )
  {
    serialFrameNodes.clear();
    serialFrameNodes.addAll( testFrameNodes );
    this.preDelay = 0;
    this.postDelay = 0;
  }

  /**
   * @return the serialFrameNodes
   */
  public LinkedList<SerialFrameNode> getSerialFrameNodes()
  {
    // Returns the internal list itself, so callers that modify it modify this node.
    return serialFrameNodes;
  }

  /**
   * @param serialFrameNodes the serialFrameNodes to set
   */
  public void setSerialFrameNodes( LinkedList<SerialFrameNode> serialFrameNodes )
  {
    // Clearing first makes this a replace, not an append. Passing this node's own list empties it,
    // since the clear happens before the copy.
    this.serialFrameNodes.clear();
    this.serialFrameNodes.addAll( serialFrameNodes );
  }

  /**
   * @param serialFrameNode
   */
  public void addSerialFrameNode( SerialFrameNode serialFrameNode )
  {
    serialFrameNodes.add( serialFrameNode );
  }

  /**
   * @return the parent
   */
  public ASerialCommNode getParent()
  {
    return _parent;
  }

  /**
   * @param val the parent to set.
   */
  public void setParent( ASerialCommNode val )
  {
    this._parent = val;
    // The parent is linked forward only if it has no next node yet. Otherwise the parent keeps its
    // existing next, and this node is reachable only through its parent pointer. A null val throws
    // NullPointerException here.
    if ( this._parent.getNext() == null )
    {
      this._parent.setNext( this );
    }
  }

  /**
   * @return the sequential
   */
  public ASerialCommNode getNext()
  {
    return _next;
  }

  /**
   * @param val the sequential to set.
   */
  public void setNext( ASerialCommNode val )
  {
    this._next = val;
  }

  /**
   * @return the concurrent
   */
  public ASerialCommNode getConcurrent()
  {
    return _concurrent;
  }

  /**
   * @param val the concurrent to set.
   */
  public void setConcurrent( ASerialCommNode val )
  {
    this._concurrent = val;
  }

  /**
   * @return the label
   */
  public String getLabel()
  {
    return _label;
  }

  /**
   * @param label the label to set
   */
  public void setLabel( String label )
  {
    this._label = label;
  }

  /**
   * @return the preDelay
   */
  public int getPreDelay()
  {
    return preDelay;
  }

  /**
   * @param preDelay the preDelay to set
   */
  public void setPreDelay( int preDelay )
  {
    this.preDelay = preDelay;
  }

  /**
   * @return the postDelay
   */
  public int getPostDelay()
  {
    return postDelay;
  }

  /**
   * @param postDelay the postDelay to set
   */
  public void setPostDelay( int postDelay )
  {
    this.postDelay = postDelay;
  }

  /**
   * @param testFrameNodes
   * @return The new node
   */
  public ASerialCommNode addSequential( LinkedList<SerialFrameNode> testFrameNodes )
  {
    // Replaces any existing next node, which drops it from the chain. The parent is assigned
    // directly instead of through setParent, whose linking would do nothing once next is set.
    setNext( new ASerialCommNode( testFrameNodes ) );
    this._next._parent = this;

    // The new node is returned so further addSequential calls can chain from it.
    return this._next;
  }
}
