package it.reply.soa.mt.util;

import it.sai.nss.framework.hc.core.CoreUtils;

/**
 * Forma in byte (serializzazione Java, tramite <code>CoreUtils</code>) dei parametri e
 * dell'output dei JavaService.
 */
public class ObjectSerializer {

	public static byte[] fromObjectToBytes(Object value) {
		try {
			return CoreUtils.translateObjectToByteArray(value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't serialize " + value, e);
		}
	}

	/**
	 * Null se non ci sono byte.
	 */
	public static Object fromBytesToObject(byte[] bytes) {
		if (bytes == null)
			return null;
		try {
			return CoreUtils.translateByteArrayToObject(bytes);
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't deserialize object", e);
		}
	}
}
