/*
 * Local EJB home for the dispatcher gateway; create returns a DispatcherGatewayLocal for callers
 * in the same container, and declares no RemoteException.
 */
package it.reply.soa.mt.dispatcher.gateway;

import it.reply.soa.exceptions.ConfigurationException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Interface for EJB home class. 
 * 
 *
 */
public interface DispatcherGatewayLocalHome extends EJBLocalHome
{
    public DispatcherGatewayLocal create()
        throws CreateException,ConfigurationException;
}
