package it.reply.soa.mt.foundation.wslm.rtmf;

import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Thie class allows to send statistics to a DatagramServer when a webservice
 * call occurs.
 */
public class RtmDatagramClient  {

	static final Logger log = Logger.getLogger(RtmDatagramClient.class);

	private boolean enabled = false;
	private String agentName;
	private String serverList;
	protected DatagramDataBridge bridge = null;

	public RtmDatagramClient() {
	}

	public RtmDatagramClient(String agentName, String serverList) {
		init(agentName, serverList);
		
	}
	public boolean init(String agentName, String serverList) {
		this.agentName = agentName;
		bridge = new DatagramDataBridge();
		
		// This version never calls setEnabled, so the caller must enable the client after a
		// successful init.
		return configBridge(serverList);
	}

	/**
	 * This method is responsible for configuring the bridge
	 */
	protected boolean configBridge(String serverList) {
		Properties config = new Properties();
		config.setProperty("RemoteHostList", serverList);
		config.setProperty("AgentName", agentName);
		if (!bridge.init(config)) {
			log.error("Can't initialise RtmDatagramClient");
			bridge = null;
			return false;
		}
		return true;
	}

	public void setServerList(String serverList) {
		if (serverList.equals(this.serverList)) {
			// server List not changed
			log.debug("Server List not changed: " + serverList);
			return;
		}

		if (bridge == null) {
			bridge = new DatagramDataBridge();
			configBridge(serverList);
		} else {
			// avoid to lose header properties
			Properties previousHeader = bridge.getHeaderProperties();
			// The old properties are read before configBridge, because init replaces them with a
			// new, empty Properties. They are merged back afterwards, if the new bridge started.
			if (configBridge(serverList))
				bridge.addHeaderProperties(previousHeader);
		}
	}

	public void setEnabled(String enabled) {
		// Only "true", in any letter case, enables the client. Any other text, including null,
		// disables it.
		boolean e = Boolean.valueOf(enabled).booleanValue();

		setEnabled(e);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.isEnabled()) {
			log.debug("RtmDatagramClient enabled for agent " + agentName);
		} else {
			log.debug("RtmDatagramClient disabled for agent " + agentName);
		}
	}

	/**
	 * A failed init sets bridge to null, which disables sending whatever the enabled flag says.
	 */
	public boolean isEnabled() {
		return enabled && bridge != null;
	}

	public void sendMessage(String message) {
		log.info("invio messaggio: " + this.isEnabled());
		if (isEnabled()) {
			try {
				bridge.process(message, new Date());
			} catch (Throwable t) {
				log.warn("Can't send RTM message \"" + message + "\": "
						+ t.getMessage());
			}
		}
	}

	public void setHeaderProperty(String key, String value) {
		// Ignored when there is no bridge, for example after a failed init.
		if (this.bridge != null) {
			this.bridge.setHeaderProperty(key, value);
		}
	}

	public void removeHeaderProperty(String key) {
		if (this.bridge != null) {
			this.bridge.removeHeaderProperty(key);
		}
	}

	public String getAgentName() {

		return agentName;
	}

}
