package it.reply.soa.mt.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Forma in byte (serializzazione Java) dei parametri e dell'output dei JavaService.
 */
public class ObjectSerializer {

	public static byte[] fromObjectToBytes(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't serialize " + value.getClass().getName(), e);
		}
	}

	/**
	 * Null se non ci sono byte.
	 */
	public static Object fromBytesToObject(byte[] bytes) {
		if (bytes == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't deserialize object", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Can't deserialize object", e);
		}
	}
}
