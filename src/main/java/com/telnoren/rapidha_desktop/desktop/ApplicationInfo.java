package com.telnoren.rapidha_desktop.desktop;

/**
 * Application Information, such as application name, version number,
 * build information  etc...
 * 
 */
public class ApplicationInfo 
{
	static final String PRODUCT_NAME = "RapidHA Desktop";
	
	static final int VERSION_MAJOR = 1;
	static final int VERSION_MINOR = 2;
	static final int VERSION_BUILD = 4;
	/**
	 * Derived from the three numbers above, e.g. 1, 2 and 4 give "v1.2.4"; change those, not this
	 * string.
	 */
	static final String VERSION_STRING = "v" + VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD;

	// Utility class should not have public constructor
    private ApplicationInfo () 
    {
    }
}
