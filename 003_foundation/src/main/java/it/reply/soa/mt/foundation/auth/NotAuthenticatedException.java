/*
 * Signals a failed authentication as an AuthException with the fixed code
 * OnlineMessageCodes.RC_NOT_AUTHENTICATED; callers choose only whether to add a detail message.
 */
package it.reply.soa.mt.foundation.auth;

import it.reply.soa.mt.service.AuthException;
import it.sai.nss.framework.hc.online.OnlineMessageCodes;

/**
 * Questa eccezione costituisce un caso particolare di <code>AuthException</code>.
 */

public class NotAuthenticatedException extends AuthException{

    private static final long serialVersionUID = 4661291913199781667L;

    /**
     * Costruttore
     */
    public NotAuthenticatedException(){
        super(OnlineMessageCodes.RC_NOT_AUTHENTICATED);
    }
    /**
     * Keeps the same fixed code as the no-argument form and adds a caller-supplied detail message.
     */
    public NotAuthenticatedException(String message){
        super(OnlineMessageCodes.RC_NOT_AUTHENTICATED, message);
    }
}
