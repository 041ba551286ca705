// Stand-in for the MSA OAID device service (com.bun.miitmdid.interfaces.IIdentifierListener): told
// of the device's ids after MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
