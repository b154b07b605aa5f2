/*
 * Holds one device configuration XML document in static state. loadDeviceConfigXml checks the file
 * against a schema bundled on the classpath, parses it into a DOM and records its path. getXmlDoc,
 * hasValidXml, getFilePath and getDeviceConfigName read that state afterward. saveDeviceConfigXml
 * separately copies a given file to config/deviceConfig.xml.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeviceConfigData {

    private static Document doc = null;
    private static String deviceConfigFilePath;

    private DeviceConfigData() {
    }

    public static void loadDeviceConfigXml(String xmlPath) throws IOException, SAXException, ParserConfigurationException {
        String xsdPath = "/res/deviceConfigSchema.xsd";

        // Validation runs before parsing, and both throw before doc or the path is assigned. A
        // rejected file therefore leaves the previously loaded document and path in place.
        validateXMLSchema(xsdPath, xmlPath);

        File fXmlFile = new File(xmlPath);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Reject DOCTYPE declarations so no external entities are resolved
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.parse(fXmlFile);

        // Merges adjacent text nodes so getTextContent returns the element's text as one piece.
        doc.getDocumentElement().normalize();
        deviceConfigFilePath = xmlPath;
    }

    public static void saveDeviceConfigXml(String xmlPath) throws IOException {
        File fXmlFile = new File(xmlPath);
        // This relative path is resolved against the process working directory.
        File deviceConfigFile = new File("config/deviceConfig.xml");

        if (!deviceConfigFile.exists()) {
            deviceConfigFile.createNewFile();
        }

        // FileWriter truncates the target. readLine drops line terminators and newLine writes the
        // platform separator, so line endings are rewritten and every copied line, including the
        // last, ends with that separator.
        try (BufferedReader br = new BufferedReader(new FileReader(fXmlFile));
                BufferedWriter bw = new BufferedWriter(new FileWriter(deviceConfigFile))) {
            String currentLine;

            while ((currentLine = br.readLine()) != null) {
                bw.write(currentLine);
                bw.newLine();
            }
        }
    }


    // Validate selected XML
    private static void validateXMLSchema(String xsdPath, String xmlPath) throws IOException, SAXException {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The leading slash resolves the name from the classpath root.
        URL xsdUrl = DeviceConfigData.class.getResource(xsdPath);
        Schema schema = factory.newSchema(xsdUrl);

        Validator validator = schema.newValidator();
        // An empty string permits no protocols, so the validator fetches no external DTDs or
        // schemas.
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        // Throws SAXException if the file does not conform, which aborts the load.
        validator.validate(new StreamSource(new File(xmlPath)));
    }

    public static Document getXmlDoc() {
        return doc;
    }

    /**
     * True once any document has loaded; it stays true after a later failed load because doc is
     * not cleared.
     */
    public static boolean hasValidXml() {
        return doc != null;
    }

    public static String getFilePath() {
        return deviceConfigFilePath;
    }

    /**
     * Requires a loaded document. Returns the text of the first name element anywhere in the
     * document, in document order, or "Unspecified" when there is none.
     */
    public static String getDeviceConfigName() {
        String deviceConfigName = "";
        NodeList nameList = doc.getElementsByTagName("name");
        if (nameList.getLength() > 0) {
            Element name = (Element) nameList.item(0);
            deviceConfigName = name.getTextContent();
        } else {
            deviceConfigName = "Unspecified";
        }
        return deviceConfigName;
    }
}
