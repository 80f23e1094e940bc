package com.aircraft.baseutils.config;

/**
 * Server addresses. Each root is a system property ("server.public", "server.test") that defaults
 * to this machine.
 */
public class Constants {
	public static String BASE_URL;
	public static String WEB_URL;
	public static String AD_URL;
	public static String VERSION_URL;

	public static void IsPublic(boolean isPublic) {
		BASE_URL = isPublic ? System.getProperty("server.public", "http://localhost:8080/")
				: System.getProperty("server.test", "http://localhost:8081/");
		WEB_URL = BASE_URL + "index.html";
		AD_URL = BASE_URL + "advertising";
		VERSION_URL = BASE_URL + "version";
	}
}
