/*
 * Stand-in for an IRIS object reached over the IRIS Native connection (IRIS itself is not rebuilt
 * here). It is one of three kinds: an object of a class definition, with only the properties that
 * the definition names; a list (Insert, Count, GetAt counting from 1); a character stream (Write,
 * Read, the Size and AtEnd properties; a Read returns at most IRIS's maximum string length). Every kind
 * answers %ClassName and %Save.
 */
package com.cyvodex.jdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IRISObject {

	private static final int MAX_STRING_LENGTH = 3641144;

	private final IRIS iris;
	private final String className;
	private final Map<String, Object> properties;
	private final String idKeyProperty;
	private final List<Object> list;
	private final StringBuilder stream;
	private int readPosition;

	IRISObject(IRIS iris, String className, Map<String, Object> properties, String idKeyProperty) {
		this.iris = iris;
		this.className = className;
		this.properties = properties;
		this.idKeyProperty = idKeyProperty;
		this.list = null;
		this.stream = null;
	}

	/**
	 * A list of the list class or a stream of the stream class named.
	 */
	IRISObject(IRIS iris, String className) {
		this.iris = iris;
		this.className = className;
		this.properties = null;
		this.idKeyProperty = null;
		this.list = className.contains("ListOf") ? new ArrayList<Object>() : null;
		this.stream = list == null ? new StringBuilder() : null;
	}

	public Object get(String propertyName) {
		if (stream != null && "Size".equals(propertyName)) {
			return (long) stream.length();
		}
		if (stream != null && "AtEnd".equals(propertyName)) {
			return readPosition >= stream.length();
		}
		return properties().get(property(propertyName));
	}

	public void set(String propertyName, Object value) {
		properties().put(property(propertyName), value);
	}

	public String getString(String propertyName) {
		Object value = get(propertyName);
		return value == null ? null : value.toString();
	}

	/**
	 * An empty property reads as false, as IRIS reads "" as a boolean.
	 */
	public Boolean getBoolean(String propertyName) {
		Object value = get(propertyName);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && (value instanceof Number ? ((Number) value).longValue() != 0 : "1".equals(value) || "true".equalsIgnoreCase(value.toString()));
	}

	public Object getObject(String propertyName) {
		return get(propertyName);
	}

	public Object invoke(String methodName, Object... args) {
		switch (methodName) {
		case "%ClassName":
			return args.length > 0 && Integer.valueOf(1).equals(args[0]) ? className : className.substring(className.lastIndexOf('.') + 1);
		case "%Save":
			iris.save(this, idKeyProperty == null ? null : get(idKeyProperty));
			return 1L;
		case "Insert":
			list().add(args[0]);
			return 1L;
		case "Count":
			return (long) list().size();
		case "GetAt":
			int index = ((Number) args[0]).intValue();
			return index >= 1 && index <= list().size() ? list().get(index - 1) : null;
		case "Write":
			stream().append(args[0]);
			return 1L;
		case "Read":
			int end = (int) Math.min(stream().length(), readPosition + Math.min(MAX_STRING_LENGTH, ((Number) args[0]).longValue()));
			String read = stream.substring(readPosition, end);
			readPosition = end;
			return read;
		default:
			throw new IllegalArgumentException("method " + methodName + " does not exist in " + className);
		}
	}

	public Long invokeLong(String methodName, Object... args) {
		return (Long) invoke(methodName, args);
	}

	public Object invokeObject(String methodName, Object... args) {
		return invoke(methodName, args);
	}

	public String invokeString(String methodName, Object... args) {
		Object result = invoke(methodName, args);
		return result == null ? null : result.toString();
	}

	private Map<String, Object> properties() {
		if (properties == null) {
			throw new IllegalArgumentException(className + " has no properties");
		}
		return properties;
	}

	private String property(String propertyName) {
		if (!properties().containsKey(propertyName)) {
			throw new IllegalArgumentException("property " + propertyName + " does not exist in " + className);
		}
		return propertyName;
	}

	private List<Object> list() {
		if (list == null) {
			throw new IllegalArgumentException(className + " is not a list");
		}
		return list;
	}

	private StringBuilder stream() {
		if (stream == null) {
			throw new IllegalArgumentException(className + " is not a stream");
		}
		return stream;
	}

	/**
	 * The properties of an object, the elements of a list, the text of a stream.
	 */
	@Override
	public String toString() {
		if (list != null) {
			return list.toString();
		}
		return stream != null ? stream.toString() : className + properties;
	}
}
