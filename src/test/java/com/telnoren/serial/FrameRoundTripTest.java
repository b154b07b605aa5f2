/*
 * Builds typed RHA frames through their setters, turns them into bytes with getBytes, feeds those
 * bytes to an MMBParser and checks the fields of the frames that come back. The parse helper is
 * the only route back from bytes: it lends the parser a callback that collects every frame handed
 * to it. The other tests cover value equality of the serial types, AnyType's decoding of a leading
 * type id, and the byte order and input checks of the hex helpers in SerialUtil and RHASerialUtil.
 */
package com.telnoren.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int16;
import com.telnoren.serial.types.Int24;
import com.telnoren.serial.types.Int40;
import com.telnoren.serial.types.Int56;
import com.telnoren.serial.types.Int64;
import com.telnoren.serial.types.LongCharacterString;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class FrameRoundTripTest {

    /**
     * The tests call get(0) on the result, so bytes that yield no frame fail with
     * IndexOutOfBoundsException rather than an assertion.
     */
    private static List<IFrame> parse(byte[] bytes) {
        List<IFrame> frames = new ArrayList<>();
        new MMBParser(frames::add).receiveBytes(bytes);
        return frames;
    }

    @Test
    public void attributeValuesWithLongLengthsAndNegativeSignsParseBack() {
        String text = "x".repeat(200); // a length byte above 127
        // Map.of refuses duplicate keys; these six keys differ by class, and equality takes the
        // class into account (see typesAreEqualByClassAndBytes). Each value is the string the
        // decoded attribute should print. The negative numbers check sign handling at the 24, 40,
        // 56 and 64 bit widths.
        Map<AZigBeeType, String> values = Map.of(new CharacterString(text), text, new LongCharacterString(text), text,
                new Int24(-5), "-5", new Int40(-5), "-5", new Int56(-5), "-5", new Int64(BigInteger.valueOf(-5)), "-5");
        for (Map.Entry<AZigBeeType, String> value : values.entrySet()) {
            // Each pass builds a fresh frame, so only the attribute's type and value change
            // between passes.
            RHAZCLReadAttributeResponse sent = new RHAZCLReadAttributeResponse();
            sent.setNodeID(new NodeId(new byte[] { 0x34, 0x12 }));
            sent.setEndpoint(new UInt8((short) 1));
            sent.setClusterID(new ClusterID(0x0000));
            AttributeResponseRecord record = new AttributeResponseRecord();
            record.setAttributeId(new AttributeID(0x0005));
            record.setAttribute(new AnyType(value.getKey()));
            sent.setAttributeResponseRecord(record);
            RHAZCLReadAttributeResponse got = (RHAZCLReadAttributeResponse) parse(sent.getBytes()).get(0);
            // Compares toString of the decoded value, so a wrong length read or a lost sign shows
            // up as a different string.
            assertEquals(value.getValue(), got.getAttributeResponseRecord().getAttribute().getValue().toString());
        }
    }

    @Test
    public void builtFramesParseBackIntoTheSameTypedFields() {
        RHAZCLReadAttributeResponse sent = new RHAZCLReadAttributeResponse();
        sent.setNodeID(new NodeId(new byte[] { 0x34, 0x12 }));
        sent.setEndpoint(new UInt8((short) 1));
        sent.setClusterID(new ClusterID(0x0201));
        AttributeResponseRecord record = new AttributeResponseRecord();
        record.setAttributeId(new AttributeID(0x0011));
        record.setAttribute(new AnyType(new Int16(-250)));
        sent.setAttributeResponseRecord(record);

        // A round trip: the bytes of one built frame are fed back to the parser.
        List<IFrame> frames = parse(sent.getBytes());

        // Exactly one frame is expected from one frame's bytes, with nothing left over or split.
        assertEquals(1, frames.size());
        RHAZCLReadAttributeResponse got = (RHAZCLReadAttributeResponse) frames.get(0);
        // Works only because NodeId compares by class and bytes, not by identity.
        assertEquals(sent.getNodeID(), got.getNodeID());
        assertEquals(0x0201, got.getClusterID().getValue());
        assertEquals(new AttributeID(0x0011), got.getAttributeResponseRecord().getAttributeId());
        // The signed value -250 has to come back as -250, not as its unsigned form.
        assertEquals(-250, ((Int16) got.getAttributeResponseRecord().getAttribute().getValue()).getValue());

        // The record is changed after it was set on sent, and the test expects the next getBytes
        // call to carry the new status.
        record.setZclstatus(new ZCLStatusEnum((byte) 0x86)); // a failed attribute carries no value
        got = (RHAZCLReadAttributeResponse) parse(sent.getBytes()).get(0);
        assertEquals(new ZCLStatusEnum((byte) 0x86), got.getAttributeResponseRecord().getZclstatus());
        // The expected 3 fits a two-byte attribute id plus a one-byte status, with no type id or
        // value bytes after them.
        assertEquals(3, got.getAttributeResponseRecord().getLength());

        List<AttributeWriteRecord> records = new ArrayList<>(); // a list keeps its length
        for (int i = 0; i < 2; i++) {
            AttributeWriteRecord r = new AttributeWriteRecord();
            r.setAttributeId(new AttributeID(i));
            // The two records hold Enum8 values 5 and 6, so index 1 should decode to 6.
            r.setAttribute(new AnyType(new Enum8((byte) (i + 5))));
            records.add(r);
        }
        RHAZCLWriteAttributeRequest write = new RHAZCLWriteAttributeRequest();
        write.setAttributeWriteRecordList(new SerialList<>(AttributeWriteRecord.class, 1, records));
        // The write request is round-tripped the same way, this time with a list of records.
        RHAZCLWriteAttributeRequest back = (RHAZCLWriteAttributeRequest) parse(write.getBytes()).get(0);
        List<AttributeWriteRecord> parsed = back.getAttributeWriteRecordList().getValue();
        // Both records must come back, showing that the parser read the list's count and not just
        // its first entry.
        assertEquals(2, parsed.size());
        assertEquals(new AttributeID(1), parsed.get(1).getAttributeId());
        assertEquals(6, ((Enum8) parsed.get(1).getAttribute().getValue()).getValue());
    }

    @Test
    public void typesAreEqualByClassAndBytes() {
        Map<NodeId, String> byNode = new HashMap<>();
        byNode.put(new NodeId(new byte[] { 1, 2 }), "a");
        // A fresh NodeId with the same bytes finds the entry, so equals and hashCode both go by
        // value.
        assertEquals("a", byNode.get(new NodeId(new byte[] { 1, 2 })));
        // Same number, different class: the two ids must not be equal.
        assertNotEquals(new ClusterID(6), new AttributeID(6));
        assertNotEquals(new AttributeID(6), new AttributeID(8));
    }

    @Test
    public void anyTypeDecodesByTypeId() {
        AnyType enumValue = new AnyType();
        // The first byte is the ZCL type id (0x30 is enum8) and the bytes after it are the value,
        // here 2.
        enumValue.setBytes(new byte[] { 0x30, 0x02 });
        assertTrue(enumValue.getValue() instanceof Enum8);
        // getTypeLength counts the type byte plus one value byte, 2 in all; the trailing 0x55 is
        // not part of the value.
        assertEquals(2, enumValue.getTypeLength(new byte[] { 0x30, 0x02, 0x55 }, 0));

        AnyType time = new AnyType();
        // 0xE2 is the ZCL UTCTime type id; the value bytes 10 27 00 00, read low byte first, are
        // 0x2710, which is 10000.
        time.setBytes(new byte[] { (byte) 0xE2, 0x10, 0x27, 0, 0 });
        assertTrue(time.getValue() instanceof UTCTime);
        assertEquals(10000, Long.parseLong(time.toString()));
    }

    @Test
    public void hexHelpersKeepTheirByteOrderAndRefuseBadHex() {
        // The last hex pair comes out first: "03FFF800" yields 00 F8 FF 03.
        assertArrayEquals(new byte[] { 0x00, (byte) 0xF8, (byte) 0xFF, 0x03 }, SerialUtil.hexStringToMSBByteArray("03FFF800"));
        // With a byte count of 2, "1A2B" is likewise reversed to 2B 1A.
        assertArrayEquals(new byte[] { 0x2B, 0x1A }, SerialUtil.hexStringToMSBByteArray("1A2B", 2));
        // The LSB variant keeps the order of the hex text and accepts lower-case digits.
        assertArrayEquals(new byte[] { 0x01, 0x02, (byte) 0xFF }, SerialUtil.hexStringToLSBByteArray("0102ff"));
        // -2 in two bytes is the two's complement FFFE.
        assertEquals("FFFE", RHASerialUtil.integerToHexString(-2, 2));
        // Hex 41 and 42 are the ASCII codes of A and B.
        assertEquals("AB", RHASerialUtil.hexToAscii("4142"));
        // A non-hex digit, an odd number of digits and an empty string must each throw
        // IllegalArgumentException.
        for (String bad : Arrays.asList("0G", "123", "")) {
            assertThrows(bad, IllegalArgumentException.class, () -> SerialUtil.hexStringToMSBByteArray(bad, 1));
        }
        // The LSB helper is held to the first two of those cases only.
        for (String bad : Arrays.asList("0G", "123")) {
            assertThrows(bad, IllegalArgumentException.class, () -> SerialUtil.hexStringToLSBByteArray(bad));
        }
    }
}
