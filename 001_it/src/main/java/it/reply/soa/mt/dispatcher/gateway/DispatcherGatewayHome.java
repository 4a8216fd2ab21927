/*
 * Remote EJB home for the dispatcher gateway: clients look it up and call create to obtain a
 * remote DispatcherGateway reference.
 */
package it.reply.soa.mt.dispatcher.gateway;

import it.reply.soa.exceptions.ConfigurationException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface for EJB home class. 
 * 
 *
 */
public interface DispatcherGatewayHome extends EJBHome
{
    public DispatcherGateway create()
        throws CreateException,ConfigurationException,RemoteException;
}
