/*
 * Holds one alarm record as three serial fields (alarm code, cluster ID, timestamp) and encodes
 * them to bytes. Both constructors put the same field objects into an ordered parameters list.
 * getBytes, getBytesForOctetString and getFields all work from that list, so the list order is the
 * byte order on output.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

public class AlarmEntry {
    public Bitmap8 alarmCode;
    public ClusterID clusterID;
    public UTCTime timeStamp;
    /**
     * frameSequence and transactionFrameSequence are not in parameters, so neither is encoded nor
     * compared by equals.
     */
    public Byte frameSequence;
    public UInt8 transactionFrameSequence;

    /**
     * Holds the field objects present at construction. Assigning a new object to a public field
     * later leaves the old object here, so the encoders still emit the old value.
     */
    private List<ASerialType> parameters;
    private final int ALARMENTRYLENGTH = 7;

    public AlarmEntry() {
        alarmCode = new Bitmap8();
        clusterID = new ClusterID();
        timeStamp = new UTCTime();

        parameters = new ArrayList<ASerialType>(3);
        parameters.add(alarmCode);
        parameters.add(clusterID);
        parameters.add(timeStamp);
    }

    /**
     * Arguments are stored as given; a null one makes getBytes or equals fail when that field is
     * reached.
     */
    public AlarmEntry(Bitmap8 alarmCode,
                               ClusterID clusterID, UTCTime timeStamp) {
        this.alarmCode = alarmCode;
        this.clusterID = clusterID;
        this.timeStamp = timeStamp;

        parameters = new ArrayList<ASerialType>(3);
        parameters.add(this.alarmCode);
        parameters.add(this.clusterID);
        parameters.add(this.timeStamp);
    }

    /**
     * Equality uses only the three encoded fields, calling equals on this entry's objects, which
     * must therefore be non-null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AlarmEntry) {
            final AlarmEntry other = (AlarmEntry) obj;
            if (this.alarmCode.equals(other.alarmCode)
                    && this.clusterID.equals(other.clusterID)
                    && this.timeStamp.equals(other.timeStamp)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Sizes the array from each field's getLength, then copies each field's getBytes in list
     * order. For example, lengths 1, 2 and 4 give a 7-byte array with the fields at offsets 0, 1
     * and 3. The offsets line up only when each getBytes returns exactly getLength bytes.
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

    public byte[] getBytesForOctetString() {
        byte bytes[];
        int byteLength = 0;
        int byteIndex = 0;

        for (ASerialType field : parameters) {
            byteLength += field.getLength();
        }

        // One leading length byte precedes the fields, so a 7-byte payload yields 8 bytes with
        // bytes[0] = 7. The cast keeps only the low 8 bits of the length.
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
     * Returns the internal list itself, so changes made through it alter what the encoders write.
     */
    public List<ASerialType> getFields() {
        return parameters;
    }
}
