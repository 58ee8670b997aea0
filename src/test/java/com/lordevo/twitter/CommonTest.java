/*
 * Tests three static helpers of Common on the plain JVM, without Robolectric: reformatting HTML
 * text, reading a tag's text from a DOM element, and fetching a URL's body as text.
 */
package com.lordevo.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class CommonTest {

	@Test
	public void formatHtmlTextMergesParagraphsAndDropsBracketedRuns() {
		assertEquals("A<br/>B", Common.formatHtmlText("<p>A</p><p>B</p>"));
		// Each bracketed run is removed while the spaces around it stay, so "a [x] b [y]" becomes
		// "a  b " with two spaces and a trailing one.
		assertEquals("a  b ", Common.formatHtmlText("a [x] b [y]"));
		assertEquals("<br/><br/><b>&bull; </b>x<br/><b>&bull; </b>y<br/><br/></br> ",
				Common.formatHtmlText("<ul><li>x</li></ul><ul><li>y</li></ul>"));
	}

	@Test
	public void getTextValueReadsFirstElementOfTagOrNull() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<r><a>one</a><a>two</a></r>".getBytes())).getDocumentElement();
		assertEquals("one", Common.getTextValue(root, "a"));
		// A tag that does not occur at all gives null rather than an empty string.
		assertNull(Common.getTextValue(root, "b"));
	}

	@Test
	public void getTextContentFromUrlReadsBodyOrGivesEmptyOnMalformedUrl() throws Exception {
		// Port 0 lets the system pick a free port, which is read back with getAddress for the URL
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "horns".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			assertEquals("horns", Common.getTextContentFromUrl("http://localhost:" + server.getAddress().getPort() + "/"));
		} finally {
			// Stops the server even when the assertion fails, so the port is not left held.
			server.stop(0);
		}
		// An empty string is not a valid URL; the helper returns "" instead of throwing.
		assertEquals("", Common.getTextContentFromUrl(""));
	}
}
