/*
 * EJB home interface through which remote clients obtain an AdapterGateway; create can also fail
 * with ConfigurationException.
 */
package it.reply.soa.mt.foundation.gateway;

import it.reply.soa.exceptions.ConfigurationException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface Home per l'<code>AdapterGateway</code>.
 */
public interface AdapterGatewayHome extends EJBHome {

   public AdapterGateway create() throws CreateException, ConfigurationException, RemoteException;
}
