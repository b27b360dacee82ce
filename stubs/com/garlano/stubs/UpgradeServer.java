/*
 * Stand-in for the upgrade site at the fixed IP of mainui/Util: mJsonURL (".../ver.php", the latest version as
 * JSON, e.g. {"versionCode":2,"versionName":"1.1"}, read by mainui/JsonUtils into ServerVersion) and apkUrl
 * (".../OutDoorPlay.apk", the latest apk). It serves the files of one folder on 127.0.0.1 at a free port;
 * runs and tests set Util.mJsonURL/Util.apkUrl to start(folder) + "ver.php" / "OutDoorPlay.apk" and never
 * call the fixed IP.
 */
package com.garlano.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpgradeServer implements HttpHandler {

	private static HttpServer server;

	private final File folder;

	private UpgradeServer(File folder) {
		this.folder = folder;
	}

	/** Serves the files of folder; returns the base URL, "http://127.0.0.1:<port>/". */
	public static String start(File folder) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new UpgradeServer(folder));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("UpgradeServer at " + start(new File(args.length > 0 ? args[0] : ".")));
	}

	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type",
				file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
