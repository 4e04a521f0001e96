/*
 * Builds at most one VideoObject from an NITF XML string. The first contentSet element supplies
 * titulo from hl1, autor from byttl and contenido from body.content. Every remoteContent whose
 * contenttype equals image/jpeg, ignoring case, writes its href to imagen, so the last match wins.
 * The first itemMeta's versionCreated becomes fecha; these are the keys OmNewsText reads through
 * getP.
 */
package om.json.datamodel;

import android.os.Bundle;
import android.util.Log;

import cam.om.objects.VideoObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OmNITFDataModel extends XMLDOMParser {

	Vector<VideoObject> vov = new Vector<VideoObject>();
	String[] propNames;
	Bundle properties;  

	public OmNITFDataModel(String xml) {
		InputStream is = null;
		try {

			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// When the document does not parse or holds no contentSet, no item is added and getItems
		// returns an empty array.
		Document doc = getDocument(is);
		
		// Only the first contentSet is read; any further ones are ignored.
		if (doc != null && doc.getElementsByTagName("contentSet").getLength() > 0) {
			   NodeList nodeList = doc.getElementsByTagName("contentSet");
			   Element e = (Element) nodeList.item(0);
			   Log.d("value of href attr ::::: --->","value->" +  e.getAttribute("href"));
			   Bundle b = new Bundle();
			   b.putString("titulo",getValue(e,"hl1"));
			   b.putString("autor",getValue(e,"byttl"));
			   b.putString("contenido",getRValue(e,"body.content"));
			  
			   // This search covers the whole document, not only the contentSet. With no JPEG
			   // match the imagen key stays absent, getP returns an empty string, and OmNewsText
			   // hides the image view.
			   NodeList remoteContent 	= 	doc.getElementsByTagName("remoteContent");
			   
			   for (int i = 0; i < remoteContent.getLength(); i++) {
				   Element  r = (Element) remoteContent.item(i);
				   Log.d("value of href attr ::::: --->","value->" +  r.getAttribute("href"));
				   Log.d("value of contenttype attr ::::: --->","value->" +  r.getAttribute("contenttype"));
				   if(r.getAttribute("contenttype").equalsIgnoreCase("image/jpeg")){
					   b.putString("imagen",r.getAttribute("href"));
				   }
			   }
			   
			   NodeList itemMeta 	= 	doc.getElementsByTagName("itemMeta");
			   Element iM = (Element) itemMeta.item(0);
			   if(itemMeta != null){
				   b.putString("fecha",getValue(iM,"versionCreated"));
			   }
			   vov.add(new VideoObject(b));
			   
			   Log.d("value of title ::::: --->","value->" +  getValue(e,"hl1"));
			   Log.d("bundle of date ::::: --->","value->" +  b.getString("fecha"));
			   Log.d("bundle of image ::::: --->","value->" +  b.getString("imagen"));
			   Log.d("value of content ::::: --->","value->" +  getRValue(e,"body.content"));
		}
	}



	public VideoObject[] getItems() {

		return vov.toArray(new VideoObject[0]);
	}

}
