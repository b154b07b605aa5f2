/*
 * Encodes a Date as a 4-byte little-endian count of whole seconds since 2000-01-01 00:00:00 GMT
 * and rebuilds the Date on each read. Both constructors store a value at once, the no-argument one
 * using the current time.
 */
package com.telnoren.serial.types;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * UTC Time class
 * Seconds since 00:00:00 1/1/2000 GMT.
 */
public class UTCTime extends AZigBeeType {	
	
	public UTCTime() {
		super();
		setValue(new Date());
	}
	
	public UTCTime(Date v) {
		super();
		setValue(v);
	}
	
	private byte[] serialize(Date v) {
		byte[] ba = new byte[4];
		
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(2000, 0, 1, 0, 0, 0);
		// Calendar.set leaves the milliseconds of the current time in place, so they are cleared
		// to make the start point exact.
		c.set(Calendar.MILLISECOND, 0);
		
		long l = v.getTime() - c.getTimeInMillis();
		if (c.getTimeZone().inDaylightTime(v)) {
			l += c.getTimeZone().getDSTSavings();
		}
		// Integer division drops the remainder: 60,500 ms after the start stores 60, written as 3C
		// 00 00 00.
		l /= 1000;
		
		for (int i = 0; i < ba.length; i++) {
			ba[i] = (byte)((l >> (8*i)) & 0xFF);
		}
		
		return ba;
	}
	
	private Date deserialize(byte[] v) {
		Date val = null;
		
		if (4 != v.length) {
			// A buffer of any other length yields null instead of a Date.
			return null;
		}
		
		int tm = 0;
		for (int i = 0; i < v.length; i++) {
			tm += ( (v[i] & 0xFF) << (i*8) );
		}

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(2000, 0, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.SECOND, tm);

		val = c.getTime();		
		
		return val;
	}
		
	public Date getValue() {
		return deserialize(value);
	}
	
	public void setValue(Date v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return (byte)0xE2;
	}
	
	@Override
	public String toString() {
		Date d = deserialize(value);
		return d.toString();
	}

	@Override
	public int getMinLength() {
		return 4;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 4;
	}
}
