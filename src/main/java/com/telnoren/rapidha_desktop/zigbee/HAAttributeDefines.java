/*
 * Reads a bundled XML resource of clusters and their attributes into a static list and answers
 * attribute-name lookups from it. The list starts empty and is only filled by loadPicsXml (reached
 * through loadXml), so getAttributeName returns the empty string until that has run. Each cluster
 * element becomes a ClusterDefine holding its hex code and one AttributeDefine for each attribute
 * element that has a code. Nothing in the shown code removes entries.
 */
package com.telnoren.rapidha_desktop.zigbee;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HAAttributeDefines {
    private static List<ClusterDefine> clusterDefineList = new ArrayList<ClusterDefine>();
    
    private HAAttributeDefines(){
        
    }
    
    public static void loadXml () {
        loadPicsXml();
    }
    
    /**
     * Each call parses the resource again and appends to the shared list. A second call adds
     * another copy of every cluster, and lookups then stop at the first copy.
     */
    public static void loadPicsXml() {
        String xmlPath = "/res/docs-13-0209-11-00ha-ha-1-2-pics-in-xml.xml";
        InputStream xmlStream = HAAttributeDefines.class.getResourceAsStream(xmlPath);
        
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        Document doc;
        // Any exception from configuring the factory or from parsing is printed, and the method
        // returns with nothing added. This includes a missing resource, where getResourceAsStream
        // yields null.
        try {
            // Do not resolve external entities or DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(xmlStream);
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }
        
        
        doc.getDocumentElement().normalize();

        NodeList clusterList = doc.getElementsByTagName("cluster");

        for (int i = 0; i < clusterList.getLength(); i++) {

            Node node = clusterList.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                ClusterDefine clusterDefine = new ClusterDefine();
                // Reads the text of the first code descendant, for example "0x0006". Once the two
                // prefix characters are cut, this parses as hex to 6.
                String clusterIdString = eElement.getElementsByTagName("code").item(0).getTextContent();
                clusterIdString = clusterIdString.substring ( 2 ); // strip the leading "0x"
                clusterDefine.clusterId = Integer.parseInt(clusterIdString, 16);
                
                // getElementsByTagName searches all descendants, so attribute elements at any
                // depth inside the cluster are collected.
                NodeList attributeList = eElement.getElementsByTagName("attribute");
                for(int j = 0; j < attributeList.getLength(); j++){
                    Node attributeNode = attributeList.item(j);
                    if (attributeNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eAttribute = (Element) attributeNode;
                        String attributeIdString = eAttribute.getAttribute("code");
                        // Attribute elements without a code attribute are skipped, because
                        // getAttribute returns an empty string for them.
                        if(!attributeIdString.isEmpty() ) {
                            attributeIdString = attributeIdString.substring ( 2 ); // strip the leading "0x"

                            AttributeDefine attributeDefine = new AttributeDefine();
                            attributeDefine.attributeId = Integer.parseInt(attributeIdString, 16);
                            String attributeName = eAttribute.getAttribute("name");

                            // Capitalises each space-separated word and joins the words without
                            // spaces, so "ZCL version" becomes "ZclVersion". Empty parts produced
                            // by repeated spaces are skipped, so substring(0, 1) never sees an
                            // empty word.
                            String[] attributeNameParts = attributeName.split(" ");
                            attributeDefine.name = "";
                            for(String part : attributeNameParts) {
                                if(part.isEmpty()) {continue;}
                                attributeDefine.name += part.substring(0, 1).toUpperCase() 
                                        + part.substring(1).toLowerCase();
                            }

                            clusterDefine.attributeList.add(attributeDefine);
                        }
                    }
                }
                clusterDefineList.add(clusterDefine);
            }
            
        }
        
        
        System.out.println("Loaded XML successfully");
    }
    
    /**
     * Visits every cluster whose code matches and returns the name of the first matching
     * attribute. Returns "" when nothing matches or nothing has been loaded.
     */
    public static String getAttributeName ( int clusterId, int attributeId ) {
        // Search cache
        for(int i = 0; i < clusterDefineList.size(); i++) {
            ClusterDefine clusterDefine = clusterDefineList.get(i);
            if(clusterDefine.clusterId == clusterId){
                for(int j = 0; j < clusterDefine.attributeList.size(); j++) {
                    AttributeDefine attributeDefine = clusterDefine.attributeList.get(j);
                    if(attributeDefine.attributeId == attributeId){
                        return attributeDefine.name;
                    }
                }
            }
        }
        
        return "";
    }
    
    /**
     * One parsed cluster: its numeric code and the attributes found under it, kept in document
     * order.
     */
    static class ClusterDefine {
        protected int clusterId; 
        protected List<AttributeDefine> attributeList = new ArrayList<AttributeDefine>();
    }
    
    static class AttributeDefine {
        protected int attributeId;
        protected String name;
    }

}
