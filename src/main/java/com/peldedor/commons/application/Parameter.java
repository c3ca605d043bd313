package com.peldedor.commons.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * base of the parameter classes: reads and saves their public static fields in a properties file
 */
public class Parameter {
	/**
	 * static class logger
	 */
	private static Logger logger = Logger.getLogger(Parameter.class);

	/**
	 * reads the properties file into the fields of the class, a missing file leaves the defaults
	 * @param file properties file
	 * @param className parameter class
	 */
	public static void readParameters(String file, String className) throws java.lang.Exception {
		if (!new File(file).exists()) {
			logger.info("no parameters file yet: " + file);
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		for (Field field : getParameterFields(className)) {
			String value = properties.getProperty(field.getName());
			if (value != null) {
				field.set(null, convert(field.getType(), value.trim()));
			}
		}
	}

	/**
	 * saves the fields of the class into the properties file
	 * @param file properties file
	 * @param className parameter class
	 */
	public static void saveParameters(String file, String className) throws java.lang.Exception {
		Properties properties = new Properties();
		for (Field field : getParameterFields(className)) {
			Object value = field.get(null);
			if (value != null) {
				properties.setProperty(field.getName(), String.valueOf(value));
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, className);
		}
	}

	/**
	 * public static non-final fields of the class
	 * @param className parameter class
	 * @return fields
	 */
	private static List<Field> getParameterFields(String className) throws ClassNotFoundException {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : Class.forName(className).getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * converts a stored text to the type of a field
	 * @param type field type
	 * @param value stored text
	 * @return value of the type
	 */
	private static Object convert(Class<?> type, String value) {
		if (type == byte.class) {
			return Byte.valueOf(value);
		} else if (type == int.class) {
			return Integer.valueOf(value);
		} else if (type == long.class) {
			return Long.valueOf(value);
		} else if (type == double.class) {
			return Double.valueOf(value);
		} else if (type == boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}
}
