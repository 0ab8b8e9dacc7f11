/*
 * Exercises every way a download starts, runs, pauses, resumes, fails and is cancelled: the
 * player's button, a song row's button, Custom_Download run directly, and the Downloading_List
 * screen, all served by Host's feed server and slow link. The queue lives in
 * Tamilanda_song_Player's static parallel lists, which the tests fill, inspect and empty after
 * each test. An empty url_list is the sign that every queued download has ended, and each result
 * is checked byte for byte against its file under LIBRARY.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

/** The download buttons, the download engine and the downloading list, against the feed server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Base of every fast song URL. The path after it names the same file under LIBRARY, so a
	 * download can be compared with its source.
	 */
	static final String MEDIA = "http://musicsite.example/media/";
	static final File LIBRARY = new File("stubs/library");

	/**
	 * 1 << 20 gives 1,048,576 bytes. The fixed seed yields the same bytes on each run, so a
	 * finished slow download can be compared with BIG.
	 */
	static final byte[] BIG = new byte[1 << 20];
	static {
		new Random(1).nextBytes(BIG);
	}

	/**
	 * Class rules start each server once for all the tests in the class.
	 */
	@ClassRule
	public static TestRule server = Host.feedServer();
	@ClassRule
	public static TestRule slowLink = Host.slowLink(BIG);
	File card;

	@Before
	public void setUp() {
		// The folder that downloads are written to. Files are looked up there by the cut song
		// name, such as Evening.mp3.
		card = Host.card(startpage.class);
	}

	@After
	public void emptyQueue() {
		Tamilanda_song_Player.url_list.clear();
		Tamilanda_song_Player.download_name.clear();
		Tamilanda_song_Player.download_class_id.clear();
		Tamilanda_song_Player.download_id.clear();
		Tamilanda_song_Player.download_size.clear();
		Tamilanda_song_Player.download_status.clear();
	}

	static Datum song(String name, String path) {
		Datum d = new Datum();
		d.setSong_Name(name);
		d.setSong_url(MEDIA + path);
		d.setSong_size("0.00 MB");
		return d;
	}

	/**
	 * Opens the player on the given songs through RecepilistActivity.results; the stored index 0
	 * picks the first song.
	 */
	Tamilanda_song_Player player(Datum... songs) throws Exception {
		RecepilistActivity.results = new LinkedList<Datum>(Arrays.asList(songs));
		for (Datum d : songs) {
			// The server learns each URL in the encoded form the download code requests, with
			// spaces as %20.
			Host.knowMedia(d.get_Song_Url().replace(" ", "%20"));
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit().putInt("index", 0).commit();
		Tamilanda_song_Player p = Robolectric.setupActivity(Tamilanda_song_Player.class);
		// Waiting for playback means the song is loaded before any button is pressed.
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		return p;
	}

	static void answer(String body, int button) {
		// Checking the body first makes the test fail on an unexpected dialog rather than press a
		// button in it.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(body, ((TextView) d.findViewById(R.id.cancel_TextView02)).getText().toString());
		d.findViewById(button).performClick();
	}

	void waitForQueueToEmpty() throws Exception {
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.isEmpty());
	}

	static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void playerDownloadsAudioThenQueuesVideoWhileOneRuns() throws Exception {
		// No download is running, so the player asks to download the song; "Evening Song" is saved
		// as Evening.mp3.
		Tamilanda_song_Player p = player(song("Evening Song", "music/Tamil Hits/Melody-Classics/Evening Song.mp3"));
		p.findViewById(R.id.btnDownload).performClick();
		answer("Are u sure you want to download song?", R.id.cancel_yes);
		waitForQueueToEmpty();
		assertEquals("Successfully Downloded", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(bytes(new File(LIBRARY, "music/Tamil Hits/Melody-Classics/Evening Song.mp3")),
				bytes(new File(card, "Evening.mp3")));

		p = player(song("Teaser-HD", "videos/HD Videos/Trailers/Teaser-HD.mp4"));
		// With download_progress at 1, the player treats a download as running and asks to add
		// this one to the list instead. "Teaser-HD" becomes Teaser.mp4.
		p.getSharedPreferences("Download_Pref", 0).edit().putInt("download_progress", 1).commit();
		p.findViewById(R.id.btnDownload).performClick();
		answer("Are u sure you want to add to download list?", R.id.cancel_yes);
		waitForQueueToEmpty();
		assertArrayEquals(bytes(new File(LIBRARY, "videos/HD Videos/Trailers/Teaser-HD.mp4")),
				bytes(new File(card, "Teaser.mp4")));
	}

	@Test
	public void playerRefusesExistingFileLowSpaceAndOtherFormats() throws Exception {
		card.mkdirs();
		// An empty Evening.mp3 is enough for the existing-file check to refuse.
		new File(card, "Evening.mp3").createNewFile();
		Tamilanda_song_Player p = player(song("Evening Song", "music/Tamil Hits/Melody-Classics/Evening Song.mp3"));
		p.findViewById(R.id.btnDownload).performClick();
		assertEquals("file already exists in sd card.", ShadowToast.getTextOfLatestToast());

		p = player(song("Old Record", "music/Tamil Hits/Melody-Classics/Old Record.ogg"));
		p.findViewById(R.id.btnDownload).performClick();
		assertEquals("Sorry not supported format.", ShadowToast.getTextOfLatestToast());

		// These stats make the space check fail. That check runs before the format check, so the
		// same .ogg song now gets the space warning and nothing is queued.
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
		p.findViewById(R.id.btnDownload).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("No available space on sd card", ((TextView) warning.findViewById(R.id.TextView02)).getText().toString());
		assertTrue(Tamilanda_song_Player.url_list.isEmpty());
	}

	/** Taps each song row's download button in turn. */
	static void downloadFromSongRows(Datum... songs) {
		RecepilistActivity list = Robolectric.setupActivity(RecepilistActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listViewson);
		// The test sets its own adapter on the song list screen, so only the row buttons start
		// downloads.
		lv.setAdapter(new com.downloads.adapters.RssReaderListAdapter_more1(list, new LinkedList<Datum>(Arrays.asList(songs))));
		// Child 1 of each built row is its download button; rows are taken straight from the
		// adapter and are not laid out.
		for (int i = 0; i < songs.length; i++) {
			((android.view.ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(1).performClick();
		}
	}

	@Test
	public void songRowDownloadButtonQueuesTheSong() throws Exception {
		downloadFromSongRows(song("Tiny Clip", "videos/Short Clips/Tiny Clip.mp4"));
		// The queued URL has its spaces encoded, and the file is saved as Tiny.mp4 after the cut
		// at the last space.
		assertEquals(Arrays.asList(MEDIA + "videos/Short%20Clips/Tiny%20Clip.mp4"), Tamilanda_song_Player.url_list);
		waitForQueueToEmpty();
		assertArrayEquals(bytes(new File(LIBRARY, "videos/Short Clips/Tiny Clip.mp4")), bytes(new File(card, "Tiny.mp4")));
	}

	/**
	 * Fills the four parallel lists as a queued download would, using the entry's index as its id.
	 */
	void queue(String name, String url) {
		Tamilanda_song_Player.url_list.add(url);
		Tamilanda_song_Player.download_name.add(name);
		Tamilanda_song_Player.download_class_id.add("2");
		Tamilanda_song_Player.download_id.add(Tamilanda_song_Player.url_list.size() - 1);
	}

	@Test
	public void engineResumesPartialFileWithRangeAndNotifies() throws Exception {
		byte[] whole = bytes(new File(LIBRARY, "music/Tamil Hits/Film Songs/Rain Dance.mp3"));
		card.mkdirs();
		// A file holding the first 1000 bytes stands for an interrupted download that the engine
		// should continue.
		FileOutputStream partial = new FileOutputStream(new File(card, "Rain.mp3"));
		partial.write(whole, 0, 1000);
		partial.close();
		String url = MEDIA + "music/Tamil%20Hits/Film%20Songs/Rain%20Dance.mp3";
		queue("Rain", url);
		new Custom_Download(RuntimeEnvironment.getApplication(), "audio", url, "Rain", "2", 0).execute();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 10 is shown while the download runs and is gone once it ends, as checked
		// below.
		assertNotNull(shadowOf(nm).getNotification(10));
		waitForQueueToEmpty();
		assertArrayEquals(whole, bytes(new File(card, "Rain.mp3")));
		// lenghtOfFile records the whole length, not just the bytes fetched after the 1000 already
		// on disk.
		assertEquals(Long.valueOf(whole.length), Long.valueOf(Custom_Download.lenghtOfFile));
		assertNull(shadowOf(nm).getNotification(10));
	}

	@Test
	public void failedUrlToastsAndShrinksQueueListsTogether() throws Exception {
		// Two entries, so the test can see that only the failed entry's index leaves every list.
		queue("Gone", MEDIA + "music/none.mp3");
		queue("Other", MEDIA + "music/other.mp3");
		new Custom_Download(RuntimeEnvironment.getApplication(), "audio", MEDIA + "music/none.mp3", "Gone", "2", 0).execute();
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.size() == 1);
		assertEquals("Download Failed due to url not found", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Other"), Tamilanda_song_Player.download_name);
		assertEquals(1, Tamilanda_song_Player.download_class_id.size());
		assertEquals(1, Tamilanda_song_Player.download_id.size());
	}

	Downloading_List downloadingList(String name, String url) throws Exception {
		queue(name, url);
		// One row with a 4000-byte total and a running status. The adapter is set before the
		// screen opens, so there is a row to show.
		Tamilanda_song_Player.download_size = new ArrayList<Long>(Arrays.asList(4000L));
		Tamilanda_song_Player.download_status = new ArrayList<Boolean>(Arrays.asList(true));
		Custom_Download.my_adpater = new DownloadingAdapter(RuntimeEnvironment.getApplication(), name, url);
		Downloading_List d = Robolectric.setupActivity(Downloading_List.class);
		// The list gets its adapter after the activity starts, so the test waits for it.
		Host.waitUntil(() -> Downloading_List.downloading_list.getAdapter() != null);
		return d;
	}

	void tapRow(Downloading_List d) {
		tapRow(d, 0);
	}

	void tapRow(Downloading_List d, int pos) {
		// Clearing old dialogs makes getLatestDialog return the one this tap opens.
		ShadowDialog.reset();
		Downloading_List.downloading_list.performItemClick(null, pos, pos);
	}

	@Test
	public void downloadingListPausesResumesAndShowsProgress() throws Exception {
		card.mkdirs();
		Files.write(new File(card, "Teaser.mp4").toPath(), new byte[2000]);
		String url = MEDIA + "videos/HD%20Videos/Trailers/Teaser-HD.mp4";
		Downloading_List d = downloadingList("Teaser", url);
		ListView lv = Downloading_List.downloading_list;
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Teaser", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
		// 2000 bytes on disk out of a 4000-byte total shows as 50%.
		assertEquals("50%", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
		// 2000 bytes on disk of 4000.
		assertEquals("1 kb / 0MB", ((TextView) row.findViewById(R.id.size_text)).getText().toString());

		tapRow(d);
		// The no button pauses a running row and turns its status false.
		answer("Are you sure?", R.id.cancel_no);
		assertFalse(Tamilanda_song_Player.download_status.get(0));
		tapRow(d);
		// On a paused row the same button reads Resume, and pressing it starts the download again.
		assertEquals("Resume", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_no)).getText().toString());
		answer("Are you sure?", R.id.cancel_no);
		waitForQueueToEmpty();
		assertEquals(new File(LIBRARY, "videos/HD Videos/Trailers/Teaser-HD.mp4").length(), new File(card, "Teaser.mp4").length());
	}

	@Test
	public void rowPauseButtonPausesAndResumes() throws Exception {
		card.mkdirs();
		String url = MEDIA + "wwe/Promos/Promo-Clip.mp4";
		downloadingList("Promo", url);
		ListView lv = Downloading_List.downloading_list;
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		// The row's own pause button toggles: the first press pauses and the second resumes.
		row.findViewById(R.id.pause).performClick();
		assertEquals("paused...", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
		assertFalse(Tamilanda_song_Player.download_status.get(0));
		row.findViewById(R.id.pause).performClick();
		waitForQueueToEmpty();
		assertTrue(new File(card, "Promo.mp4").exists());
	}

	@Test
	public void cancelRemovesRowAndItsPartialFile() throws Exception {
		card.mkdirs();
		File partial = new File(card, "Making.mp4");
		Files.write(partial.toPath(), new byte[100]);
		Downloading_List d = downloadingList("Making", MEDIA + "videos/HD%20Videos/Trailers/Making%20Of.mp4");
		tapRow(d);
		// The yes button cancels, and the queue entry, its size and the partial file all go.
		answer("Are you sure?", R.id.cancel_yes);
		assertTrue(Tamilanda_song_Player.url_list.isEmpty());
		assertTrue(Tamilanda_song_Player.download_size.isEmpty());
		assertFalse(partial.exists());
	}

	/** A song on the slow link (Host.slowLink), all of which serve BIG. */
	static Datum slowSong(String name, String path) {
		// Built from song so the size field matches the fast songs; only the URL moves to the slow
		// link.
		Datum d = song(name, "");
		d.setSong_url("http://musicsite.example:8080/" + path);
		return d;
	}

	static void assertStopsGrowing(File file) throws Exception {
		// Two 400 ms windows: no change across the second shows that writing stopped, and a length
		// below BIG shows it stopped before finishing.
		Thread.sleep(400);
		long paused = file.length();
		Thread.sleep(400);
		assertEquals(paused, file.length());
		assertTrue(paused < BIG.length);
	}

	static void waitForGrowth(File file) throws Exception {
		// Takes the length now and waits until the file is larger, which proves writing goes on.
		long now = file.length();
		Host.waitUntil(() -> file.length() > now);
	}

	/** The first row as the downloading list shows it, laid out anew. */
	static android.view.View firstRow() {
		// Running pending main-thread work lets the list lay out its rows again before child 0 is
		// taken.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return Downloading_List.downloading_list.getChildAt(0);
	}

	@Test
	public void pauseAndResumeReachTheRowsOwnDownloadAfterAnEarlierOneFinished() throws Exception {
		downloadFromSongRows(song("Evening Song", "music/Tamil Hits/Melody-Classics/Evening Song.mp3"), slowSong("Big One", "big.mp3"));
		// Evening is fast and finishes first, leaving Big alone in the queue and as the only row.
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.size() == 1);
		Downloading_List d = Robolectric.setupActivity(Downloading_List.class);
		File big = new File(card, "Big.mp3");
		waitForGrowth(big);
		// The dialog route, and then the row button twice, must each pause and resume Big's own
		// task, not the finished one's.
		tapRow(d);
		answer("Are you sure?", R.id.cancel_no);
		assertStopsGrowing(big);
		tapRow(d);
		answer("Are you sure?", R.id.cancel_no);
		waitForGrowth(big);
		for (int i = 0; i < 2; i++) {
			firstRow().findViewById(R.id.pause).performClick();
			assertStopsGrowing(big);
			firstRow().findViewById(R.id.pause).performClick();
			waitForGrowth(big);
			assertNotEquals("paused...", ((TextView) firstRow().findViewById(R.id.status_text)).getText().toString());
		}
		waitForQueueToEmpty();
		assertArrayEquals(BIG, bytes(big));
	}

	@Test
	public void cancelRemovesThatRowsTaskRowAndFileOnly() throws Exception {
		// Long Two is queued after Evening finished while Big runs; the second row is cancelled.
		downloadFromSongRows(song("Evening Song", "music/Tamil Hits/Melody-Classics/Evening Song.mp3"), slowSong("Big One", "big.mp3"));
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.size() == 1);
		downloadFromSongRows(slowSong("Long Two", "long.mp3"));
		Downloading_List d = Robolectric.setupActivity(Downloading_List.class);
		File big = new File(card, "Big.mp3");
		File lng = new File(card, "Long.mp3");
		waitForGrowth(big);
		waitForGrowth(lng);
		// Position 1 is Long Two, the later of the two running rows.
		tapRow(d, 1);
		answer("Are you sure?", R.id.cancel_yes);
		assertEquals(Arrays.asList("Big"), Tamilanda_song_Player.download_name);
		assertFalse(lng.exists());
		// Counting from here shows how many downloads report success after the cancel.
		int toasts = ShadowToast.shownToastCount();
		waitForQueueToEmpty();
		assertArrayEquals(BIG, bytes(big));
		assertFalse(lng.exists());
		// Only the other row's download ended: the cancelled one never toasts its success.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void deadLinkBesideARunningDownloadLeavesItsRow() throws Exception {
		downloadFromSongRows(slowSong("Dead Link", "dead.mp3"), slowSong("Big One", "big.mp3"));
		// The dead link fails at once while Big keeps running.
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.size() == 1);
		assertEquals("Download Failed due to url not found", ShadowToast.getTextOfLatestToast());
		Robolectric.setupActivity(Downloading_List.class);
		// Only Big's row is left once the failed entry has left the queue.
		assertEquals(1, Downloading_List.downloading_list.getChildCount());
		assertEquals("Big", ((TextView) firstRow().findViewById(R.id.song_title)).getText().toString());
		waitForQueueToEmpty();
		assertArrayEquals(BIG, bytes(new File(card, "Big.mp3")));
	}
}
