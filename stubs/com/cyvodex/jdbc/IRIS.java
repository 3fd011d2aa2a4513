/*
 * Stand-in for the IRIS Native connection that the host hands a PEX component (IRIS itself is not
 * rebuilt here): %New builds an object of a class from its definition (ClassName.cls on the class
 * path: a "list Of" property starts as an empty list, a stream property as an empty character
 * stream, any other as null); %Save keeps an object under its IdKey property (or a counter) for as
 * long as this JVM runs, and %OpenId gives it back.
 */
package com.cyvodex.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IRIS {

	private static final Pattern PROPERTY = Pattern.compile("^\\s*Property\\s+(\\w+)\\s+As\\s+([^;\\[(]+)", Pattern.MULTILINE);
	private static final Pattern ID_KEY = Pattern.compile("^\\s*Index\\s+\\w+\\s+On\\s+(\\w+)\\s*\\[[^\\]]*IdKey", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	private static final Map<String, IRISObject> SAVED = new ConcurrentHashMap<String, IRISObject>();
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	private boolean closed;

	public Object classMethodObject(String className, String methodName, Object... args) {
		if (closed) {
			throw new IllegalStateException("the IRIS connection is closed");
		}
		if ("%New".equals(methodName)) {
			return newObject(className);
		}
		if ("%OpenId".equals(methodName)) {
			return SAVED.get(className + "||" + args[0]);
		}
		throw new IllegalArgumentException("class method " + methodName + " does not exist in " + className);
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	private IRISObject newObject(String className) {
		String definition = definition(className);
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		Matcher property = PROPERTY.matcher(definition);
		while (property.find()) {
			String type = property.group(2).trim();
			Object initial = null;
			if (type.toLowerCase().startsWith("list of")) {
				initial = new IRISObject(this, type.substring(8).trim().startsWith("%") ? "%Library.ListOfDataTypes" : "%Library.ListOfObjects");
			} else if (type.contains("Stream")) {
				initial = new IRISObject(this, type);
			}
			properties.put(property.group(1), initial);
		}
		Matcher idKey = ID_KEY.matcher(definition);
		return new IRISObject(this, className, properties, idKey.find() ? idKey.group(1) : null);
	}

	private static String definition(String className) {
		try (InputStream in = IRIS.class.getResourceAsStream("/" + className.replace('.', '/') + ".cls")) {
			if (in == null) {
				throw new IllegalArgumentException("class " + className + " does not exist");
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("unable to read the definition of " + className, e);
		}
	}

	void save(IRISObject object, Object idKey) {
		Object id = idKey != null ? idKey : NEXT_ID.getAndIncrement();
		SAVED.put(object.invokeString("%ClassName", 1) + "||" + id, object);
	}
}
