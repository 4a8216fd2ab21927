/*
 * Extends ServiceHeader with business, channel, filler and connection credential fields.
 * fillRoutingAttributes first lets ServiceHeader write "clientType" and "userid" onto a
 * GenericService, then adds "channel" and "business" from this header. setHeaderAttribute skips
 * null values, so an unset field adds no attribute and leaves any earlier one in place.
 */
package it.reply.soa.mt.service;

import java.io.Serializable;

public class CobolServiceHeader 
extends ServiceHeader
implements Serializable {
	
	protected String business;
	protected String canale;
	protected String filler;
	protected String connectionUser;
	/**
	 * Kept out of toString, unlike connectionUser.
	 */
	protected String connectionPassword;

    /**
     * The super call runs first, so a base attribute under the same name would be overwritten by
     * the values set here.
     */
    public void fillRoutingAttributes(GenericService srv) {
        super.fillRoutingAttributes(srv);
		srv.setHeaderAttribute("channel", this.getCanale());
		srv.setHeaderAttribute("business", this.getBusiness());
    }
    
    
	public String getBusiness() {
		return business;
	}

	public String getCanale() {
		return canale;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setCanale(String canale) {
		this.canale = canale;
	}
	
	public String getConnectionPassword() {
		return connectionPassword;
	}

	public String getConnectionUser() {
		return connectionUser;
	}

	public void setConnectionPassword(String connectionPassword) {
		this.connectionPassword = connectionPassword;
	}

	public void setConnectionUser(String connectionUser) {
		this.connectionUser = connectionUser;
	}


	/**
	 * @return java.lang.String
	 */
	public String getFiller() {
		return filler;
	}

	/**
	 * Sets the filler.
	 * @param filler The filler to set
	 */
	public void setFiller(String filler) {
		this.filler = filler;
	}
    
	/**
	 * Output starts with ", " and ends with the base fields; logFlag is printed twice because
	 * ServiceHeader.toString prints it too.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(", logflag: "); result.append(logFlag); 
		result.append(", filler: ");  result.append(filler);
		result.append(", business: "); result.append(business); 
		result.append(", canale: "); result.append(canale); 
		result.append(", connectionUser: "); result.append(connectionUser);
		result.append(", " + super.toString()); 
		return result.toString();
	}
}
