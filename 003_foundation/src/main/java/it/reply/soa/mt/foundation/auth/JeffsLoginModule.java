package it.reply.soa.mt.foundation.auth;

import it.reply.soa.mt.service.GenericService;

import java.util.Properties;

/**
 * Classe che gestisce la Connessione col LoginModule.
 */


public interface JeffsLoginModule
{
    /**
     * Effettua l'autorizzazione del servizio richiesto.
     * @param serviceToBeAuthorized servizio da autorizzare
     * @throws NotAuthorizedException nel caso l'utente non possa
     * accedere al servizio richiesto per insufficienza di autorizzazioni.
     */
    public void authorise (GenericService serviceToBeAuthorized)
            throws NotAuthorizedException, NotAuthenticatedException ;

    /**
     * Rimuove il Login Module.
     */
    public void remove ();

    /**
     * Configura il Login Module passando alcuni dati
     * presi dal file di configurazione.
     * 
     * @param properties Proprieta' necessarie al config del loginmodule
     */
    public void configure (Properties properties);
}
