/*
 * Models one binding as six serial fields and encodes them to bytes: source address and endpoint,
 * cluster, destination address mode, destination address and destination endpoint. Both
 * constructors load those field objects into the ordered parameters list that getBytes,
 * getBytesForOctetString and getFields share. The list order is therefore the byte order on
 * output.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class BindingEntry {
    public IEEEAddress srcAddr;
    public UInt8 srcEndpoint;
    public ClusterID clusterID;
    public UInt8 dstAddrMode;
    public IEEEAddress dstAddr;
    public UInt8 dstEndpoint;
    /**
     * frameSequence and transactionFrameSequence stay outside parameters, so they are never
     * encoded and are ignored by equals.
     */
    public Byte frameSequence;
    public UInt8 transactionFrameSequence;

    /**
     * Filled at construction. Pointing a public field at a new object later does not update this
     * list, so encoding keeps the earlier object.
     */
    private List<ASerialType> parameters;
    private final int BINDINGENTRYLENGTH = 21;

    public BindingEntry() {
        srcAddr = new IEEEAddress();
        srcEndpoint = new UInt8();
        clusterID = new ClusterID();
        dstAddrMode = new UInt8();
        dstAddr = new IEEEAddress();
        dstEndpoint = new UInt8();

        parameters = new ArrayList<ASerialType>(6);
        parameters.add(srcAddr);
        parameters.add(srcEndpoint);
        parameters.add(clusterID);
        parameters.add(dstAddrMode);
        parameters.add(dstAddr);
        parameters.add(dstEndpoint);
    }

    /**
     * Arguments are kept without checks; a null one leaves getBytes and equals to fail on that
     * field.
     */
    public BindingEntry(IEEEAddress srcAddr, UInt8 srcEndpoint,
                        ClusterID clusterID, UInt8 dstAddrMode, IEEEAddress dstAddr,
                        UInt8 dstEndpoint) {
        this.srcAddr = srcAddr;
        this.srcEndpoint = srcEndpoint;
        this.clusterID = clusterID;
        this.dstAddrMode = dstAddrMode;
        this.dstAddr = dstAddr;
        this.dstEndpoint = dstEndpoint;

        parameters = new ArrayList<ASerialType>(6);
        parameters.add(this.srcAddr);
        parameters.add(this.srcEndpoint);
        parameters.add(this.clusterID);
        parameters.add(this.dstAddrMode);
        parameters.add(this.dstAddr);
        parameters.add(this.dstEndpoint);

    }

    /**
     * Two entries are equal when all six encoded fields match by their own equals, whatever the
     * sequence fields hold. This entry's fields must be non-null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof BindingEntry) {
            BindingEntry be = (BindingEntry) obj;
            if (this.srcAddr.equals(be.srcAddr)
                    && this.srcEndpoint.equals(be.srcEndpoint)
                    && this.clusterID.equals(be.clusterID)
                    && this.dstAddrMode.equals(be.dstAddrMode)
                    && this.dstAddr.equals(be.dstAddr)
                    && this.dstEndpoint.equals(be.dstEndpoint)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Works in two passes: it sums each field's getLength to size the array, then copies every
     * field's getBytes back to back. For example, if the six fields reported lengths 8, 1, 2, 1, 8
     * and 1, the result would be 21 bytes with the cluster at offset 9. Offsets stay correct only
     * when each getBytes returns getLength bytes.
     */
    public byte[] getBytes() {
        byte bytes[];
        int byteLength = 0;
        int byteIndex = 0;

        for (ASerialType field : parameters) {
            byteLength += field.getLength();
        }

        bytes = new byte[byteLength];

        for (ASerialType field : parameters) {
            byte b[] = field.getBytes();
            int i;

            for (i = 0; i < b.length; i++) {
                bytes[byteIndex + i] = b[i];
            }

            byteIndex += i;
        }

        return bytes;
    }

    /**
     * Uses the same layout behind one length byte, so a 21-byte payload yields 22 bytes with
     * bytes[0] = 21. The length is cast to byte, so only its low 8 bits are stored.
     */
    public byte[] getBytesForOctetString() {
        byte bytes[];
        int byteLength = 0;
        int byteIndex = 0;

        for (ASerialType field : parameters) {
            byteLength += field.getLength();
        }

        bytes = new byte[byteLength + 1];
        bytes[0] = (byte) byteLength;
        byteIndex += 1;

        for (ASerialType field : parameters) {
            byte b[] = field.getBytes();
            int i;

            for (i = 0; i < b.length; i++) {
                bytes[byteIndex + i] = b[i];
            }

            byteIndex += i;
        }

        return bytes;
    }

    /**
     * Returns the live internal list, not a copy; edits through it change the encoded output.
     */
    public List<ASerialType> getFields() {
        return parameters;
    }
}
