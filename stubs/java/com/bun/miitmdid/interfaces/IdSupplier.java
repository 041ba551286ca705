// Stand-in for the MSA OAID device service (com.bun.miitmdid.interfaces.IdSupplier): the ids it
// hands to IIdentifierListener.OnSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
