/*
 * Gives the Robolectric tests what a device and network supply. That covers a FeedServer on port
 * 80 serving stubs/library and writing to target/registrations.txt, and a throttled HTTP server on
 * port 8080. It also sets card free space and a running task for StatFs and ActivityManager, known
 * media for ShadowMediaPlayer, and a loop that idles the main looper until a condition holds. The
 * two server rules start in before and stop in after, so they fit a class rule. card and knowMedia
 * set shadow state and must run before the activity under test reads it.
 */
package com.norbedex.songs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * What the tests do as the device and network would: run the main looper while background work
 * finishes, and start the feed server stand-in on 127.0.0.1:80.
 */
final class Host {

	static final File REGISTRATIONS = new File("target/registrations.txt");

	private Host() {
	}

	static FeedServer startFeedServer() throws Exception {
		// Deleting first means no file from an earlier run is present when the server starts.
		REGISTRATIONS.delete();
		return new FeedServer(new File("stubs/library"), REGISTRATIONS, 80);
	}

	/** The feed server for a whole test class, as a class rule. */
	static TestRule feedServer() {
		return new ExternalResource() {
			FeedServer server;

			@Override
			protected void before() throws Throwable {
				server = startFeedServer();
			}

			@Override
			protected void after() {
				server.stop();
			}
		};
	}

	/**
	 * A slow link on port 8080 for a whole test class, so that downloads can be caught midway: every
	 * path serves body, 8 KB each 20 ms, honouring "Range: bytes=N-"; a path under /dead answers 404
	 * after a second.
	 */
	static TestRule slowLink(byte[] body) {
		return new ExternalResource() {
			HttpServer server;

			@Override
			protected void before() throws Throwable {
				server = slowServer(body);
			}

			@Override
			protected void after() {
				server.stop(0);
			}
		};
	}

	private static HttpServer slowServer(byte[] body) throws IOException {
		// Binds to loopback only, with a backlog of 16. If the port is taken, create throws an
		// IOException, which fails the rule's before.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 16);
		// The default executor handles exchanges on the dispatcher thread, so one throttled body
		// would hold up every other request. A cached pool lets several run at once.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			try {
				if (ex.getRequestURI().getPath().startsWith("/dead")) {
					Thread.sleep(1000);
					ex.sendResponseHeaders(404, -1);
					return;
				}
				String range = ex.getRequestHeaders().getFirst("Range");
				// For "bytes=N-", substring(6) skips "bytes=" and stops at the dash. For example,
				// "bytes=16384-" gives from = 16384. A range with an end, such as "bytes=0-99", is
				// still served to the end of the body.
				int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (range != null) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				}
				// The length sent is what remains after the offset. For a 40000-byte body
				// requested from 16384, that is 23616 bytes with status 206. Without a Range
				// header it is the whole body with 200.
				ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
				// Each step writes at most 8192 bytes and then sleeps 20 ms. A 40000-byte body
				// takes five writes and about 100 ms, and the last write carries 40000 - 32768 =
				// 6848 bytes.
				for (int at = from; at < body.length; at += 8192) {
					ex.getResponseBody().write(body, at, Math.min(8192, body.length - at));
					ex.getResponseBody().flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the app closed a paused or cancelled download
			} finally {
				// Runs in finally so the exchange is released whether the body finished, the
				// client hung up, or the /dead branch returned early.
				ex.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * The device's card: free space for StatFs, and the running task that Custom_Download reads
	 * (a device always reports the app's own task first). Returns the app's NorbeDex_Songs folder.
	 */
	static File card(Class<?> top) {
		Context app = RuntimeEnvironment.getApplication();
		// StatFs for the external storage directory reports 100000 total, free and available
		// blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		// Exactly one task is listed, with the given class as its top activity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		return new File(Environment.getExternalStorageDirectory(), "NorbeDex_Songs");
	}

	/** Lets MediaPlayer know each source, as a device's decoder would. */
	static void knowMedia(String... sources) {
		for (String source : sources) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(300000, 0));
		}
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs every task posted to the main looper so far, such as results handed back from
			// background work, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is always tried at least once. After that, the test fails once 20 s
			// have passed since the call.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
