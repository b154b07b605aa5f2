package com.telnoren.rapidha_desktop.desktop.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility for reading numbers from XML element strings.
 *
 * <p>
 * Use the public static methods in this class to parse integers, shorts, and booleans.
 *
 */
public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * Extract boolean value for an element. The element's inner text must be parsable as a boolean.
     *
     * Use: boolValue = XmlUtil.getElementBooleanValue(node, "ElementName");
     *
     * @param parent
     *            parent node
     * @param element
     *            element's tag
     * @return a boolean data
     */
    public static boolean getElementBooleanValue(Element parent, String element) {
        return stringToBoolean(getElementStringValue(parent, element));
    }

    /**
     * Extract string value for an element.
     *
     * Use: stringValue = XmlUtil.getElementStringValue(node, "ElementName");
     *
     * @param parent
     *            parent node
     * @param element
     *            element's tag
     * @return a string representing the node value
     */
    public static String getElementStringValue(Element parent, String element) {
        // Searches all descendants, not only direct children, and uses the first match in document
        // order.
        NodeList nl = parent.getElementsByTagName(element);
        // A missing tag gives an empty string, which getElementIntValue then rejects with
        // NumberFormatException and getElementBooleanValue reads as false.
        if (nl.getLength() == 0) {
            return "";
        }

        Node n = nl.item(0).getFirstChild();
        if (n == null) {
            return "";
        }

        // Returns only the first child's value: text split by a comment is cut short, and an
        // element as first child yields null.
        return n.getNodeValue();
    }

    /**
     * Extract int value for an element. The element's inner text must be parsable as an int.
     *
     * Use: intValue = XmlUtil.getElementIntValue(node, "ElementName");
     *
     * @param parent
     *            parent node
     * @param element
     *            element's tag
     * @return an int representing the node value
     */
    public static int getElementIntValue(Element parent, String element) {
        return hexOrDecStringToInteger(getElementStringValue(parent, element));
    }

    /**
     * Parse a string for a hex or decimal integer. Strings with prefix of "0x" are parsed as hexadecimal. All other
     * strings are parsed as decimal.
     *
     * @param value
     *            hex integer string (like: 0x123) or decimal integer string (like: 123).
     *
     * @return the parsed int
     */
    public static int hexOrDecStringToInteger(String value) {
        int radix = 10;
        // The length check means a bare "0x" falls through to decimal parsing and throws
        // NumberFormatException; a sign is accepted only for decimal input, e.g. "-5".
        if (value.length() > 2) {
            if (value.substring(0, 2).matches("0x|0X")) {
                radix = 16;
                value = value.substring(2);       
                return hexStringToInt(value);
            }
        }
        return Integer.parseInt(value, radix);
    }

    /**
     * Parse a string for a hex or decimal integer. Strings with prefix of "0x" are parsed as hexadecimal. All other
     * strings are parsed as decimal.
     *
     * @param value
     *            hex integer string (like: 0x1234) or decimal integer string (like: 1234).
     *
     * @return the parsed value cast to a short
     */
    public static short hexOrDecStringToShort(String value) {
        // Keeps only the low 16 bits: "0x12345" gives 0x2345 and "40000" gives -25536.
        return (short) hexOrDecStringToInteger(value);
    }

    /**
     * Parse a string to a Boolean.
     *
     * @param value
     *            a string containing boolean data
     *
     * @return a boolean value
     */
    public static boolean stringToBoolean(String value) {
        // True only for "true" in any letter case; anything else, including an empty string, is
        // false.
        return Boolean.valueOf(value);
    }
    
    public static int hexStringToInt(String s) 
    {
    	// Strip optional hex prefix
    	if ((s.length() > 2) && s.substring(0, 2).matches("0x|0X")) 
    	{
			s = s.substring(2);
		}
    	
    	// Only hex digits are accepted
    	if (s.matches("[A-Fa-f0-9]{" + s.length() + "}")) 
    	{
    		int len = s.length();
    		
    		// Force even length
    		if (len % 2 != 0)
    		{
    			len ++;
    			// A leading zero does not change the value, e.g. "ABC" and "0ABC" both give 2748.
    			s = "0" + s;
    		}
    		int data = 0;
    		for (int i = 0; i < len; i++) 
    		{
    			// No overflow check: more than eight digits wraps silently, e.g. "1FFFFFFFF" gives
    			// -1.
    			data *= 16;
    			data += Character.digit(s.charAt(i), 16);
    		}
    		return data;
    	} 
    	else 
    	{
    		throw new IllegalArgumentException("\"" + s + "\" is not a valid hexadecimal string");
    	}
    }
}
