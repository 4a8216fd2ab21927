/*
 * Sends each logged request, response, fault and exception to the configured datagram servers
 * instead of the local log. init builds the WslmDatagramClient from the config map and must run
 * before any log method, because the client stays null until then. Every override hands headers
 * and body to the client, which drops the message while it is disabled, for example after its
 * bridge failed to start.
 */
package it.reply.soa.mt.foundation.wslm;

import it.reply.soa.mt.wslm.WslmMessageConstants;
import it.reply.soa.util.JeffsUtil;

import java.util.Map;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPHeader;

import org.apache.log4j.Logger;

public class RemoteWslm extends BaseWslm
{

	private static final Logger log = Logger.getLogger(RemoteWslm.class);


	public static final String CONFIG_CLIENTNAME_KEY = "wslm.datagram.clientname";
	public static final String CONFIG_HOSTLIST_KEY = "wslm.datagram.serverlist";

	private WslmDatagramClient client;
	/**
	 * Resolved once when the class loads and shared by all instances; used only when the config
	 * map gives no host name.
	 */
	private static String localHostName = JeffsUtil.findLocalHostName();


	@Override
	public void init(Map config) throws Exception {
		String myHostName = (String) config.get(WslmMessageConstants.CONFIG_HOSTNAME_KEY);
		// A missing host name is filled in and written back into the caller's map, so that map
		// must accept put.
		if (myHostName == null) 
		{
			myHostName = localHostName;
			config.put(WslmMessageConstants.CONFIG_HOSTNAME_KEY, myHostName);
		}
		client = new WslmDatagramClient(myHostName);
		String serverList = (String) config.get(CONFIG_HOSTLIST_KEY);
		String clientName = (String) config.get(CONFIG_CLIENTNAME_KEY);
		client.init(clientName, serverList);
	}


	@Override
	public void logRequest(Map requestHeaders, String requestBody) 
	{
		client.sendMessage(requestHeaders, requestBody);
	}


	@Override
	public void logRequest(SOAPHeader mimeHeaders, SOAPBody body) 
	{
		client.sendMessage(mimeHeaders, body);
	}


	@Override
	public void logResponse(Map responseHeaders, String responseBody) 
	{
		client.sendMessage(responseHeaders, responseBody);
	}


	@Override
	public void logResponse(SOAPHeader mimeHeaders, SOAPBody body) 
	{
		client.sendMessage(mimeHeaders, body);
	}


	@Override
	public void logFault(Map faultHeaders, String faultBody) 
	{
		client.sendMessage(faultHeaders, faultBody);
	}


	@Override
	public void logFault(SOAPHeader mimeHeaders, SOAPBody body) 
	{
		client.sendMessage(mimeHeaders, body);
	}


	/** 
	 * @see it.reply.soa.mt.foundation.wslm.BaseWslm#logException(java.util.Map, java.lang.String)
	 */
	@Override
	public void logException(Map rtmHeaders, String stackTrace) 
	{
		// The stack trace is sent as the body inside these tags; for example "X" is sent as
		// "<exception>X</exception>".
		String openTag = "<exception>";
		String closeTag = "</exception>";
		client.sendMessage(rtmHeaders, openTag + stackTrace + closeTag);
	}

}
