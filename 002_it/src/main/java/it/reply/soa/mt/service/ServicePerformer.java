package it.reply.soa.mt.service;

import it.reply.soa.mt.util.EjbClientInitException;

public interface ServicePerformer {
    /**
     * Callers must handle four checked exceptions, including rollback and EJB client
     * initialization failures.
     */
    public GenericService performService(GenericService inputGenericService, GenericService outputGenericService)
        throws RollbackServiceException, GenericServiceException, EjbClientInitException, AuthException;
}
