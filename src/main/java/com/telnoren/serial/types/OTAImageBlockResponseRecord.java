package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Over-the-Air Image Block Response Record Type
 *
 */
public class OTAImageBlockResponseRecord extends ASerialType {
    /**
     * This field order is the wire order that parseValue, updateValue and getTypeLength all
     * follow.
     */
    private ZCLStatusEnum _status = new ZCLStatusEnum();
    private UInt16 _manufacturerCode = new UInt16();
    private UInt16 _imageType = new UInt16();
    private UInt32 _fileVersion = new UInt32();
    private UInt32 _fileOffset = new UInt32();
    private OctetString _data = new OctetString();
    private UTCTime _currentUTCTime = new UTCTime();
	
	/**
	 * Construct instance of OTAImageBlockResponseRecordType
	 */
	public OTAImageBlockResponseRecord() {
		super();
		// Builds the bytes from the default fields so that value is set from the start.
		updateValue();		
	}
		
	/**
	 * Construct instance of OTAImageBlockResponseRecordType
	 * 
	 * @throws NullPointerException byte array <code>v</code> can not be <code>null</code>
	 * @throws IllegalArgumentException length must be validated by the <code>getLength</code>
	 * @param v serial array 
	 */
	public OTAImageBlockResponseRecord(byte[] v) {
		super();
		// The array is stored first because parseValue reads every field from value.
		setBytes(v);
		parseValue();
	}
	
	@Override
	protected void parseValue() {
		// assuming value is always valid here
		int p = 0;
		int len = 0;

		// Status
		len = _status.getTypeLength(value, p);
		byte[] ba = Arrays.copyOfRange(value, p, p + len);
		p += len;
		_status.setBytes(ba);
        // Only a zero status carries the image fields. With any other status they keep their
        // current contents.
        if (_status.getValue() == (byte)0x00) {
	
	        // Manufacturer Code
	        len = _manufacturerCode.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _manufacturerCode.setBytes(ba);
	
	        // Image Type
	        len = _imageType.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _imageType.setBytes(ba);
	
	        // File Version
	        len = _fileVersion.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _fileVersion.setBytes(ba);
	
	        // File Offset
	        len = _fileOffset.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _fileOffset.setBytes(ba);
	
	        // Data
	        len = _data.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _data.setBytes(ba);
        }

        if (_status.getValue() == (byte)151) {
	        // Current UTC Time
	        len = _currentUTCTime.getTypeLength(value, p);
	        ba = Arrays.copyOfRange(value, p, p + len);
	        p += len;
	        _currentUTCTime.setBytes(ba);
        }
	}

	@Override
	protected  void updateValue() {
		ByteArrayOutputStream baOs = new ByteArrayOutputStream();
		try {
			// Status is always written first; the fields after it depend on it, as in parseValue.
			byte[] ba = _status.getBytes();
			baOs.write(ba);
            if (_status.getValue() == (byte)0x00) {
	            ba = _manufacturerCode.getBytes();
	            baOs.write(ba);
	            ba = _imageType.getBytes();
	            baOs.write(ba);
	            ba = _fileVersion.getBytes();
	            baOs.write(ba);
	            ba = _fileOffset.getBytes();
	            baOs.write(ba);
	            ba = _data.getBytes();
	            baOs.write(ba);
            }

            if (_status.getValue() == (byte)151) {
	            ba = _currentUTCTime.getBytes();
	            baOs.write(ba);
            }

			setBytes(baOs.toByteArray());
		} catch (IOException ioe) {
			// This catch is needed because write(byte[]) is declared to throw IOException.
			setBytes(new byte[getMinLength()]);
		} catch (NullPointerException npe) {
			// A null field, e.g. after a setter was given null, leaves a single zero byte as the
			// value.
			setBytes(new byte[getMinLength()]);
		}
	}
	
	/**
	 * Return status
	 * @return status the status to get
	 */
	public ZCLStatusEnum getStatus() {
		return _status;
	}

	/**
	 * Change status
	 * @param status the status to set
	 */
	public void setStatus(ZCLStatusEnum val) {
		// Every setter re-serializes, so the stored bytes follow the new field.
		_status = val;
		updateValue();
	}

	/**
	 * Return manufacturer Code
	 * @return manufacturer Code the manufacturer Code to get
	 */
	public UInt16 getManufacturerCode() {
		return _manufacturerCode;
	}

	/**
	 * Change manufacturer Code
	 * @param manufacturer Code the manufacturer Code to set
	 */
	public void setManufacturerCode(UInt16 val) {
		_manufacturerCode = val;
		updateValue();
	}

	/**
	 * Return image Type
	 * @return image Type the image Type to get
	 */
	public UInt16 getImageType() {
		return _imageType;
	}

	/**
	 * Change image Type
	 * @param image Type the image Type to set
	 */
	public void setImageType(UInt16 val) {
		_imageType = val;
		updateValue();
	}

	/**
	 * Return file Version
	 * @return file Version the file Version to get
	 */
	public UInt32 getFileVersion() {
		return _fileVersion;
	}

	/**
	 * Change file Version
	 * @param file Version the file Version to set
	 */
	public void setFileVersion(UInt32 val) {
		_fileVersion = val;
		updateValue();
	}

	/**
	 * Return file Offset
	 * @return file Offset the file Offset to get
	 */
	public UInt32 getFileOffset() {
		return _fileOffset;
	}

	/**
	 * Change file Offset
	 * @param file Offset the file Offset to set
	 */
	public void setFileOffset(UInt32 val) {
		_fileOffset = val;
		updateValue();
	}

	/**
	 * Return data
	 * @return data the data to get
	 */
	public OctetString getData() {
		return _data;
	}

	/**
	 * Change data
	 * @param data the data to set
	 */
	public void setData(OctetString val) {
		_data = val;
		updateValue();
	}

	/**
	 * Return current UTC Time
	 * @return current UTC Time the current UTC Time to get
	 */
	public UTCTime getCurrentUTCTime() {
		return _currentUTCTime;
	}

	/**
	 * Change current UTC Time
	 * @param current UTC Time the current UTC Time to set
	 */
	public void setCurrentUTCTime(UTCTime val) {
		_currentUTCTime = val;
		updateValue();
	}

	@Override
	public String toString() {
		// Lists every field, including those left out of the serialized bytes for the current
		// status.
		StringBuilder sb = new StringBuilder();
		sb.append("Status: ");
		sb.append(_status.toString());
		sb.append("\r\n");
		sb.append("Manufacturer Code: ");
		sb.append(_manufacturerCode.toString());
		sb.append("\r\n");
		sb.append("Image Type: ");
		sb.append(_imageType.toString());
		sb.append("\r\n");
		sb.append("File Version: ");
		sb.append(_fileVersion.toString());
		sb.append("\r\n");
		sb.append("File Offset: ");
		sb.append(_fileOffset.toString());
		sb.append("\r\n");
		sb.append("Data: ");
		sb.append(_data.toString());
		sb.append("\r\n");
		sb.append("Current UTC Time: ");
		sb.append(_currentUTCTime.toString());
		sb.append("\r\n");
		return sb.toString();
	}
	/**
	 * Return the OTA Image Block Response Record's Minimum Length
	 *
	 * @return ZigBee Type Min Length
	 */
	@Override
	public int getMinLength() {
		// dynamic (any) length
		return 1;
	}

	/**
	 * Return the OTA Image Block Response Record's Length

	 * @param ba byte array containing ZigBee Type Length to process
	 * @param offset offset location into byte array being processed
	 * @return ZigBee Type Length
	 */
	@Override
	public int getTypeLength(byte[] ba, int offset) {
		// Sums field lengths from offset without storing anything. It must keep the same order and
		// status rule as parseValue.
		int totalLength = 0;

		totalLength += _status.getTypeLength(ba, offset + totalLength);

        // This byte is the last byte of the status field.
        if (ba[offset + totalLength - 1] == (byte)0x00) {
	        totalLength += _manufacturerCode.getTypeLength(ba, offset + totalLength);
	        totalLength += _imageType.getTypeLength(ba, offset + totalLength);
	        totalLength += _fileVersion.getTypeLength(ba, offset + totalLength);
	        totalLength += _fileOffset.getTypeLength(ba, offset + totalLength);
	        totalLength += _data.getTypeLength(ba, offset + totalLength);
        }

        if (ba[offset + _status.getTypeLength(ba, offset) - 1] == (byte)151) {
	        totalLength += _currentUTCTime.getTypeLength(ba, offset + totalLength);
        }

		return totalLength;
	}
}
