/*
 * Loads the attribute names from the XML resource the program ships, then checks the names of four
 * cluster and attribute id pairs, one each from clusters 0x0000, 0x0006, 0x0201 and 0x0204.
 */
package com.telnoren.rapidha_desktop;

import static org.junit.Assert.assertEquals;

import com.telnoren.rapidha_desktop.zigbee.HAAttributeDefines;

import org.junit.Test;

public class ShippedResourcesTest {

    @Test
    public void attributeNamesLoadFromTheShippedXml() {
        HAAttributeDefines.loadXml();
        assertEquals("ZclVersion", HAAttributeDefines.getAttributeName(0x0000, 0x0000));
        assertEquals("OnOff", HAAttributeDefines.getAttributeName(0x0006, 0x0000));
        assertEquals("OccupiedHeatingSetpoint", HAAttributeDefines.getAttributeName(0x0201, 0x0012));
        assertEquals("ScheduleProgrammingVisibility", HAAttributeDefines.getAttributeName(0x0204, 0x0002));
    }
}
