/*
 * Parses the CRM's XML answer into a success flag, an error code and a description, which the
 * getters return; until Resolve runs they hold false and null, and each call to Resolve replaces
 * all three.
 */
package cna.crm.customer.trans;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The CRM's answer to an order: {@code <Response><Success/><ErrorCode/><ErrorDescription/></Response>}.
 */
public class CustomerTransResponse {

	private boolean success_;
	private String errorCode_;
	private String errorDescription_;

	/** Reads the answer's XML; XML that does not parse throws. */
	public void Resolve(String argXml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(argXml)));
		// A missing Success element gives null, which parseBoolean reads as false, so only the
		// text "true" in any case counts as success.
		success_ = Boolean.parseBoolean(text(doc, "Success"));
		errorCode_ = text(doc, "ErrorCode");
		errorDescription_ = text(doc, "ErrorDescription");
	}

	public boolean isSuccess() {
		return success_;
	}

	public String getErrorCode() {
		return errorCode_;
	}

	public String getErrorDescription() {
		return errorDescription_;
	}

	private static String text(Document argDoc, String argTag) {
		// The first element with the tag anywhere in the document is taken, whatever its parent; a
		// tag that is absent gives null.
		Node node = argDoc.getElementsByTagName(argTag).item(0);
		return (node == null) ? null : node.getTextContent();
	}
}
