/*
 * ServiceHeader subclass adding only a fixed serialVersionUID.
 */
package it.reply.soa.mt.service;

import java.io.Serializable;

public class JavaServiceHeader 
extends ServiceHeader
implements Serializable {
	private static final long serialVersionUID = -4687401119958929953L;
}
