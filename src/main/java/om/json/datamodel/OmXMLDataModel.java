/*
 * Parses an RSS-style XML string into one VideoObject per item element, in document order. For
 * each item, title, category, author, description and content are read as character data, and
 * pubDate and link are read through getValue. The first enclosure and thumbnails elements add pie,
 * imagen and thumbnail. getDomElement parses with coalescing on, which getCharacterDataFromElement
 * relies on; a document that fails to parse yields no items.
 */
package om.json.datamodel;

import android.os.Bundle;
import android.util.Log;

import cam.om.objects.VideoObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OmXMLDataModel  extends XMLDOMParser {

	Vector<VideoObject> vov = new Vector<VideoObject>();
	String[] propNames;
	Bundle properties;  

	public OmXMLDataModel(String xml) {
		InputStream is = null;
		try {

			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Document doc = getDomElement(is);
		
		if (doc  != null) {
			   NodeList nodeList = doc.getElementsByTagName("item");
			   
			   	
				for (int i = 0; i < nodeList.getLength(); i++) {
					
					Log.d("xml parse ::::: --->","item no.->" + i);
					Element e = (Element) nodeList.item(i);
				   
					Log.d("xml content ::::: --->","title is ->" +  getCData(e,"title"));
					Log.d("xml content ::::: --->","href is ->" +  getValue(e,"link"));
					
					// getElementsByTagName searches all descendants of the item, not only direct
					// children; only the first match of each is used below.
					NodeList enclosures = e.getElementsByTagName("enclosure");
					NodeList thumbnails = e.getElementsByTagName("thumbnails");
	
					Bundle b = new Bundle();
					
					b.putString("titulo",getCData(e,"title"));
					b.putString("categoria",getCData(e,"category"));
					b.putString("autor",getCData(e,"author"));
					b.putString("fecha",getValue(e,"pubDate"));
					b.putString("descripcion",getCData(e,"description"));
					b.putString("contenido",getCData(e,"content"));
					b.putString("url",getValue(e,"link"));
					
					// Items without an enclosure get no pie or imagen key, so getP later returns
					// an empty string for them.
					if(enclosures != null && enclosures.item(0) != null){
						Element enclosure = (Element) enclosures.item(0);
						b.putString("pie",getCData(enclosure,"pubDate"));
						b.putString("imagen",enclosure.getAttribute("url"));
					}
					
					if(thumbnails != null && thumbnails.item(0) != null ){
						Element thumbnail = (Element) thumbnails.item(0);
						b.putString("thumbnail",thumbnail.getAttribute("url"));
					}
					
					vov.add(new VideoObject(b));
				}	
		}
	}
	
	public VideoObject[] getItems() {

		return vov.toArray(new VideoObject[0]);
	}
	
	/**
	 * Reads only the first child node. A null element, an empty element, or one whose first child
	 * is itself an element gives an empty string; a title holding only a CDATA section yields that
	 * section's text.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    if(e == null) return "";
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	      CharacterData cd = (CharacterData) child;
	      return cd.getData();
	    }
	    return "";
	  }
	
	/**
	 * A missing tag gives a null item(0), which getCharacterDataFromElement maps to an empty
	 * string.
	 */
	public static String getCData(Element e,String tag) {
		return  getCharacterDataFromElement((Element)e.getElementsByTagName(tag).item(0));
	}
	
	public Document getDomElement(InputStream is){
		Document doc = null;
		
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Coalescing merges CDATA sections into the neighbouring text, so the first child holds
        // the whole value that getCharacterDataFromElement reads.
        dbf.setCoalescing(true);
        dbf.setNamespaceAware(true);
        try {
            // Turns off resolving external general and parameter entities; if setFeature fails,
            // the parser's defaults stay in place.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // features not supported by this parser
        }
        try {
        	
            DocumentBuilder db = dbf.newDocumentBuilder();
            // On any configuration, parse or I/O error the message is logged and null is returned,
            // which the constructor treats as no items.
            doc = db.parse(is); 
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
            
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
            
        } catch (IOException e) {
        	Log.e("Error: ", e.getMessage());
            return doc;
        }
            
        return doc;
	}
}
