/*
 * Gathers the plain text under a DOM node: the value of each direct text child, the first text
 * child of each child element (one level deep only), and the node's own value when it is itself a
 * text node. Any exception, such as one from a null node, is swallowed, and the text gathered so
 * far is returned.
 */
package cam.aedes;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CParser {

    public String getChildPlainContent(Node myNode) {
        String parsedString = "";
        try {
            if (myNode.hasChildNodes()) {
                NodeList subNodes = myNode.getChildNodes();
                for (int c=0; c<subNodes.getLength(); c++) {
                    Node innerNode = subNodes.item(c);
                    if (innerNode.getNodeName().equalsIgnoreCase("#text")) {
                        parsedString += innerNode.getNodeValue().toString();
                    }
                    if (innerNode.hasChildNodes()) {
                        // Only the first child is checked, so for an element holding x<i>y</i>z
                        // just x is taken.
                        if (innerNode.getFirstChild().getNodeName().equalsIgnoreCase("#text")) {
                            parsedString += innerNode.getFirstChild().getNodeValue().toString();
                        }
                    }
                }
            }
            if (myNode.getNodeName().equalsIgnoreCase("#text")) {
                parsedString += myNode.getNodeValue().toString();
            }
        } catch (Exception e) {
        }
        return parsedString;
    }
}
