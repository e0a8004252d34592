package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the server's XML stream tag by tag: next() gives START_TAG or END_TAG (a tag written as
 * <a/> gives both, the end keeping the attributes) or END_DOCUMENT once the stream ends; text is
 * passed over. Every character read is also kept in buf, so that a whole stanza can be parsed once
 * its end tag is reached; the caller empties buf.
 */
public class XmlReader {
	public static final int END_DOCUMENT = 1;
	public static final int START_TAG = 2;
	public static final int END_TAG = 3;

	public StringBuffer buf = new StringBuffer();

	private InputStream is;
	private Reader in;
	private int type;
	private String name;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private boolean emptyTag;

	public XmlReader(InputStream is) {
		this.is = is;
		in = new InputStreamReader(is, StandardCharsets.UTF_8);
	}

	/** The next character of the stream, or -1 at its end. */
	public int getNextCharacter() throws IOException {
		int c = in.read();
		if (c != -1) {
			// Everything read goes into buf, including text and skipped markup.
			buf.append((char) c);
		}
		return c;
	}

	public int next() throws IOException {
		// After <a/>, the next call gives its END_TAG without reading, keeping the same name and
		// attributes.
		if (emptyTag) {
			emptyTag = false;
			type = END_TAG;
			return type;
		}
		while (true) {
			int c = getNextCharacter();
			if (c == -1) {
				return end();
			}
			if (c != '<') {
				continue;
			}
			c = getNextCharacter();
			if (c == '?' || c == '!') {
				if (skipMarkup() == -1) {
					return end();
				}
				continue;
			}
			// Each tag gets a fresh map, so an END_TAG read from "</a>" has no attributes.
			attributes = new HashMap<String, String>();
			if (c == '/') {
				StringBuilder n = new StringBuilder();
				while ((c = getNextCharacter()) != '>') {
					if (c == -1) {
						return end();
					}
					// Whitespace inside an end tag is dropped from the name.
					if (!Character.isWhitespace(c)) {
						n.append((char) c);
					}
				}
				name = n.toString();
				type = END_TAG;
				return type;
			}
			StringBuilder n = new StringBuilder();
			// A start tag's name ends at whitespace, '/' or '>'.
			while (c != -1 && c != '>' && c != '/' && !Character.isWhitespace(c)) {
				n.append((char) c);
				c = getNextCharacter();
			}
			name = n.toString();
			while (c != '>') {
				if (c == -1) {
					return end();
				}
				if (c == '/') {
					// A '/' anywhere in the tag outside an attribute value marks it empty.
					emptyTag = true;
				} else if (!Character.isWhitespace(c)) {
					c = readAttribute(c);
					continue;
				}
				c = getNextCharacter();
			}
			type = START_TAG;
			return type;
		}
	}

	/** Reads one name='value' pair starting with its first character; gives the character after it. */
	private int readAttribute(int c) throws IOException {
		StringBuilder key = new StringBuilder();
		while (c != -1 && c != '=' && !Character.isWhitespace(c)) {
			key.append((char) c);
			c = getNextCharacter();
		}
		// This skips '=' and spaces up to the opening quote. Either quote kind works, and the
		// value ends at the same kind.
		while (c != -1 && c != '\'' && c != '"') {
			c = getNextCharacter();
		}
		if (c == -1) {
			// When the stream ends inside an attribute, -1 goes back to next(), which then returns
			// END_DOCUMENT.
			return c;
		}
		int quote = c;
		StringBuilder value = new StringBuilder();
		while ((c = getNextCharacter()) != quote) {
			if (c == -1) {
				return c;
			}
			value.append((char) c);
		}
		attributes.put(key.toString(), unescape(value.toString()));
		return getNextCharacter();
	}

	/** Passes over <?...?> and <!...>. */
	private int skipMarkup() throws IOException {
		int c;
		while ((c = getNextCharacter()) != -1 && c != '>') {
		}
		return c;
	}

	private int end() {
		type = END_DOCUMENT;
		name = null;
		attributes = new HashMap<String, String>();
		return type;
	}

	static String unescape(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// An '&' with no ';' after it is copied as is.
			int semi = ch == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				out.append(ch);
				continue;
			}
			String entity = s.substring(i + 1, semi);
			if (entity.equals("lt")) {
				out.append('<');
			} else if (entity.equals("gt")) {
				out.append('>');
			} else if (entity.equals("amp")) {
				out.append('&');
			} else if (entity.equals("apos")) {
				out.append('\'');
			} else if (entity.equals("quot")) {
				out.append('"');
			} else if (entity.startsWith("#x")) {
				// "&#x41;" and "&#65;" both give 'A'. Digits that do not parse throw
				// NumberFormatException.
				out.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				out.appendCodePoint(Integer.parseInt(entity.substring(1)));
			} else {
				// Unknown entity names stay as text, starting with the '&'.
				out.append(ch);
				continue;
			}
			i = semi;
		}
		return out.toString();
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public int getType() {
		return type;
	}

	/** Closes the stream underneath, which ends a read that is waiting on it. */
	public void close() {
		try {
			is.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
