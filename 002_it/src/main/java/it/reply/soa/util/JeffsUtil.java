/*
 * Resolves the local machine's canonical host name through InetAddress and logs how long the
 * lookup took. If the local host can't be resolved, it logs a warning and returns a fixed default
 * name.
 */
package it.reply.soa.util;

import it.sai.nss.framework.service.common.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class JeffsUtil
{
    private static final Log log = Log.get(JeffsUtil.class);


    /**
     * @return the local host name.
     */
    public static String findLocalHostName()
    {
        String localHostName = "unknownhost"; // default
        InetAddress ina = null;
        try
        {
            ina = InetAddress.getLocalHost();
            log.debug("Querying DNS...");
            long startTime = System.currentTimeMillis();
            // The canonical name may need a reverse DNS query, which is why the call is timed; if
            // no full name is found, it returns the address as text.
            localHostName = ina.getCanonicalHostName();
            log.info("Local host name \"" + localHostName + "\" found in " + (System.currentTimeMillis() - startTime) + " ms");
        }
        catch (UnknownHostException e)
        {
            log.warn("Can't determine local host name (ignoring): " + e.getMessage());
        }
        return localHostName;
    }
}
