/*
 * Parses an XML feed with SAX into a list of Datum, one per item element, copying the trimmed text
 * of each known child element into the matching setter. getLatestArticles resets the list, opens
 * the URL and parses with this handler as the callback. startElement, characters and endElement
 * then share current and text as parse state, so one instance handles one parse at a time.
 */
package com.downloads.adapters;

import com.norbedex.songs.Datum;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a folder feed: a root element holding one <folder> per item, whose children are named as
 * Datum's fields. XmlHandler_Songs reads <song> items the same way.
 */
public class XmlHandler_Home extends DefaultHandler {

	private final String itemTag;
	private LinkedList<Datum> items;
	private Datum current;
	private final StringBuilder text = new StringBuilder();

	public XmlHandler_Home() {
		this("folder");
	}

	protected XmlHandler_Home(String itemTag) {
		this.itemTag = itemTag;
	}

	/**
	 * Fetches the feed at url and returns its items in order; an unreachable or broken feed throws.
	 */
	public LinkedList<Datum> getLatestArticles(String url) throws Exception {
		items = new LinkedList<Datum>();
		InputStream in = new URL(url).openStream();
		// The stream is closed in finally, so a parse error still releases it before the exception
		// reaches the caller.
		try {
			// The default factory is not namespace-aware, which is why the callbacks below match
			// on qName.
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} finally {
			in.close();
		}
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals(itemTag)) {
			current = new Datum();
		}
		// Cleared at every start tag, so text holds only the characters since the latest element
		// began.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several pieces, so the pieces are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Tags outside an item, such as the root element, are ignored.
		if (current == null) {
			return;
		}
		// For <folder_name> Tamil Hits </folder_name> inside a folder, the trimmed "Tamil Hits"
		// goes to setFolder_name. Unknown child tags fall through with no effect.
		String value = text.toString().trim();
		if (qName.equals(itemTag)) {
			items.add(current);
			current = null;
		} else if (qName.equals("folder_name")) {
			current.setFolder_name(value);
		} else if (qName.equals("folder_url")) {
			current.setFolder_url(value);
		} else if (qName.equals("total_count")) {
			current.setTotal_count(value);
		} else if (qName.equals("song_name")) {
			current.setSong_Name(value);
		} else if (qName.equals("song_url")) {
			current.setSong_url(value);
		} else if (qName.equals("song_size")) {
			current.setSong_size(value);
		} else if (qName.equals("author_name")) {
			current.setSong_author(value);
		} else if (qName.equals("download_count")) {
			current.setSong_downloads(value);
		} else if (qName.equals("file_type")) {
			current.setFile_type(value);
		}
	}
}
