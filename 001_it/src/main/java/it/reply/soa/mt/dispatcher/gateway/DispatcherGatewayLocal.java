package it.reply.soa.mt.dispatcher.gateway;

import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.util.EjbClientInitException;

import javax.ejb.EJBLocalObject;

/**
 * Iterface to access dispatcher service.
 * 
 *
 */
public interface DispatcherGatewayLocal extends EJBLocalObject
{
    /**
     * Execute single server side service.
     * @param request serialized java service bean
     */
    public GenericService performService(GenericService request,GenericService response)throws RollbackServiceException,GenericServiceException,EjbClientInitException,AuthException;
    /**
     * Execute list of server side service in distributed transaction (2PC)
     * @param request list of serialized java service bean
     */
    public GenericService[] performService(GenericService[] request,GenericService[] response)throws InvalidServiceRequestException,GenericServiceException,EjbClientInitException,Rollback2pcException,AuthException;

    /**
     * Operations for ssapmt management 
     */
    /**
     * dump the configuration of the middleware.
     */
    public String dumpConfig();
    /**
     * Ping the middleware
     */
    public String ping();
    /**
     * Execute a command local to the server machine running the middleware.
     * 
     * @param cmd command to be run on middleware server machine.
     */
    public String exec(String cmd);
}
