/*
 * Hands out one shared manager, made on the first request; getCurrentRootCert reads and parses the
 * certificate file again on each call and keeps nothing between calls.
 */
package com.cl.bdj.appmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The application manager's entry to the disc: its root certificate.
 */
class BDJAppManager
{
    private static BDJAppManager obj = null;

    public synchronized static BDJAppManager getInstance()
    {
        if (obj == null)
            obj = new BDJAppManager();
        return obj;
    } // getInstance

    /**
     * The disc root certificate, CERTIFICATE/app.discroot.crt under the disc folder that system
     * property bdj.disc.root names. Throws when there is none.
     */
    public X509Certificate getCurrentRootCert() throws Exception
    {
        String discRoot = System.getProperty("bdj.disc.root");
        if (discRoot == null)
            throw new FileNotFoundException("bdj.disc.root is not set");
        // A missing file throws FileNotFoundException here, before any parsing.
        InputStream in = new FileInputStream(new File(discRoot, "CERTIFICATE/app.discroot.crt"));
        try
        {
            // Data that is not a readable X.509 certificate makes generateCertificate throw
            // CertificateException; only the first certificate in the stream is read.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        finally
        {
            // Runs whether parsing succeeds or throws, so the stream is closed on both paths.
            in.close();
        }
    } // getCurrentRootCert
} // class BDJAppManager
