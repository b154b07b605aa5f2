/*
 * Parses the fixed little-endian header of an OTA image file and keeps a copy of the whole file in
 * memory. The constructor reads the header fields in file order from one stream and reads optional
 * fields according to the field-control bits. It then reopens the file and copies all of it into
 * buffer. getBuffer returns that copy, while getBytes reads a slice from disk again on each call.
 * Any IOException during parsing is caught and printed, and the fields not yet read stay null.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

public class OtaFileEntry {

    private final String MODULE = "[OTA FILE ENTRY]: ";

    /**
     * The four bytes an image file is expected to start with; the constructor compares the first
     * four bytes it reads against them.
     */
    private static byte[] magicNumbers = {30, -15, -18, 11};
    private final int ENTRY_ITEM_COUNT = 10;

    private final int FILE_PATH_INDEX = 0;
    private final int OTA_HEADER_VERSION_INDEX = 1;
    private final int OTA_HEADER_LENGTH_INDEX = 2;
    private final int OTA_HEADER_FIELD_CONTROL_INDEX = 3;
    private final int MANUFACTURER_CODE_INDEX = 4;
    private final int IMAGE_TYPE_INDEX = 5;
    private final int FILE_VERSION_INDEX = 6;
    private final int ZIGBEE_STACK_VERSION_INDEX = 7;
    private final int OTA_HEADER_STRING_INDEX = 8;
    private final int TOTAL_IMAGE_SIZE_INDEX = 9;

    /**
     * Holds the path as given to the constructor (File.getPath), while filePath holds only the
     * last name component; getBytes opens the file through this path.
     */
    private String fileDirectory;
    private String filePath;
    private UInt16 otaHeaderVersion;
    private UInt16 otaHeaderLength;
    private UInt16 otaHeaderFieldControl;
    private UInt16 manufacturerCode;
    private UInt16 imageType;
    private UInt32 fileVersion;
    private UInt16 zigbeeStackVersion;
    private String otaHeaderString;
    private UInt32 totalImageSize;
    private UInt16 minimumHardwareVersion;
    private UInt16 maximumHardwareVersion;
    private byte[] fileContents = null;
    private byte[] buffer;

    /**
     * The constructor uses this stream twice: first to read the header, then to read the whole
     * file.
     */
    DataInputStream dis;

    public OtaFileEntry(String filePath) {
        try {
            File file = new File(filePath);
            this.filePath = file.getName();
            this.fileDirectory = file.getPath();
            // Uses the constructor argument, which shadows the field that was just set to the bare
            // file name.
            dis = new DataInputStream(new FileInputStream(filePath));

            byte[] magicNumber = new byte[4];
            dis.read(magicNumber, 0, 4);

            // A mismatch only prints the bytes that were read; parsing continues either way.
            if ((magicNumber[0] != magicNumbers[0]) ||
                    (magicNumber[1] != magicNumbers[1]) ||(magicNumber[2] != magicNumbers[2])  ||(magicNumber[3] != magicNumbers[3]))
            {
                System.out.println("Invalid File Id");
                for (int i = 0; i < magicNumber.length; i++) {
                    System.out.println(magicNumber[i]);
                }
            }
            // Each two-byte field is stored low byte first, and masking with 0xff turns the signed
            // byte into 0-255 before shifting. For example, bytes 0x34 then 0x12 give (0x12 << 8)
            // + 0x34 = 0x1234.
            int otaHeaderVersion_byte_one = (0xff) & dis.readByte();
            int otaHeaderVersion_byte_two = (0xff) & dis.readByte();
            int otaHeaderVersion_int =
                    (otaHeaderVersion_byte_two << 8) +
                            (otaHeaderVersion_byte_one << 0);
            this.otaHeaderVersion = new UInt16(otaHeaderVersion_int);

            int otaHeaderLength_byte_one = (0xff) & dis.readByte();
            int otaHeaderLength_byte_two = (0xff) & dis.readByte();
            int otaHeaderLength_int =
                    (otaHeaderLength_byte_two << 8) +
                            (otaHeaderLength_byte_one << 0);
            this.otaHeaderLength = new UInt16(otaHeaderLength_int);

            int otaHeaderFieldControl_byte_one = (0xff) & dis.readByte();
            int otaHeaderFieldControl_byte_two = (0xff) & dis.readByte();
            int otaHeaderFieldControl_int =
                    (otaHeaderFieldControl_byte_two << 8) +
                            (otaHeaderFieldControl_byte_one << 0);
            this.otaHeaderFieldControl = new UInt16(otaHeaderFieldControl_int);

            int manufacturerCode_byte_one = (0xff) & dis.readByte();
            int manufacturerCode_byte_two = (0xff) & dis.readByte();
            int manufacturerCode_int =
                    (manufacturerCode_byte_two << 8) +
                            (manufacturerCode_byte_one << 0);
            this.manufacturerCode = new UInt16(manufacturerCode_int);

            int imageType_byte_one = (0xff) & dis.readByte();
            int imageType_two = (0xff) & dis.readByte();
            int imageType_int =
                    (imageType_two << 8) +
                            (imageType_byte_one << 0);
            this.imageType = new UInt16(imageType_int);

            // Longs keep a top byte above 0x7F positive after the shift by 24. For example, bytes
            // 0x01, 0x00, 0x00, 0x80 give 0x80000001 = 2147483649.
            long fileVersion_byte_one = (0xff) & dis.readByte();
            long fileVersion_two = (0xff) & dis.readByte();
            long fileVersion_three = (0xff) & dis.readByte();
            long fileVersion_four = (0xff) & dis.readByte();
            long fileVersion_int =
                    (fileVersion_four << 24) +
                            (fileVersion_three << 16) +
                            (fileVersion_two << 8) +
                            (fileVersion_byte_one << 0);
            this.fileVersion = new UInt32(fileVersion_int);

            int zigbeeStackVersion_byte_one = (0xff) & dis.readByte();
            int zigbeeStackVersion_two = (0xff) & dis.readByte();
            int zigbeeStackVersion_int =
                    (zigbeeStackVersion_two << 8) +
                            (zigbeeStackVersion_byte_one << 0);
            this.zigbeeStackVersion = new UInt16(zigbeeStackVersion_int);

            // The header string is 32 single-byte characters
            int firstNull = 32;
            // The header string always takes 32 bytes in the file, so all 32 are read to keep the
            // fields after it aligned.
            char[] headerChars = new char[32];
            for(int i = 0; i<32; i++){
                headerChars[i] = (char) ((0xff) & dis.readByte());
            }
            // The loop bound is firstNull itself, so setting it ends the loop and the string stops
            // at the first zero byte. "AB" followed by zeros gives firstNull 2 and the string
            // "AB"; with no zero byte, all 32 characters are kept.
            for(int i = 0; i<firstNull; i++){
                if(headerChars[i] == 0){
                    firstNull = i;
                }
            }
            otaHeaderString = new String(headerChars,0, firstNull);

            int totalImageSize_byte_one = (0xff) & dis.readByte();
            int totalImageSize_two = (0xff) & dis.readByte();
            int totalImageSize_three = (0xff) & dis.readByte();
            int totalImageSize_four = (0xff) & dis.readByte();
            int totalImageSize_int =
                    (totalImageSize_four << 24) +
                            (totalImageSize_three << 16) +
                            (totalImageSize_two << 8) +
                            (totalImageSize_byte_one << 0);
            this.totalImageSize = new UInt32(totalImageSize_int);

            // Bit 0 of field control: one byte is read and discarded so the stream stays in
            // position for the later optional fields.
            if((otaHeaderFieldControl.getValue() & 0x0001) == 0x0001){
                byte size = dis.readByte();
            }
            // Bit 1: eight bytes are read and discarded the same way.
            if((otaHeaderFieldControl.getValue() & 0x0002) == 0x0002){
                for(int i = 0; i < 8; i++){
                    byte ieeeHeaderSecurityCredential = dis.readByte();
                }
            }
            // Bit 2: the minimum and then the maximum hardware version follow, each low byte
            // first. When the bit is clear, both fields stay null.
            if((otaHeaderFieldControl.getValue() & 0x0004) == 0x0004) {
                int minimumHardwareVersion_byte_one = (0xff) & dis.readByte();
                int minimumHardwareVersion_two = (0xff) & dis.readByte();
                int minimumHardwareVersion_int =
                        (minimumHardwareVersion_two << 8) +
                                (minimumHardwareVersion_byte_one << 0);
                this.minimumHardwareVersion = new UInt16(minimumHardwareVersion_int);

                int maximumHardwareVersion_byte_one = (0xff) & dis.readByte();
                int maximumHardwareVersion_two = (0xff) & dis.readByte();
                int maximumHardwareVersion_int =
                        (maximumHardwareVersion_two << 8) +
                                (maximumHardwareVersion_byte_one << 0);
                this.maximumHardwareVersion = new UInt16(maximumHardwareVersion_int);

            }

            try {
                dis.close();
                // Reopening the file starts the copy at byte zero, so it includes the header just
                // parsed.
                dis = new DataInputStream(new FileInputStream(filePath));
                // Sized by available() on the freshly opened stream, which gives the bytes
                // remaining from the start of the file.
                this.buffer = new byte[dis.available()];
                dis.read(buffer, 0, dis.available());
                dis.close();
            } catch (IOException ex) {
                System.out.println("Cannot open file. Abort Upgrade.");
                // Construction ends here with the header fields parsed, but buffer may still be
                // null.
                return;
            }
        }
         catch (IOException fnf) {

            // Reached when the file cannot be opened or is shorter than the fixed header, since
            // readByte throws EOFException at the end of the stream; every field after the failure
            // stays null.
            fnf.printStackTrace();
        }
    }

    /**
     * Returns the internal array itself, not a copy, and returns null if the full-file read never
     * ran.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Entries match on file name alone, so two files with the same name in different directories
     * count as equal.
     */
    public boolean Equals(Object obj) {
        if(obj instanceof OtaFileEntry){
            OtaFileEntry ofe = (OtaFileEntry) obj;
            if(Objects.equals(this.filePath, ofe.filePath)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * Hashes filePath just as Equals compares it, so entries that match also hash alike.
     */
    public int GetHashCode() { return this.filePath.hashCode();}

    public String getFileDirectory()
    {
        return this.fileDirectory;
    }

    /**
     * Changing this path sends later getBytes calls to a different file.
     */
    public void setFileDirectory(String value)
    {
        this.fileDirectory = value;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public void setFilePath(String value)
    {
        this.filePath = value;
    }

    public UInt16 getOtaHeaderVersion()
    {
        return this.otaHeaderVersion;
    }

    public void setOtaHeaderVersion(UInt16 value)
    {
        this.otaHeaderVersion = value;
    }

    public UInt16 getOtaHeaderLength()
{
    return this.otaHeaderLength;
}

    public void setOtaHeaderLength(UInt16 value)
    {
        this.otaHeaderLength = value;
    }

    public UInt16 getOtaHeaderFieldControl()
    {
        return this.otaHeaderFieldControl;
    }

    public void setOtaHeaderFieldControl(UInt16 value)
    {
        this.otaHeaderFieldControl = value;
    }

    public UInt16 getManufacturerCode()
    {
        return this.manufacturerCode;
    }

    public void setManufacturerCode(UInt16 value)
    {
        this.manufacturerCode = value;
    }

    public UInt16 getImageType()
    {
        return this.imageType;
    }

    public void setImageType(UInt16 value)
    {
        this.imageType = value;
    }

    public UInt32 getFileVersion()
    {
        return this.fileVersion;
    }

    public void setFileVersion(UInt32 value)
    {
        this.fileVersion = value;
    }

    public UInt16 getZigbeeStackVersion()
    {
        return this.zigbeeStackVersion;
    }

    public void setZigbeeStackVersion(UInt16 value)
    {
        this.zigbeeStackVersion = value;
    }

    public String getOtaHeaderString()
    {
        return this.otaHeaderString;
    }

    public void setOtaHeaderString(String value)
    {
        this.otaHeaderString = value;
    }

    public UInt32 getTotalImageSize()
    {
        return this.totalImageSize;
    }

    public void setTotalImageSize(UInt32 value)
    {
        this.totalImageSize = value;
    }

    public UInt16 getMinimumHardwareVersion()
    {
        return this.minimumHardwareVersion;
    }

    public void setMinimumHardwareVersion(UInt16 value)
    {
        this.minimumHardwareVersion = value;
    }

    public UInt16 getMaximumHardwareVersion()
    {
        return this.maximumHardwareVersion;
    }

    public void setMaximumHardwareVersion(UInt16 value)
    {
        this.maximumHardwareVersion = value;
    }

    /**
     * Opens the file at fileDirectory on every call, skips fileOffset bytes and reads into a new
     * array of exactly count bytes; positions the read does not fill stay zero. For example,
     * getBytes(56, 64) returns the 64 bytes that follow the 56 bytes of fixed header fields. If
     * the file cannot be opened, the message is printed and null is returned.
     */
    public byte[] getBytes(int fileOffset, int count)
    {
        byte[] bytes = null;
        try {
            DataInputStream is = new DataInputStream(new FileInputStream(this.fileDirectory));
            bytes = new byte[count];
            is.skipBytes(fileOffset);
            is.read(bytes, 0, count);
            is.close();
        } catch (IOException ex) {
            System.out.println("Cannot open file. Abort Upgrade.");
        }
        return bytes;
    }
}
