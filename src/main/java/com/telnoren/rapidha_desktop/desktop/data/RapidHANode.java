/*
 * Keeps one application-wide queue of SerialFrameNode steps for frames to transmit or expect, plus
 * an optional serial log file. The addNext overloads wrap a single frame in a one-element list,
 * fill in defaults and append the step, and addAtIndex replaces a step. Steps are then read or
 * consumed through get and remove. compareFrame decides whether a received frame satisfies an
 * expected one. logFrame writes one comma-separated line per frame to the writer that setSerialLog
 * opened, until closeSerialLog closes it.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.schedule.SerialFrameNode;
import com.telnoren.serial.types.ASerialType;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class RapidHANode {

    /**
     * Created on the first getInstance call; the private constructor means every caller shares
     * this single instance and its queue.
     */
    private static RapidHANode instance = null;
    protected LinkedList<SerialFrameNode> messageList;

    //Serial logging related
    PrintWriter serialLog;
    String logFileLocation;

    public static RapidHANode getInstance() {
        if (instance == null) {
            instance = new RapidHANode();
        }
        return instance;
    }

    private RapidHANode() {
        messageList = new LinkedList<>();
    }

    /**
     * Returns the live list, so changes made through it change the queue directly.
     */
    public LinkedList<SerialFrameNode> getMessageList() {
        return messageList;
    }
    /**
     * Only this overload and the next pass compareFieldFlags, and they use the SerialFrameNode
     * constructor that takes it; the other overloads use the constructor without it.
     */
    public void addNext(boolean transmit, int identifyingFieldFlags, int compareFieldFlags, LinkedList<IFrame> elements,
                        int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning){

        SerialFrameNode e = new SerialFrameNode(
                transmit, identifyingFieldFlags, compareFieldFlags, elements, pre_timeout, post_timeout, passCondition, 
                silentOnPass, stopOnFail, showAsWarning);
        this.messageList.add(e);
    }

    public void addNext(boolean transmit, int identifyingFieldFlags, int compareFieldFlags, IFrame element,
                        int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning){

        LinkedList<IFrame> elements = new LinkedList<>();
        elements.add(element);
        this.addNext(transmit, identifyingFieldFlags, compareFieldFlags, elements, pre_timeout, post_timeout, passCondition,
                silentOnPass, stopOnFail, showAsWarning);
    }

    public void addNext(boolean transmit, int identifyingFieldFlags, LinkedList<IFrame> elements, 
            int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning){

        SerialFrameNode e = new SerialFrameNode(
                transmit, identifyingFieldFlags, elements, pre_timeout, post_timeout, passCondition, silentOnPass, stopOnFail, showAsWarning);
        this.messageList.add(e);
    }

    public void addNext(boolean transmit, int identifyingFieldFlags, IFrame element, 
            int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning) throws IOException {

        LinkedList<IFrame> elements = new LinkedList<>();
        elements.add(element);
        addNext(transmit, identifyingFieldFlags, elements, pre_timeout, post_timeout, passCondition, silentOnPass, stopOnFail, showAsWarning);
    }

    /**
     * Uses identifying flags 0 together with the caller's pass and stop settings.
     */
    public void addNext(boolean transmit, IFrame element, int pre_timeout, int post_timeout,
            boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning) throws IOException {
        LinkedList<IFrame> elements = new LinkedList<>();
        elements.add(element);
        addNext(transmit, 0, elements, pre_timeout, post_timeout, passCondition, silentOnPass, stopOnFail, showAsWarning);
    }

    /**
     * Shortest form: identifying flags 0, pass condition true, silent on pass, stop on fail, and
     * not shown as a warning.
     */
    public void addNext(boolean transmit, LinkedList<IFrame> elements, int pre_timeout, int post_timeout){
        addNext(transmit, 0, elements, pre_timeout, post_timeout, true, true, true, false);
    }

    /**
     * Same defaults as the list form, applied to one frame.
     */
    public void addNext(boolean transmit, IFrame element, int pre_timeout, int post_timeout) throws IOException {
        addNext(transmit, 0, element, pre_timeout, post_timeout, true, true, true, false);
    }

    /**
     * Replaces rather than inserts: LinkedList.set overwrites the step at index and leaves the
     * size unchanged, and an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void addAtIndex(int index, boolean transmit, int identifyingFieldFlags, LinkedList<IFrame> elements, 
            int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, 
            boolean stopOnFail, boolean showAsWarning){

        SerialFrameNode e = new SerialFrameNode(
                transmit, identifyingFieldFlags, elements, pre_timeout, post_timeout, passCondition, silentOnPass, stopOnFail, showAsWarning);
        this.messageList.set(index, e);

    }

    public void addAtIndex(int index, boolean transmit, int identifyingFieldFlags, IFrame element, 
            int pre_timeout, int post_timeout, boolean passCondition, boolean silentOnPass, boolean stopOnFail, boolean showAsWarning){
        LinkedList<IFrame> elements = new LinkedList<>();
        elements.add(element);
        addAtIndex(index, transmit, identifyingFieldFlags, elements, pre_timeout, post_timeout, passCondition, silentOnPass, stopOnFail, showAsWarning);

    }

    /**
     * Adds a frame to the newest step instead of creating a new step; the step is taken off the
     * end and put back, so it stays last. When the queue is empty, the frame is dropped.
     */
    public void add(IFrame element){

        if(!this.messageList.isEmpty()){

            SerialFrameNode t = this.messageList.pollLast();
            t.addSerialFrame(element);
            this.messageList.add(t);

        }
    }

    public void clear(){
        this.messageList.clear();
    }

    /**
     * Returns the newest step without removing it, and throws NoSuchElementException when the
     * queue is empty.
     */
    public SerialFrameNode get()
    {
        return this.messageList.getLast();
    }

    public SerialFrameNode get(int index)
    {
        return this.messageList.get(index);
    }

    /**
     * Takes the oldest step from the head, so steps are used in the order they were added; throws
     * NoSuchElementException when the queue is empty.
     */
    public SerialFrameNode remove()
    {
        return this.messageList.remove();
    }

    public SerialFrameNode remove(int index)
    {
        return this.messageList.remove(index);
    }

    public int size(){
        return this.messageList.size();
    }

    public IFrame[] peekAllCommands(){
        return null;
    }

    public IFrame[] getAllCommands(){
        return null;
    }

    /**
     * A frame counts as found when the expected frame's sequence is set and equals the received
     * one, or when the expected sequence is null and both frames are of exactly the same class.
     * Flagged payload fields can then still reject the match.
     */
    public static boolean compareFrame(int fieldFlags, ARHAFrame exp, ARHAFrame rx) {
        boolean foundFrame = false;

        //Check if the frames meet passing criteria based on frame sequence or command type
        if ((exp.getFrameSequence() != null && exp.getFrameSequence().equals(rx.getFrameSequence())) || (exp.getFrameSequence() == null && exp.getClass() == rx.getClass())) {

            // Command Types can be the same and have no payload; if there is a payload, compare the flagged fields
            foundFrame = true;

            // With no expected payload list, the sequence or class match alone decides the result.
            if(null != exp.getPayloadObjects())
            {
                List<ASerialType> receivedFields = rx.getPayloadObjects();
                List<ASerialType> expectedFields = exp.getPayloadObjects();

                int fieldCount = exp.getPayloadObjects().size();

                for(int i = 0; i < fieldCount; i++)
                {
                    // Bit i selects field i: fieldFlags 0b101 compares fields 0 and 2 and skips
                    // field 1. Bits at or beyond the expected field count are never checked, and
                    // fieldFlags 0 compares no fields.
                    if((fieldFlags & (1 << i)) > 0)
                    {
                        ASerialType expectedField;
                        try{
                            expectedField = expectedFields.get(i);
                        }catch(IndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                            return false;
                        }

                        ASerialType receivedField;
                        try{
                            // A received payload with fewer fields than a flagged index fails the
                            // match.
                            receivedField = receivedFields.get(i);
                        }catch(IndexOutOfBoundsException e)
                        {
                            return false;
                        }

                        if(!expectedField.equals(receivedField)){
                            return false;
                        }
                    }
                }

            }

        }
        return foundFrame;
    }
    
    /**
     * Closes any earlier writer before opening the new one, so only one log is open at a time;
     * FileWriter with a path starts the file empty.
     */
    public void setSerialLog(String serialLog) throws IOException{
        if(this.serialLog != null){
            this.serialLog.close();
        }
        this.serialLog = new PrintWriter(new FileWriter(serialLog));
    }
    
    /**
     * This value is only stored and returned here; setSerialLog takes its own path argument.
     */
    public void setLogFileLocation(String logFileLocation){
        this.logFileLocation = logFileLocation;
    }
    
    public String getLogFileLocation(){
        return logFileLocation;
    }

    public void logFrame(boolean tx, ARHAFrame frame){
        logFrame(tx, frame, null);
    }
    
    /**
     * Writes nothing unless setSerialLog has opened a writer. Otherwise the line holds the
     * direction, message time, class name, the primary header, secondary header and frame sequence
     * read by reflection, and the last two frame bytes after CS. When expframe is given, the same
     * header values of the expected frame follow after ExpFrame.
     */
    public void logFrame(boolean tx, ARHAFrame rcvdframe, ARHAFrame expframe){
                
        if(this.serialLog != null){
            
            Class<?> c = rcvdframe.getClass();
            
            serialLog.print((tx ? ("TX, ") : ("RX, ")));
            if(rcvdframe.getMessageTime() != null){
                serialLog.print(rcvdframe.getMessageTime().getTime() + ", ");
            }else{
                serialLog.print("N/A, ");
            }
            serialLog.print(c.getSimpleName() + ", ");
            // The header fields are looked up only on the direct superclass. A frame class that
            // does not directly extend the class declaring them raises NoSuchFieldException, which
            // is printed and cuts the line short.
            c = c.getSuperclass();
            try {
                Field m = c.getDeclaredField("primaryHeader");
                m.setAccessible(true);
                // The value is unboxed as a byte and widened to int for printing, so negative
                // values print as eight hex digits: (byte)0xFE gives "fffffffe", while 0x7E gives
                // "7e".
                serialLog.print(Integer.toHexString((byte)(m.get(rcvdframe)))+ ", ");
                m = c.getDeclaredField("secondaryHeader");
                m.setAccessible(true);
                serialLog.print(Integer.toHexString((byte)(m.get(rcvdframe)))+ ", ");
                m = c.getDeclaredField("frameSequence");
                m.setAccessible(true);
                if(m.get(rcvdframe) != null){
                    serialLog.print(Integer.toHexString((byte)(m.get(rcvdframe)))+ ", ");
                }else{
                    serialLog.print("N/A,");
                }
                m = c.getDeclaredField("_payload");
                m.setAccessible(true);                
                if(m.get(rcvdframe) != null){
                }

                byte[] b = rcvdframe.getBytes();
                // Prints the last byte first, then the byte before it.
                serialLog.print("CS, " + Integer.toHexString(b[b.length-1]) + " "+ Integer.toHexString(b[b.length-2]));

                if(expframe != null){
                    // Like the received frame, the expected frame's message time prints as N/A
                    // when it is not set.
                    serialLog.print(", ExpFrame, " + (expframe.getMessageTime() != null ? expframe.getMessageTime().getTime() : "N/A") + ",");
                    c = expframe.getClass();
                    serialLog.print(c.getSimpleName() + ",");
                    c = c.getSuperclass();
                    m = c.getDeclaredField("primaryHeader");
                    m.setAccessible(true);
                    serialLog.print(Integer.toHexString((byte)(m.get(expframe))) + ",");
                    m = c.getDeclaredField("secondaryHeader");
                    m.setAccessible(true);
                    serialLog.print(Integer.toHexString((byte)(m.get(expframe)))+ ",");
                    m = c.getDeclaredField("frameSequence");
                    m.setAccessible(true);
                    if(m.get(expframe) != null){
                        serialLog.print(Integer.toHexString((byte)(m.get(expframe))) + ",");
                    }else{
                        serialLog.print("N/A,");
                    }
                    m = c.getDeclaredField("_payload");
                    m.setAccessible(true);
                    byte[] ba = (byte[]) m.get(expframe);
                    
                }

            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            } catch (SecurityException ex){
                ex.printStackTrace();
            } catch (IllegalArgumentException ex){
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            
            // Ends the line even after a reflection error, so each call that finds a writer leaves
            // exactly one line.
            serialLog.println();
        }
    }
    
    public void closeSerialLog(){
       if(this.serialLog != null){
           this.serialLog.close();
       } 
    }
}
