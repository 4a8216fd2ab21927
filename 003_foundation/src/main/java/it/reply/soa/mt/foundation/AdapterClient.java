package it.reply.soa.mt.foundation;

import it.reply.soa.mt.foundation.gateway.AdapterGateway;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.mt.util.StatelessEjbClient;
import it.sai.nss.framework.service.common.Log;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Wrapper di StatelessEjbClient per L'AdapterGateway.
 */
public class AdapterClient extends StatelessEjbClient implements ServicePerformer {

    private static final Log log = Log.get(AdapterClient.class);

    public AdapterClient() {
        super();
    }

    public AdapterClient(String jndiUrl, String ejbJndiName) throws EjbClientInitException {
        // No JNDI credentials, os390 off and a timeout of 0 ms. What a 0 timeout means is decided
        // by StatelessEjbClient.
        this(jndiUrl,ejbJndiName,null,null,false,0);
    }

    public AdapterClient(String jndiUrl, String ejbJndiName, String jndiUser, String jndiPwd, boolean os390, int jndiTimeoutMillis) throws EjbClientInitException {
        super(jndiUrl, ejbJndiName, jndiUser, jndiPwd,os390,jndiTimeoutMillis);
    }

        /** Esegue un servizio generico invocando l'Adapter remoto.
         * Solleva le generiche eccezioni di GenericServiceException per i casi generici, quali problemi
         * di connessione all'adapter.
         * @param request Oggetto di richiesta
         * @param response Oggetto vuoto di risposta. Primato dell'interfaccia, comunjue
         * @throws RollbackServiceException Solleva questa eccezione se da errore in ROLLBACK
         * @throws GenericServiceException Solleva questa eccezione negli altri casi in case di errore
         * @throws EjbClientInitException In caso di problemi di connessione remota; la connessione
         * viene marcata per essere ristabilita alla chiamata successiva
         @return Oggetto di servizio aggiornato e populato in risposta
         @throws AuthException Se sollevata: errore di autenticazione (ruolo errato, etc)
         */
        public GenericService performService(GenericService request, GenericService response )
           throws RollbackServiceException, GenericServiceException, EjbClientInitException, AuthException
        {

          // This must run before getNewRemote. A refresh flagged by an earlier RemoteException
          // then applies to this call, not to the one after it.
          super.refreshIfPending();

          try {
            // A remote is fetched on every call. Only RemoteException is handled here; the other
            // declared exceptions from the gateway propagate unchanged.
            AdapterGateway adapter = (AdapterGateway) super.getNewRemote();
            return adapter.performService(request,response);
          } catch (RemoteException e) {
              // The flag is set before throwing, so the next performService refreshes the
              // connection. Only the message is passed on; the original cause goes to the log, not
              // into the new exception.
              super.setPendingRefresh(true);
              log.error("Exception while calling Gateway for service " + request.getServiceName(), e);
              throw new EjbClientInitException(e.getMessage());
          }

        }

        public EJBObject getNewRemote() throws EjbClientInitException {
            return super.getNewRemote();
        }
}
