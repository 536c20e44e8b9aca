// Stands in for the Wi-Fi SD card, a device: its web pages (/cgi-bin/status, /cgi-bin/htmlcgi, /cgi-bin/photo with its
// thumbnails, previews and downloads, /cgi-bin/input and its submit, /home.html), the photos and videos it holds (the
// files of a folder), its two modes and its answer to the UDP query on port 10000.
// In setting & review mode the card is its own access point at a fixed address; in server upload mode it has joined a
// router and has another address. A mode change moves the card's address on its interface with `ip`, so it runs as
// root in a network namespace of its own (build/test.sh makes one).
// In server upload mode the card contacts the media server (http, port 80) every period: first it posts its queue
// (its photos and videos, as the app's Submit does), then at each contact, unless the server holds the queue stopped,
// it sends the first unpaused file of the server's queue, with its card id.
// Usage: java cardstandin.WifiCard <folder> <setting & review address> <server upload address>
//        <media server address> <period in seconds>
package cardstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WifiCard {

	private static final List<String> PHOTOS = Arrays.asList("JPG", "JPEG", "PNG", "SR2", "PEF", "DNG", "RAF", "ORF",
			"NEF", "MRW", "DCR", "CRW", "ARW", "CR2");
	private static final List<String> VIDEOS = Arrays.asList("MPG", "MP4", "WMV", "MTS", "MOV");

	private static File folder;
	private static String settingAndReviewAddress, serverUploadAddress, mediaServer, device, mac;
	private static int prefix;
	private static long period;
	/** The thread that contacts the media server, while in server upload mode. */
	private static volatile Thread uploader;
	/** The card's address now: it tells the mode. */
	private static volatile String address;
	private static HttpServer server;
	private static String ssid = "WIFISD", key = "12345678";
	private static boolean displayRaw = false;
	/** A grey square: the thumbnail of a file that is no JPEG or PNG, and the preview page's icons. */
	private static byte[] icon;

	public static void main(String[] args) throws Exception {
		folder = new File(args[0]);
		settingAndReviewAddress = args[1];
		serverUploadAddress = args[2];
		mediaServer = args[3];
		period = Long.parseLong(args[4]) * 1000;
		address = settingAndReviewAddress;

		InetAddress at = InetAddress.getByName(address);
		NetworkInterface nic = NetworkInterface.getByInetAddress(at);
		device = nic.getName();
		for (InterfaceAddress a : nic.getInterfaceAddresses())
			if (a.getAddress().equals(at))
				prefix = a.getNetworkPrefixLength();
		// the card id is its MAC: 12 upper-case hex digits
		StringBuilder b = new StringBuilder();
		for (byte octet : nic.getHardwareAddress())
			b.append(String.format("%02X", octet));
		mac = b.toString();

		BufferedImage grey = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				grey.setRGB(x, y, 0x808080);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(grey, "png", png);
		icon = png.toByteArray();

		server = serve(address);

		// "Flucard QUERY" to port 10000 is answered "<address> <mac> " to port 10001 of the sender
		DatagramSocket udp = new DatagramSocket(10000);
		byte[] buffer = new byte[200];
		while (true) {
			DatagramPacket query = new DatagramPacket(buffer, buffer.length);
			udp.receive(query);
			if (new String(query.getData(), 0, query.getLength(), US_ASCII).equals("Flucard QUERY")) {
				byte[] reply = (address + " " + mac + " ").getBytes(US_ASCII);
				udp.send(new DatagramPacket(reply, reply.length, query.getAddress(), 10001));
			}
		}
	}

	private static HttpServer serve(String at) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(at, 80), 0);
		s.createContext("/", WifiCard::handle);
		s.start();
		return s;
	}

	/** Like the card restarting in the other mode: half a second after the answer, it moves to its new address. */
	private static void changeModeLater(final String to) {
		new Thread(() -> {
			try {
				Thread.sleep(500);
				synchronized (WifiCard.class) {
					if (to.equals(address))
						return;
					server.stop(0);
					ip("del", address);
					ip("add", to);
					address = to;
					server = serve(to);
					uploader = to.equals(serverUploadAddress) ? new Thread(WifiCard::uploads) : null;
					if (uploader != null)
						uploader.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** Server upload mode: posts the queue until the server takes it, then sends one file at each later contact. */
	private static void uploads() {
		boolean posted = false;
		while (uploader == Thread.currentThread()) {
			try {
				if (!posted) {
					StringBuilder list = new StringBuilder();
					for (File f : files())
						list.append(list.length() == 0 ? "" : ",").append("DCIM/").append(f.getName()).append(',')
								.append(f.length()).append(",0");
					posted = post("/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php", "application/x-www-form-urlencoded",
							("card_id=" + mac + "&status=submit&file_list=" + URLEncoder.encode(list.toString(), UTF_8))
									.getBytes(UTF_8)).equals("Ok");
				} else {
					sendNext();
				}
			} catch (IOException e) {
				System.err.println("card: the media server did not answer: " + e);
			}
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Sends the first unpaused file of this card's queue as the server holds it, unless the queue is stopped. */
	private static void sendNext() throws IOException {
		String cards = post("/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php", "application/x-www-form-urlencoded",
				("card_id=" + mac).getBytes(UTF_8));
		int at = cards.indexOf("\"card_id\":\"" + mac + "\"");
		if (at < 0)
			return;
		int end = cards.indexOf("\"card_id\"", at + 1);
		String card = cards.substring(at, end < 0 ? cards.length() : end);
		if (card.contains("\"status\":\"stopped\""))
			return;
		Matcher item = Pattern.compile("\\{[^{}]*\"pause\":0,[^{}]*\"title\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(card);
		File file = item.find() ? media("/" + item.group(1).replaceAll("\\\\(.)", "$1")) : null;
		if (file == null)
			return;
		String boundary = "card" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = { { "card_id", mac },
				{ "XML_info", file.getName() + "," + file.length() + "," + String.format("%tF", file.lastModified()) } };
		for (String[] f : fields)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1]
					+ "\r\n").getBytes(UTF_8));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: " + type(file) + "\r\n\r\n").getBytes(UTF_8));
		body.write(Files.readAllBytes(file.toPath()));
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
		post("/ING_CLOUD_UPLOAD_SHOT_NEW_v3", "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/** A POST to the media server; returns its answer. */
	private static String post(String path, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + mediaServer + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	private static void ip(String what, String at) throws IOException, InterruptedException {
		Process p = new ProcessBuilder("ip", "addr", what, at + "/" + prefix, "dev", device).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("ip addr " + what + " " + at + " failed");
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String query = x.getRequestURI().getRawQuery();
		File file = null;
		if (query != null && query.startsWith("fn="))
			file = media(URLDecoder.decode(query.substring(3), UTF_8));
		else if (path.startsWith("/DCIM/"))
			file = media(path);

		switch (path) {
		case "/cgi-bin/status":
			page(x, status());
			break;
		case "/cgi-bin/htmlcgi":
			if ("page=mobile".equals(query)) {
				page(x, "{\"type\":\"wifisd\",\"ssid\":\"" + escape(ssid) + "\",\"mac\":\"" + mac + "\"}");
			} else if ("page=changemode".equals(query)) {
				page(x, "<html><body>Changing to setting &amp; review mode</body></html>");
				changeModeLater(settingAndReviewAddress);
			} else if ("page=modechange".equals(query)) {
				page(x, "<html><body>Changing to server upload mode</body></html>");
				changeModeLater(serverUploadAddress);
			} else {
				notFound(x);
			}
			break;
		case "/cgi-bin/photo":
			page(x, photo());
			break;
		case "/cgi-bin/thumbNail":
			if (file == null)
				notFound(x);
			else if (type(file).startsWith("image/"))
				send(x, file, type(file));
			else
				send(x, "image/png", icon);
			break;
		case "/cgi-bin/preview":
			if (file == null)
				notFound(x);
			else
				page(x, "<html><body><a href=\"/cgi-bin/photo\"><img src=\"/icon.png\" alt=\"back\"></a>"
						+ "<a href=\"/cgi-bin/download?fn=/DCIM/" + escape(file.getName())
						+ "\"><img src=\"/icon.png\" alt=\"download\"></a><br><img src=\"/DCIM/"
						+ escape(file.getName()) + "\"></body></html>");
			break;
		case "/cgi-bin/download":
			if (file == null)
				notFound(x);
			else
				send(x, file, "application/octet-stream");
			break;
		case "/cgi-bin/input":
			if (x.getRequestMethod().equals("POST")) {
				for (String pair : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
					int i = pair.indexOf('=');
					if (i < 0)
						continue;
					String value = URLDecoder.decode(pair.substring(i + 1), UTF_8);
					switch (URLDecoder.decode(pair.substring(0, i), UTF_8)) {
					case "wifi_ssid":
						ssid = value;
						break;
					case "wifi_key":
						key = value;
						break;
					case "displayraw":
						displayRaw = value.equals("checked");
						break;
					}
				}
				page(x, "<html><body>Saved. <a href=\"/home.html\">Home</a></body></html>");
			} else {
				page(x, "<html><head><meta charset=\"utf-8\"></head><body>"
						+ "<form id=\"sendForm\" method=\"post\" action=\"/cgi-bin/input\">"
						+ "SSID <input id=\"wifi_ssid\" name=\"wifi_ssid\" value=\"" + escape(ssid) + "\"><br>"
						+ "Key <input id=\"wifi_key\" name=\"wifi_key\" type=\"password\" value=\"" + escape(key)
						+ "\"><br><input id=\"displayraw\" name=\"displayraw\" type=\"hidden\" value=\""
						+ (displayRaw ? "checked" : "") + "\" selected=\"" + displayRaw + "\">"
						+ "<input type=\"submit\" value=\"Save\"></form></body></html>");
			}
			break;
		case "/home.html":
			page(x, "<html><body><a href=\"/cgi-bin/photo\">Photos</a> <a href=\"/cgi-bin/input\">Wi-Fi setting</a>"
					+ " <a href=\"/cgi-bin/status\">Status</a></body></html>");
			break;
		case "/icon.png":
			send(x, "image/png", icon);
			break;
		default:
			if (file == null)
				notFound(x);
			else
				send(x, file, type(file));
		}
	}

	/** 26 <font> elements: headings, labels and values; the app reads the values at 1, 3, 5, 7, 8, 10, 12, ... */
	private static String status() {
		int m = prefix == 0 ? 0 : -1 << (32 - prefix);
		String mask = (m >>> 24) + "." + (m >> 16 & 255) + "." + (m >> 8 & 255) + "." + (m & 255);
		String[] fonts = { "Status", "LAN", "MAC Address", mac, "IP Address", address, "Subnet Mask", mask,
				"Wireless", "SSID", escape(ssid), "Channel", "6", "Mode",
				address.equals(settingAndReviewAddress) ? "AP" : "Client", "MAC Address", mac, "Firmware",
				"Product Type", "Wi-Fi SD", "Version", "1.0", "Build Date", "2015-01-01", "Revision", "1" };
		StringBuilder b = new StringBuilder("<html><body>");
		for (String f : fonts)
			b.append("<font>").append(f).append("</font><br>");
		return b.append("</body></html>").toString();
	}

	/** Per file, in name order: a thumbnail in a link to its preview, then its download link. */
	private static String photo() {
		StringBuilder b = new StringBuilder("<html><body>");
		for (File f : files()) {
			String fn = "/DCIM/" + escape(f.getName());
			b.append("<a href=\"/cgi-bin/preview?fn=").append(fn).append("\"><img src=\"/cgi-bin/thumbNail?fn=")
					.append(fn).append("\"></a> <a href=\"/cgi-bin/download?fn=").append(fn).append("\">")
					.append(escape(f.getName())).append("</a><br>");
		}
		return b.append("</body></html>").toString();
	}

	/** The folder's photos and videos, hidden files left out, shown to the app as /DCIM/<name>. */
	private static File[] files() {
		File[] files = folder.listFiles(f -> f.isFile() && !f.getName().startsWith(".")
				&& (PHOTOS.contains(extension(f)) || VIDEOS.contains(extension(f))));
		Arrays.sort(files);
		return files;
	}

	private static File media(String fn) {
		for (File f : files())
			if (fn.equals("/DCIM/" + f.getName()))
				return f;
		return null;
	}

	private static String extension(File f) {
		return f.getName().substring(f.getName().lastIndexOf('.') + 1).toUpperCase();
	}

	private static String type(File f) {
		switch (extension(f)) {
		case "JPG":
		case "JPEG":
			return "image/jpeg";
		case "PNG":
			return "image/png";
		case "MP4":
			return "video/mp4";
		default:
			return "application/octet-stream";
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void page(HttpExchange x, String html) throws IOException {
		send(x, "text/html; charset=utf-8", html.getBytes(UTF_8));
	}

	private static void notFound(HttpExchange x) throws IOException {
		byte[] body = "<html><body>Not found</body></html>".getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		x.sendResponseHeaders(404, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static void send(HttpExchange x, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** Sends a file with its length as Content-Length. */
	private static void send(HttpExchange x, File file, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
		try (OutputStream out = x.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
		x.close();
	}
}
