package com.nortetix.ydg;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stub.server.CommunityServer;

/**
 * Starts the server stand-in (stubs/java/stub/server/CommunityServer) on a free port with a fresh
 * copy of stubs/server-data.json and points the app at it through the system property ydg.server.
 */
public class TestServer {

	private static CommunityServer server;
	/** The data file the running server reads and writes (a temporary copy). */
	public static File dataFile;

	public static CommunityServer start() throws Exception {
		stop();
		dataFile = File.createTempFile("server-data", ".json");
		dataFile.deleteOnExit();
		Files.copy(new File(System.getProperty("basedir", "."), "stubs/server-data.json").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = CommunityServer.start(0, dataFile);
		System.setProperty("ydg.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** Stops the server but leaves the app pointed at its port: every call then fails. */
	public static void down() {
		String address = System.getProperty("ydg.server");
		stop();
		System.setProperty("ydg.server", address);
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		System.clearProperty("ydg.server");
	}
}
