/*
 * Parses song feeds exactly as the folder handler does, with <song> items.
 */
package com.downloads.adapters;

/**
 * Reads a song feed: a root element holding one <song> per item.
 */
public class XmlHandler_Songs extends XmlHandler_Home {

	public XmlHandler_Songs() {
		super("song");
	}
}
