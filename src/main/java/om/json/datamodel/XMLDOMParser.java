package om.json.datamodel;

import android.util.Log;

import cam.aedes.CParser;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM reading for the XML data models.
 */
public class XMLDOMParser {

	/**
	 * Returns null when the input does not parse.
	 */
	public Document getDocument(InputStream is) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (Exception e) {
			Log.e("XML PARSE ERROR", e.toString());
			return null;
		}
	}

	/**
	 * The plain text of the first element with this tag under item, or "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		Node node = item == null ? null : item.getElementsByTagName(tag).item(0);
		return node == null ? "" : new CParser().getChildPlainContent(node);
	}

	/**
	 * The inner markup of the first element with this tag under item, or "" when there is none.
	 */
	public String getRValue(Element item, String tag) {
		Node node = item.getElementsByTagName(tag).item(0);
		StringWriter markup = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Node c = node == null ? null : node.getFirstChild(); c != null; c = c.getNextSibling())
				t.transform(new DOMSource(c), new StreamResult(markup));
		} catch (Exception e) {
			Log.e("XML MARKUP ERROR", e.toString());
		}
		return markup.toString();
	}
}
