package it.reply.soa.mt.foundation.gateway;

import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.util.EjbClientInitException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Interface Remote per il <code>GatewayBean</code>.
 *
 */
public interface AdapterGateway extends EJBObject {


   /**
    * Effettua l'invocazione del servizio di interesse,
    * qualificato dalla chiave <code>serviceHeader.sNomeServizio</code>
    * contenuta nell' <code>GenericService</code> assegnato all'input
    * <code>serviceRequest</code> del metodo.
    *
    * @param serviceRequest GenericService di input
    * @param serviceResponse GenericService di output
    * @return GenericService di output
    * @throws RollbackServiceException
    * @throws GenericServiceException
    * @throws EjbClientInitException
    * @throws AuthException
    * 
    */
   public GenericService performService (GenericService serviceRequest, GenericService serviceResponse  )
         throws RollbackServiceException, GenericServiceException, EjbClientInitException, AuthException, RemoteException;

}
