// Stand-in for the device-id (OAID) SDK (com.bun.miitmdid): receives the identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
