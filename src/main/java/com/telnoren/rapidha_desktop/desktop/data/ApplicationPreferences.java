/*
 * Stores and reads the device config file path for each local module, in a user preferences node
 * named RapidHA-Desktop that is created when the class loads. The key is the string form of the
 * local module's EUI64, so each module keeps its own path, and nothing is stored until a config
 * document has been loaded.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import java.util.prefs.Preferences;

public class ApplicationPreferences {
    private static Preferences prefs; // for storing device config file locations

    private ApplicationPreferences() {
    }

    public static Preferences getPrefs() {
        return prefs;
    }

    public static void saveDeviceConfigPreference() {
        if (DeviceConfigData.getXmlDoc() == null) {
            return;
        } else {
            Preferences prefs = getPrefs();
            prefs.put(LocalModuleInfo.getEui64().toString(), DeviceConfigData.getFilePath());
        }
    }

    public static String getDeviceConfigFile() {
        Preferences prefs = getPrefs();
        return prefs.get(LocalModuleInfo.getEui64().toString(), null);
    }

    static {
        prefs = Preferences.userRoot().node("RapidHA-Desktop");
    }
}
