package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import com.lorvemex.djs.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes whole stanzas to the server, one at a time (the heartbeat timer and the screens write from
 * different threads).
 */
public class XmlWriter {
	private OutputStream os;
	private Writer out;

	public XmlWriter(OutputStream os) {
		this.os = os;
		// Always UTF-8, whatever the platform default.
		out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
	}

	/**
	 * synchronized so stanzas written from different threads never interleave; the flush sends
	 * each one at once instead of leaving it buffered.
	 */
	public synchronized void write(String xml) throws IOException {
		out.write(xml);
		out.flush();
		Mylog.d("SEND: " + xml);
	}

	/** Closes the stream underneath. */
	public void close() {
		try {
			os.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
