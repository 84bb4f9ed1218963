// Stand-in for the device-id (OAID) SDK (com.bun.miitmdid): supplies the OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOaid();
}
