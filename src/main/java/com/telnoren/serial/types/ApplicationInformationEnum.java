package com.telnoren.serial.types;

/**
 * One-byte code of the application that the module runs, as its module info response reports it.
 * 0x00 is the module's standard application, whose label the firmware upload checks; other codes
 * are still stored and reported as unknown.
 */
public class ApplicationInformationEnum extends Enum8
{
    public static final byte STANDARD_APPLICATION = (byte) 0x00;

    public ApplicationInformationEnum() {
        super();
    }

    public ApplicationInformationEnum(final byte code) {
        super(code);
    }

    @Override
    public String getLabel()
    {
        return getCode() == STANDARD_APPLICATION ? "RapidHA" : "Unknown Value ";
    }

    @Override
    public String toString()
    {
        return new StringBuilder(getLabel()).append(" ").append(getCode()).toString();
    }
}
