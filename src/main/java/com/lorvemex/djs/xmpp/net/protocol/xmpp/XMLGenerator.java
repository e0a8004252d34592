package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import java.util.ArrayList;

/**
 * Builds one stanza: startTag, then its attributes, then its text or child tags, then endTag, which
 * closes the tag started last. Attributes without a value are left out; text and values are
 * escaped.
 */
public class XMLGenerator {
	private StringBuilder xml = new StringBuilder();
	private ArrayList<String> openTags = new ArrayList<String>();
	private boolean startTagOpen = false;

	public void startTag(String name) {
		// Starting a child closes the parent's start tag with '>'.
		closeStartTag();
		xml.append('<').append(name);
		openTags.add(name);
		startTagOpen = true;
	}

	/**
	 * This must come straight after startTag, before any text or child; otherwise it lands in the
	 * content.
	 */
	public void attribute(String name, String value) {
		if (value != null) {
			xml.append(' ').append(name).append("='").append(escape(value)).append('\'');
		}
	}

	public void text(String text) {
		closeStartTag();
		if (text != null) {
			xml.append(escape(text));
		}
	}

	public void endTag() {
		// More endTag than startTag calls throw here, because the list is empty.
		String name = openTags.remove(openTags.size() - 1);
		if (startTagOpen) {
			// A tag with no text or children is written as <name/>. Even text(null) closes the
			// start tag and gives the full end tag.
			xml.append("/>");
			startTagOpen = false;
		} else {
			xml.append("</").append(name).append('>');
		}
	}

	public String getXml() {
		return xml.toString();
	}

	private void closeStartTag() {
		if (startTagOpen) {
			xml.append('>');
			startTagOpen = false;
		}
	}

	private static String escape(String s) {
		// '&' is replaced first so the entities added by the later replaces are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
}
