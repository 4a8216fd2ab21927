package it.reply.soa.mt.foundation.wslm;

import it.reply.soa.mt.foundation.TimedLogger;
import it.reply.soa.mt.foundation.wslm.rtmf.RtmDatagramClient;
import it.reply.soa.mt.wslm.WslmMessageConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.Text;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class allows to send statistics to a DatagramServer when a webservice call
 * occurs.
 */
public class WslmDatagramClient extends RtmDatagramClient
{

	static final Logger log = Logger.getLogger(WslmDatagramClient.class);

	/**
	 * Timeout given to the TimedLogger for send errors: 1000 * 60 * 1 = 60000 ms, one minute.
	 */
	private long LOGTIMEOUT_DEFAULT = 1000 * 60 * 1;	// 60sc
	private TimedLogger tLogSendException = new TimedLogger(log, Level.ERROR, LOGTIMEOUT_DEFAULT);
	private String localHostName;

	public WslmDatagramClient(String localHostName) {
		this.localHostName = localHostName;
	}


	/**
	 * This method is responsible for configuring the bridge; on success the client is enabled
	 */
	protected boolean configBridge(String serverList) {
		// Unlike the base version, this passes LocalhostName, so the bridge uses that name instead
		// of asking DNS. It also enables the client on success. On failure bridge is set to null,
		// which keeps isEnabled false.
		Properties config = new Properties();
		config.setProperty("RemoteHostList", serverList);
		config.setProperty("AgentName", super.getAgentName());
		config.setProperty(WslmMessageConstants.CONFIG_HOSTNAME_KEY, localHostName);
		if (!bridge.init(config)) 
		{
			log.error("Can't initialise RtmDatagramClient");
			bridge = null;
			return false;
		} 
		else
		{
			super.setEnabled(true);
		}
		return true;
	}


	/**
	 * 
	 * @param header A map of header values to send.
	 * @param msg A String Envelope containing the request/response/stacktrace to send
	 */
	public void sendMessage(Map header, String msg)
	{
		if (!isEnabled()) return;
		try 
		{
			// Every message is a map with two entries, HEADER and BODY. The bridge then adds its
			// agent, counter and header entries to this same map.
			Map toSend = new HashMap();
			toSend.put(WslmMessageConstants.MESSAGE_HEADER_KEY, header);
			toSend.put(WslmMessageConstants.MESSAGE_BODY_KEY, msg);
			bridge.process(toSend);
		}
		catch (Throwable t)
		{
			// Any Throwable is caught, so a logging failure never reaches the web service call.
			// Errors go through the TimedLogger instead of being logged for every message.
			tLogSendException.logOnTimeout("Can't send message to WSLM Server: " + t.getMessage());

		}
	}


	/**
	 * 
	 * @param header The SOAP header whose values are sent as a map.
	 * @param body The SOAP body containing the request/response to send
	 */
	public void sendMessage(SOAPHeader header, SOAPBody body)
	{
		if (!isEnabled()) return;
		// Checked before parsing, so a disabled client does not walk the header.
		Map headerMap = handleHeader(header);

		sendMessage(headerMap,body.toString());
	}

	/*
	 * This inspects the header and places the values in a Map
	 */
	private Map handleHeader(SOAPHeader header) {

		// Flattens the header into name/value pairs. A header element with children adds one entry
		// per child. An element with no children adds its own name and text. When a name repeats,
		// the later value overwrites the earlier one.
		Map headerMap = new HashMap();

		Iterator headerIterator = header.examineAllHeaderElements();
		while(headerIterator.hasNext()){
			SOAPHeaderElement she = (SOAPHeaderElement) headerIterator.next();
			Iterator elementIterator = she.getChildElements();
			if(elementIterator!=null&&elementIterator.hasNext())
			{

				while(elementIterator.hasNext()){
					Node objNode =  (Node)elementIterator.next();
					String key = null;
					String value =null;
					if(objNode instanceof Text){
						Text objNodeText = (Text)objNode;
						// A text child is keyed by the name of its enclosing header element.
						key = objNode.getParentNode().getNodeName();
						value = objNodeText.getValue();
					}else{
						SOAPElement se = (SOAPElement)objNode;
						key = se.getNodeName();	
						// Only the value of the first child node is taken, null for an empty element.
						// Deeper structure is not flattened.
						value = se.getChildNodes().getLength() > 0 ? se.getChildNodes().item(0).getNodeValue() : null; 
					}
					headerMap.put(key, value);
				}
			} else {

				String key = she.getNodeName();
				String value = she.getValue();
				headerMap.put(key, value);

			}


		}

		return headerMap;
	}

}
