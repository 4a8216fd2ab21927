/*
 * Carries an error code and description for web service failures.
 */
package it.reply.soa.mt.service;

public class WSServiceException extends AppServiceException {

    public WSServiceException(String errCode, String errDesc) {
        super (errCode, errDesc);
    }
}
