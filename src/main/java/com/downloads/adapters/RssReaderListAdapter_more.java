package com.downloads.adapters;

/**
 * Held as a field type by the feed browsers; nothing constructs or calls it.
 */
public class RssReaderListAdapter_more {
}
