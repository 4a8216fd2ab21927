/*
 * Three private fields with no accessors, so no outside code can read them.
 */
package it.reply.soa.mt.service;

public class HeaderField {
	
	private String name;
	private int lengthInCommarea;
	private String value;
}
