// Stand-in for the app's feed servers (musicsite.example, videosite.example, music.example,
// songs.example, songs-server.example, songhub.example, feeds.example), which can't be had here.
// It serves the library folder beside it (stubs/library) over HTTP with the JDK alone, computing
// every answer from the library and the request at request time:
//   x1.index.php (music), x.index.php (videos), x.tones.php (ringtones), x.app.php (WWE feed):
//     no type or type=0 gives a folder feed of the folders under dir; type=1 a song feed of the
//     media files in dir.
//   x.search.php?s=a&b: a song feed of every media file whose name holds each word.
//   media/<section>/<path>: the file's bytes, honouring "Range: bytes=N-".
//   store.php?id=...: records the id in the registrations file and answers 200.
// Run by hand (as root, for port 80): java stubs/feed-server/feedserver/FeedServer.java stubs/library
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedServer {

	private static final List<String> MEDIA = Arrays.asList("mp3", "m4a", "amr", "mp4", "3gp", "m4v", "ogg");

	private final File library;
	private final File registrations;
	private final HttpServer server;
	private final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();

	public FeedServer(File library, File registrations, int port) throws IOException {
		this.library = library;
		this.registrations = registrations;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File library = new File(args.length > 0 ? args[0] : "stubs/library");
		new FeedServer(library, new File("registrations.txt"), 80);
		System.out.println("Feed server on 127.0.0.1:80 serving " + library.getAbsolutePath());
	}

	private static String section(String script) {
		switch (script) {
		case "x1.index.php": return "music";
		case "x.index.php": return "videos";
		case "x.tones.php": return "ringtones";
		case "x.app.php": return "wwe";
		default: return null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			int media = path.indexOf("/media/");
			if (media >= 0) {
				serveFile(ex, decode(path.substring(media + "/media/".length())));
			} else if (script.equals("store.php")) {
				Files.write(registrations.toPath(), (param(query, "id") + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				send(ex, 200, "text/plain", "ok");
			} else if (script.equals("x.search.php")) {
				String[] words = query.startsWith("s=") ? query.substring(2).split("&") : new String[0];
				List<File> found = new ArrayList<>();
				search(library, words, found);
				send(ex, 200, "text/xml", songFeed(base, found));
			} else if (section(script) != null) {
				File dir = new File(new File(library, section(script)), param(query, "dir"));
				if (!dir.isDirectory() || !inside(dir)) {
					send(ex, 404, "text/plain", "no such folder");
				} else if ("1".equals(param(query, "type"))) {
					send(ex, 200, "text/xml", songFeed(base, files(dir, false)));
				} else {
					send(ex, 200, "text/xml", folderFeed(base + path, new File(library, section(script)), dir,
							script.endsWith(".index.php")));
				}
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The two .index.php scripts end each folder_url with 8 characters after "type=N". */
	private String folderFeed(String scriptUrl, File root, File dir, boolean paged) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folders>\n");
		for (File folder : files(dir, true)) {
			boolean holdsFolders = !files(folder, true).isEmpty();
			String url = scriptUrl + "?dir=" + encode(relative(root, folder)) + "&type=" + (holdsFolders ? 0 : 1)
					+ (paged ? "&page=01" : "");
			xml.append("<folder>").append(tag("folder_name", folder.getName())).append(tag("folder_url", url))
					.append(tag("total_count", String.valueOf(folder.list().length))).append("</folder>\n");
		}
		return xml.append("</folders>\n").toString();
	}

	private String songFeed(String base, List<File> songs) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<songs>\n");
		for (File song : songs) {
			String name = song.getName();
			int dot = name.lastIndexOf('.');
			AtomicInteger count = served.get(song.getAbsolutePath());
			xml.append("<song>").append(tag("song_name", name.substring(0, dot)))
					.append(tag("song_url", base + "/media/" + encode(relative(library, song))))
					.append(tag("song_size", String.format("%.2f MB", song.length() / 1048576.0)))
					.append(tag("author_name", song.getParentFile().getName()))
					.append(tag("download_count", String.valueOf(count == null ? 0 : count.get())))
					.append(tag("file_type", name.substring(dot + 1))).append("</song>\n");
		}
		return xml.append("</songs>\n").toString();
	}

	private void search(File dir, String[] words, List<File> found) {
		for (File f : files(dir, true)) {
			search(f, words, found);
		}
		for (File f : files(dir, false)) {
			boolean all = words.length > 0;
			for (String word : words) {
				all &= f.getName().toLowerCase().contains(decode(word).toLowerCase());
			}
			if (all) {
				found.add(f);
			}
		}
	}

	private void serveFile(HttpExchange ex, String relativePath) throws IOException {
		File file = new File(library, relativePath);
		if (!file.isFile() || !inside(file)) {
			send(ex, 404, "text/plain", "no such file");
			return;
		}
		served.computeIfAbsent(file.getAbsolutePath(), k -> new AtomicInteger()).incrementAndGet();
		long length = file.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(range != null ? 206 : 200, length - from);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** Sorted folders (or media files) directly in dir. */
	private static List<File> files(File dir, boolean folders) {
		List<File> out = new ArrayList<>();
		File[] all = dir.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				String name = f.getName();
				if (folders ? f.isDirectory() : f.isFile() && MEDIA.contains(name.substring(name.lastIndexOf('.') + 1))) {
					out.add(f);
				}
			}
		}
		return out;
	}

	private boolean inside(File f) throws IOException {
		return f.getCanonicalPath().startsWith(library.getCanonicalPath());
	}

	private static String relative(File root, File f) {
		return root.toURI().relativize(f.toURI()).getPath().replaceAll("/$", "");
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return decode(pair.substring(name.length() + 1));
			}
		}
		return "";
	}

	private static String encode(String path) {
		StringBuilder out = new StringBuilder();
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			out.append(Character.isLetterOrDigit(c) && c < 128 || "/-._".indexOf(c) >= 0 ? String.valueOf(c)
					: String.format("%%%02X", b & 0xff));
		}
		return out.toString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
