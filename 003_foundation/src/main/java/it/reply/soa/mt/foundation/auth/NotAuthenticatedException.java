package it.reply.soa.mt.foundation.auth;

import it.reply.soa.mt.service.AuthException;

/**
 * Questa eccezione costituisce un caso particolare di <code>AuthException</code>.
 */

public class NotAuthenticatedException extends AuthException{

    private static final long serialVersionUID = 4661291913199781667L;

    /**
     * Costruttore
     */
    public NotAuthenticatedException(){
        // Every instance carries code 8, whichever constructor is used; NotAuthorizedException
        // uses 9.
        super((short) 8);
    }
    public NotAuthenticatedException(String message){
        super((short) 8, message);
    }
}
