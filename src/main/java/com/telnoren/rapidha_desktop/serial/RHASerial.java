/*
 * Owns the single serial link to the gateway: connect opens a port at 115200 baud with 8 data
 * bits, 1 stop bit and no parity, starts a writer thread that drains a shared outgoing queue, and
 * attaches a reader that passes each received chunk to byte listeners and then to MMBParser. The
 * parser is built with this instance as its delegate and hands decoded frames back to
 * receiveMessage. receiveMessage dispatches them to message listeners by exact class name and,
 * when serial acknowledgment is on, queues a success status in reply. sendMessage only queues
 * frames and notifies send listeners; the writer thread does the actual writing. Port status
 * listeners hear of each connect and close.
 */
package com.telnoren.rapidha_desktop.serial;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.StatusEnum;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class RHASerial implements ISerialDelegate {

    // Member Variables
    private static RHASerial instance = null; // singleton instance
    /**
     * Shared between sendMessage, which offers from the caller's thread, and the writer thread,
     * which polls it. It is unbounded, so offer never refuses a frame, and it is not cleared on
     * close, so frames still queued are written after the next connect.
     */
    protected BlockingQueue<IFrame> outgoingMessages = new LinkedBlockingQueue<IFrame>();
    /**
     * Non-null exactly while a port is open; isConnected, getPortName and sendMessage all test
     * this field.
     */
    protected SerialPort serialPort = null;
    /**
     * Fed only by the reader's serialEvent.
     */
    protected MMBParser parser = null;
    /**
     * One writer is reused across connections; connect points it at the new port and starts a
     * fresh thread on it.
     */
    private SerialWriter serialWriter = new SerialWriter();
    /**
     * close joins this thread, so connect assigns it right after every successful open.
     */
    private Thread writeThread;
    /**
     * Only one send-error listener is held; addSendErrorListener replaces any earlier one.
     */
    private RHASerialSendErrorListener sendErrorListener = null;
    /**
     * Guarded by its own monitor in add, remove and the snapshot taken during dispatch.
     */
    private List<MessageListener> listenerList = new ArrayList<MessageListener>();
    private ArrayList<RHASerialSendMessageListener> sendMessageListenerList = new ArrayList<RHASerialSendMessageListener>();
    private List<RHASerialPortStatusListener> portStatusListenerList = new ArrayList<RHASerialPortStatusListener>();
    private List<RHASerialByteListener> byteListenerList = new ArrayList<RHASerialByteListener>();
    /**
     * When true, every dispatched frame is answered with a success status.
     */
    private boolean serialAckEnabled = false;

    // Constructor - Private for Singleton Purpose
    private RHASerial() {
    }

    // Singleton Method to return this type
    public static RHASerial getInstance() {
        if (instance == null) {
            instance = new RHASerial();
            // The parser is attached after construction because MMBParser needs the finished
            // instance as its delegate.
            instance.parser = new MMBParser(instance);
        }
        return instance;
    }

    // Add a Message Listener Object
    public void addReceiveMessageListener(Class<?> messageClass, RHASerialMessageListener listener) {
        MessageListener newListener = new MessageListener(messageClass, listener);
        synchronized (listenerList) {
            listenerList.add(newListener);
        }
    }

    // Remove every Message Listener Object registered for the given listener
    public void removeReceiveMessageListener(RHASerialMessageListener listenerToRemove) {
		// Every registration of this listener is dropped, whatever message class it was registered
		// for; the iterator's remove keeps the walk valid while deleting.
		synchronized (listenerList) {
		Iterator<MessageListener> i = listenerList.iterator();
		while (i.hasNext()) {
			MessageListener messageListener = i.next();
			if (messageListener.listener.equals(listenerToRemove)) {
				System.out.println("Remove RHASerialMessageListener");
				i.remove();
			}
		}
		}
    }

    // Add a new Message Listener Object
    public void addSendMessageListener(RHASerialSendMessageListener listener) {
        // A listener added twice is notified twice per frame, and one remove call drops only one
        // copy.
        sendMessageListenerList.add(listener);
    }

    public void removeSendMessageListener(RHASerialSendMessageListener listener) {
        sendMessageListenerList.remove(listener);
    }

    // Set the Send Error Listener Object
    public void addSendErrorListener(RHASerialSendErrorListener listener) {
        sendErrorListener = listener;
    }

    // Add a new Port Status Listener Object
    public void addPortStatusListener(RHASerialPortStatusListener listener) {
        portStatusListenerList.add(listener);
    }

    private void triggerPortStatusListener() {
        // Each listener receives isConnected at call time, so true after a successful connect and
        // false after close.
        for (int i = 0; i < portStatusListenerList.size(); i++) {
            portStatusListenerList.get(i).serialPortStatusCallback(isConnected());
        }
    }

    // Add a new Byte Listener Object
    public void addByteListener(RHASerialByteListener listener) {
        byteListenerList.add(listener);
    }

    // Get the list of serial ports as a String seperated by ';'
    public String listPorts() {
        return listPortsPrivate();
    }

    // Connect Serial Port
    public void connect(String portName) throws SerialPortException, TooManyListenersException {
        // Closing first stops the previous writer thread and releases the old port, so a second
        // connect never leaves two writers draining the same queue.
        close();
        serialPort = new SerialPort(portName);

        System.out.println("Found com port");

        if (serialPort.isOpened()) {
            System.out.println("Error: Port is currently in use");
        } else {
            try {
                serialPort.openPort();
                System.out.println("Open Serial Port: " + portName);

                // The two false flags leave RTS and DTR unset.
                serialPort.setParams(SerialPort.BAUDRATE_115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, false, false);
                serialPort.setEventsMask(SerialPort.MASK_RXCHAR);
                // Only received-character events are requested, matching the isRXCHAR filter in
                // SerialPortReader.
                serialPort.addEventListener(new SerialPortReader(), SerialPort.MASK_RXCHAR);
            } catch (SerialPortException e) {
                // On a failure during open or setup, the half-opened port is closed and the field
                // reset before rethrowing. isConnected then stays false and no writer thread is
                // started.
                if (serialPort.isOpened()) {
                    try {
                        serialPort.closePort();
                    } catch (SerialPortException ignored) {
                    }
                }
                serialPort = null;
                throw e;
            }

            serialWriter.setSerialPort(serialPort);
            writeThread = new Thread(serialWriter);
            writeThread.start();

            triggerPortStatusListener();
        }
    }

    public void close() throws SerialPortException {
        if (serialPort != null) {
            System.out.println("Close Serial Port: " + serialPort.getPortName());
            try {
                serialWriter.stop();
                // stop only clears the writer's port. The join waits for its loop to notice on its
                // next frame or poll timeout, so no write runs against the port being closed
                // below.
                writeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            serialPort.closePort();
            serialPort = null;
            triggerPortStatusListener();
        }
    }

    public Boolean isConnected() {
        return serialPort != null;
    }

    public String getPortName() {
        // An empty string stands for no connection.
        if (serialPort != null)
            return serialPort.getPortName();
        else
            return "";
    }

    // Set serial acknowledgment on GW
    public void setSerialAck(boolean enabled) {
        RHASerialACKConfigWrite sAW = new RHASerialACKConfigWrite();
        SerialAckConfigEnum val;

        if (enabled) {
            val = new SerialAckConfigEnum(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode());
        } else {
            val = new SerialAckConfigEnum(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode());
        }
        sAW.setSerialConfig(val);
        // With no port open this reaches the send-error listener instead, yet the flag below is
        // still updated.
        sendMessage(sAW);

        this.serialAckEnabled = enabled;
    }

    // Get Serial Acknowledgment
    public boolean isSerialAck() {
        return serialAckEnabled;
    }

    // LIST PORTS
    private static String listPortsPrivate() {
        // Each name is followed by ';', the last one too: two ports give "COM3;COM4;", and no
        // ports give an empty string.
        String ports = "";
        String[] portList = SerialPortList.getPortNames();
        for (int i = 0; i < portList.length; i++) {
            ports = ports + portList[i] + ";";
        }
        return ports;
    }

    // LIST PORTS - cu.* (without Bluetooth / iPhone) and COM* ports only
    public static AbstractList<String> listPortNames() {
        // The lookahead rejects a cu. name containing Bluetooth or iPhone anywhere after the
        // prefix. For example, cu.usbserial-1 and COM5 are kept and cu.Bluetooth-Incoming-Port is
        // not. Copying into a LinkedList gives callers a list they can add to and remove from.
        AbstractList<String> list = new LinkedList<String>(Arrays.asList(SerialPortList.getPortNames(
                Pattern.compile("cu\\.(?!.*Bluetooth|.*iPhone).*|COM.*"))));
        return list;
    }

    // SERIAL PORT READER
    private class SerialPortReader implements SerialPortEventListener {
        @Override
        public void serialEvent(SerialPortEvent event) {
            // Other event types are ignored.
            if (!event.isRXCHAR()) return;
            int numBytes = event.getEventValue();
            if (0 < numBytes) {
                try {
                    byte[] buffer = serialPort.readBytes(numBytes);
                    // Byte listeners see each raw chunk before parsing, including chunks that end
                    // mid-frame or never form a valid frame.
                    for (RHASerialByteListener bl : byteListenerList) {
                        bl.receiveBytes(buffer);
                    }
                    parser.receiveBytes(buffer);
                } catch (SerialPortException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // SERIAL PORT WRITE THREAD
    public class SerialWriter implements Runnable {
        /**
         * Volatile, so a stop called from the thread running close is seen by the writer loop;
         * null means stop.
         */
        volatile SerialPort out = null;

        public void setSerialPort(SerialPort out) {
            this.out = out;
        }

        @Override
        public void run() {
            IFrame frame;

            try {
                SerialPort port;
                // The port is read into a local once per pass, so a stop arriving mid-pass cannot
                // null it between the check and the write.
                while ((port = out) != null) {
                    // The 100 ms timeout bounds how long the loop runs without rechecking out
                    // while no frames are queued.
                    frame = outgoingMessages.poll(100, TimeUnit.MILLISECONDS);
                    if (null != frame) {
                        port.writeBytes(frame.getBytes());
                    }
                }
            } catch (SerialPortException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            this.out = null;
        }
    }

    /**
     * Pairs a listener with the frame class it wants; receiveMessage compares only the class
     * names.
     */
    public class MessageListener {
        private Class<?> messageClass;
        private RHASerialMessageListener listener;

        public MessageListener(Class<?> messageClass, RHASerialMessageListener listener) {
            this.messageClass = messageClass;
            this.listener = listener;
        }

        public Class<?> getMessageClass() {
            return this.messageClass;
        }

        public RHASerialMessageListener getListener() {
            return this.listener;
        }
    }

    // SEND MESSAGE
    public void sendMessage(IFrame frame) {
        // Listeners hear of the frame when it is queued, not when the writer has put it on the
        // wire.
        if (serialPort != null) {
            outgoingMessages.offer(frame);
            for (RHASerialSendMessageListener listener : sendMessageListenerList) {
                if (listener != null) {
                    listener.sentMessage(frame);
                }
            }
        } else {
            // Frames sent while disconnected are dropped, not queued; the send-error listener gets
            // the only notice.
            if (sendErrorListener != null) {
                sendErrorListener.serialSendErrorCallback();
            }
        }
    }

    @Override
    public void receiveMessage(IFrame frame) {
        if (frame == null) {
            return; // Frames the parser could not decode arrive as null
        }

        // Look through Listener List and Message
        List<MessageListener> snapshot;
        synchronized (listenerList) {
            // Dispatch works on a copy, so a listener may remove itself inside its callback, as
            // SerialUpgradeUtility does. This neither disturbs the loop nor holds the lock during
            // callbacks.
            snapshot = new ArrayList<MessageListener>(listenerList);
        }
        for (int i = 0; i < snapshot.size(); i++) {
            // Pattern.quote turns the match into a whole-string literal comparison, so a listener
            // registered for a superclass gets no frames of its subclasses.
            String receiveMessageClassName = frame.getClass().getName();
            String listenerMessageClassName = snapshot.get(i).getMessageClass().getName();

            // The registered class name is matched literally against the frame's class name.
            // A class whose name contains ARHAFrame receives every frame.
            if (listenerMessageClassName.contains("ARHAFrame") || receiveMessageClassName.matches(Pattern.quote(listenerMessageClassName)))
                snapshot.get(i).getListener().receiveMessage(frame);
        }

        // Acknowledge the received frame
        if (serialAckEnabled) {
            // The reply goes through sendMessage, so it is queued after any frames the listeners
            // just sent and is reported to send listeners like any other frame.
            RHAStatusResponse sR = new RHAStatusResponse();
            sR.setStatus(new StatusEnum(StatusEnum.ConcreteStatusEnum.SUCCESS.getCode()));
            sendMessage(sR);
        }

    }
}
