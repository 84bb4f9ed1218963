// Stand-in for the union ad SDK (com.fenvezo.union): the slot identity of a request.
package com.fenvezo.union;

public class API {
    final String slotId;

    public API(String nid, String appId, String slotId, int criteriaId, String searchId) {
        this.slotId = slotId;
    }
}
