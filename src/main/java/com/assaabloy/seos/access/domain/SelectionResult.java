package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.apdu.ApduResult;

/** The answer to the SELECT that opened a session: the selected OID when the card names one, and the raw data. */
public final class SelectionResult {
    private final byte[] data;
    private final Oid selectedOid;

    public SelectionResult(ApduResult result) throws java.io.IOException {
        this.data = result.getData();
        Oid oid = null;
        SeosInputStream in = new SeosInputStream(data);
        for (SeosObject object = in.readObject(); object != null && oid == null; object = in.readObject()) {
            if (object.seosTag().equals(Oid.TAG)) {
                oid = new Oid(object.seosData());
            }
        }
        this.selectedOid = oid;
    }

    public Oid selectedOid() {
        return selectedOid;
    }

    public byte[] data() {
        return data.clone();
    }
}
