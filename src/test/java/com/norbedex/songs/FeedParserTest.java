/*
 * Checks the two XML feed parsers. Each feed is written to a temporary file, and its file: URI is
 * passed to getLatestArticles, which returns a list of Datum. In a folder feed, each folder
 * element becomes one Datum, with entities such as &amp; decoded. In a song feed, folder elements
 * yield nothing and only song elements count. A truncated document must raise an exception.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;

import com.downloads.adapters.XmlHandler_Home;
import com.downloads.adapters.XmlHandler_Songs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

/** The feed parsers on a folder feed, a song feed and a broken feed. */
public class FeedParserTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Each call makes a new file in the rule's folder, so several feeds in one test never
	 * overwrite each other. The folder is removed after each test.
	 */
	String feed(String xml) throws Exception {
		File f = dir.newFile();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f.toURI().toString();
	}

	@Test
	public void folderFeed() throws Exception {
		LinkedList<Datum> items = new XmlHandler_Home().getLatestArticles(feed("<folders>"
				+ "<folder><folder_name>A &amp; B</folder_name><folder_url>http://h/x.php?dir=A&amp;type=0</folder_url>"
				+ "<total_count>2</total_count></folder><folder><folder_name>C</folder_name></folder></folders>"));
		// The second folder has only a name but still counts as an item, so a folder element with
		// missing children is not dropped.
		assertEquals(2, items.size());
		assertEquals("A & B", items.get(0).getFolder_name());
		assertEquals("http://h/x.php?dir=A&type=0", items.get(0).getFolder_url());
		assertEquals("2", items.get(0).getTotal_count());
		assertEquals("C", items.get(1).getFolder_name());
	}

	@Test
	public void songFeedIgnoresFolders() throws Exception {
		LinkedList<Datum> items = new XmlHandler_Songs().getLatestArticles(feed("<songs><folder><folder_name>F</folder_name></folder>"
				+ "<song><song_name>S</song_name><song_url>http://h/s.mp3</song_url><song_size>1.50 MB</song_size>"
				+ "<author_name>Au</author_name><download_count>4</download_count><file_type>mp3</file_type></song></songs>"));
		assertEquals(1, items.size());
		Datum s = items.get(0);
		// Joins all six song fields with "|", so one assertion covers every field and its message
		// shows which one differs.
		assertEquals("S|http://h/s.mp3|1.50 MB|Au|4|mp3", s.getSong_Name() + "|" + s.get_Song_Url() + "|"
				+ s.get_Song_size() + "|" + s.get_Song_author() + "|" + s.get_Song_downloads() + "|" + s.get_File_type());
	}

	@Test(expected = Exception.class)
	public void brokenFeedThrows() throws Exception {
		new XmlHandler_Songs().getLatestArticles(feed("<songs><song><song_name>S</song"));
	}
}
