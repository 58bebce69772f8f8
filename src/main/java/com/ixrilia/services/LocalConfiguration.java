package com.ixrilia.services;

import com.ixrilia.model.ClientVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class LocalConfiguration {
	static private Properties defaultProperty;
	private static boolean DALVIK;

	static {
		defaultProperty = new Properties();
		defaultProperty.setProperty("cp.debug","true");
		defaultProperty.setProperty("cp.clientURL",
				"http://open.t.sina.com.cn/-{cp.clientVersion}.xml");
		defaultProperty.setProperty("cp.http.userAgent", "cp http://open.t.sina.com.cn/ /{cp.clientVersion}");
		defaultProperty.setProperty("cp.http.useSSL", "true"); // enabled by
																// default
		// system properties consulted when no proxy host/port is configured
		defaultProperty
				.setProperty("cp.http.proxyHost.fallback", "http.proxyHost");
		defaultProperty
				.setProperty("cp.http.proxyPort.fallback", "http.proxyPort");

		// Milliseconds: 20000 is 20 s to connect, and 120000 is 2 min to read.
		defaultProperty.setProperty("cp.http.connectionTimeout", "20000");
		defaultProperty.setProperty("cp.http.readTimeout", "120000");
		//retry settings
		defaultProperty.setProperty("cp.http.retryCount", "3");
		defaultProperty.setProperty("cp.http.retryIntervalSecs", "10");

		//asynchronous call related
		defaultProperty.setProperty("cp.async.numThreads", "1");

		// Substituted into the {cp.clientVersion} placeholders of the URL and user agent above.
		defaultProperty.setProperty("cp.clientVersion", ClientVersion.getVersion());

		try {
			// Loading succeeds only where this Android runtime class is present, which decides
			// cp.dalvik.
			Class.forName("dalvik.system.VMRuntime");
			defaultProperty.setProperty("cp.dalvik", "true");
		} catch (ClassNotFoundException e) {
			defaultProperty.setProperty("cp.dalvik", "false");
		}
		// Fixed during class init, before cp.properties is loaded, so a cp.dalvik entry in that
		// file never changes isDalvik().
		DALVIK = getBoolean("cp.dalvik");
		final String t4jProps = "cp.properties";
	
		// Overrides defaults from the first source that loads: ./cp.properties, then
		// /WEB-INF/cp.properties, then /cp.properties on the classpath. Only the loading side
		// effect matters here.
		if (!loadProperties(defaultProperty, "."
				+ File.separatorChar + t4jProps)
				&& !loadProperties(
						defaultProperty,
						LocalConfiguration.class
								.getResourceAsStream("/WEB-INF/" + t4jProps))
				&& loadProperties(
						defaultProperty,
						LocalConfiguration.class.getResourceAsStream("/"
								+ t4jProps))) {

		}
	}

	
	private static boolean loadProperties(Properties props, String path) {
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					props.load(fis);
				}
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;

	}

	/**
	 * A missing resource arrives as null; the exception from load is swallowed and reported as
	 * false. The stream is closed either way.
	 */
	private static boolean loadProperties(Properties props, InputStream is) {
		boolean loaded = false;
		try (InputStream in = is) {
			props.load(in);
			loaded = true;
		} catch (Exception ignore) {
		}
		return loaded;
	}

	public static boolean getBoolean(String name) {
		String value = getProperty(name);
		return Boolean.valueOf(value);
	}

	/**
	 * Returns -1 when the property is missing or not an integer, since parseInt rejects null.
	 */
	public static int getIntProperty(String name) {
		String value = getProperty(name);
		int i = -1;
		try {
			i = Integer.parseInt(value);
		} catch (NumberFormatException ignore) {
		}
		return i;
	}

	/**
	 * The caller's value beats the defaults unless a system property is set. An unparsable value
	 * still gives -1.
	 */
	public static int getIntProperty(String name, int fallbackValue) {
		String value = getProperty(name, String.valueOf(fallbackValue));
		int i = -1;
		try {
			i = Integer.parseInt(value);
		} catch (NumberFormatException ignore) {
		}
		return i;
	}

	public static long getLongProperty(String name) {
		String value = getProperty(name);
		long l = -1;
		try {
			l = Long.parseLong(value);
		} catch (NumberFormatException ignore) {
		}
		return l;
	}

	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	/**
	 * Lookup order: system property, then the defaults (including any loaded cp.properties), then
	 * the system property named by "<name>.fallback". A non-null fallbackValue is returned by
	 * System.getProperty whenever the system property is unset, so it wins over the defaults. For
	 * example, getReadTimeout(5000) yields 5000, not 120000.
	 */
	public static String getProperty(String name,String fallbackValue) {
		String value;
		try {
			value = System.getProperty(name, fallbackValue);
			if (null == value) {
				value = defaultProperty.getProperty(name);
			}
			if (null == value) {
				String fallback = defaultProperty.getProperty(name +".fallback");
				if (null != fallback) {
					value = System.getProperty(fallback);
				}
			}
		} catch (AccessControlException ace) {// System properties
			// not accessible
			value = fallbackValue;
		}
		return replace(value);
	}

	// resolves {name} placeholders with the value of the named property
	private static String replace(String value){
		if (null == value) {
			return value;
		}
		String newValue = value;
		int openBrace = 0;
		// Only the first "{" is examined per pass. "{}" is left as is because the name must be at
		// least one character.
		openBrace = value.indexOf("{", openBrace);
		if (-1 != openBrace) {
			int closeBrace = value.indexOf("}", openBrace);
			if (closeBrace > (openBrace + 1)) {
				String name = value.substring(openBrace + 1, closeBrace);
				if (name.length() > 0) {
					// An unknown name resolves to null and is inserted as the text "null".
					newValue = value.substring(0, openBrace) + getProperty(name)
							+ value.substring(closeBrace + 1);
				}
			}
		}
		// Repeats until a pass changes nothing, so each placeholder in turn is resolved.
		// "/{cp.clientVersion}" becomes "/" plus the version.
		if (!newValue.equals(value)) {
			value = replace(newValue);
		}
		return value;
	}
	
	public static boolean isDalvik() {
		return DALVIK;
	}
	
	
	/**
	 * Returns if to use SSL for API requests.
	 *
	 * @return true if to use SSL
	 */
	public static boolean useSSL() {
		return getBoolean("cp.http.useSSL");
	}

	/**
	 * Returns the request scheme. "https://" if useSSL is enabled, "http://"
	 * otherwise.
	 *
	 * @return "https://" if useSSL is enabled, "http://" otherwise
	 */
	public static String getScheme() {
		return useSSL() ? "https://" : "http://";
	}

	/**
	 * Returns the number of threads to be used for asynchronous methods.
	 *
	 * @return the number of threads to be used for asynchronous methods
	 *         (default:1)
	 */
	public static int getNumberOfAsyncThreads() {
		return getIntProperty("cp.async.numThreads");
	}


	
	public static boolean getDebug() {
		return getBoolean("cp.debug");
	}
	/**
	 * Returns the client version.
	 *
	 * @return client version
	 */
	public static String getCilentVersion() {
		return getProperty("cp.clientVersion");
	}

	public static String getCilentVersion(String clientVersion) {
		return getProperty("cp.clientVersion", clientVersion);
	}
	public static String getClientURL() {
		return getProperty("cp.clientURL");
	}

	public static String getClientURL(String clientURL) {
		return getProperty("cp.clientURL", clientURL);
	}
	/**
	 * Returns the proxy host.
	 *
	 * @return the proxy host
	 */
	public static String getProxyHost() {
		// When unset, this falls back to the http.proxyHost system property through the .fallback
		// entry.
		return getProperty("cp.http.proxyHost");
	}

	/**
	 * Returns the proxy host.
	 *
	 * @param proxyHost proxyHost
	 * @return the proxy host
	 */
	public static String getProxyHost(String proxyHost) {
		return getProperty("cp.http.proxyHost", proxyHost);
	}

	/**
	 * Returns the proxy User.
	 *
	 * @return the proxy User
	 */
	public static String getProxyUser() {
		return getProperty("cp.http.proxyUser");
	}

	/**
	 * Returns the proxy User.
	 *
	 * @param user user
	 * @return the proxy User
	 */
	public static String getProxyUser(String user) {
		return getProperty("cp.http.proxyUser", user);
	}

	/**
	 * Returns the proxy password.
	 *
	 * @return the proxy password
	 */
	public static String getProxyPassword() {
		return getProperty("cp.http.proxyPassword");
	}

	/**
	 * Returns the proxy password.
	 *
	 * @param password password
	 * @return the proxy password
	 */
	public static String getProxyPassword(String password) {
		return getProperty("cp.http.proxyPassword", password);
	}

	/**
	 * Returns the proxy port number.
	 *
	 * @return the proxy port number
	 */
	public static int getProxyPort() {
		// Falls back to the http.proxyPort system property; -1 when neither is set or numeric.
		return getIntProperty("cp.http.proxyPort");
	}

	/**
	 * Returns the proxy port number.
	 *
	 * @param proxyPort proxyPort
	 * @return the proxy port number
	 */
	public static int getProxyPort(int proxyPort) {
		return getIntProperty("cp.http.proxyPort", proxyPort);
	}

	/**
	 * Returns the connection timeout in milliseconds.
	 *
	 * @return the connection timeout in milliseconds
	 */
	public static int getConnectionTimeout() {
		return getIntProperty("cp.http.connectionTimeout");
	}

	/**
	 * Returns the connection timeout in milliseconds.
	 *
	 * @param connectionTimeout connectionTimeout
	 * @return the connection timeout in milliseconds
	 */
	public static int getConnectionTimeout(int connectionTimeout) {
		return getIntProperty("cp.http.connectionTimeout", connectionTimeout);
	}

	/**
	 * Returns the read timeout in milliseconds.
	 *
	 * @return the read timeout in milliseconds
	 */
	public static int getReadTimeout() {
		return getIntProperty("cp.http.readTimeout");
	}

	/**
	 * Returns the read timeout in milliseconds.
	 *
	 * @param readTimeout readTimeout
	 * @return the read timeout in milliseconds
	 */
	public static int getReadTimeout(int readTimeout) {
		return getIntProperty("cp.http.readTimeout", readTimeout);
	}

	/**
	 * Returns the retry count.
	 *
	 * @return the retry count
	 */
	public static int getRetryCount() {
		return getIntProperty("cp.http.retryCount");
	}

	/**
	 * Returns the retry count.
	 *
	 * @param retryCount retryCount
	 * @return the retry count
	 */
	public static int getRetryCount(int retryCount) {
		return getIntProperty("cp.http.retryCount", retryCount);
	}

	/**
	 * Returns the retry interval in seconds.
	 *
	 * @return the retry interval in seconds
	 */
	public static int getRetryIntervalSecs() {
		return getIntProperty("cp.http.retryIntervalSecs");
	}

	/**
	 * Returns the retry interval in seconds.
	 *
	 * @param retryIntervalSecs retryIntervalSecs
	 * @return the retry interval in seconds
	 */
	public static int getRetryIntervalSecs(int retryIntervalSecs) {
		return getIntProperty("cp.http.retryIntervalSecs", retryIntervalSecs);
	}

	/**
	 * Returns the user-agent.
	 *
	 * @return user-agent
	 */
	public static String getUserAgent() {
		return getProperty("cp.http.userAgent");
	}

	public static String getUserAgent(String userAgent) {
		return getProperty("cp.http.userAgent", userAgent);
	}

	
}
