package it.reply.soa.mt.util;

import it.reply.soa.exceptions.LoggedException;

//------------------------------------------------------------------------------
// Thrown when an EJB client can't be initialized.
//------------------------------------------------------------------------------

public class EjbClientInitException extends LoggedException {

    /**
     * Holds a message only. StatelessEjbClient passes the message of each cause, so the original
     * exception is not chained.
     */
    public EjbClientInitException(String msg) {
        super(msg);
    }
}
