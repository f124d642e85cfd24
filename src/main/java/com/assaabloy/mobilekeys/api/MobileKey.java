/*
 * Pairs a key's OID, wrapped in an Identifier, with the metadata the applet lists for it. The
 * external id and readback URL come from that metadata and are null when no metadata was given.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

/** A key held in the device's secure element: its ADF and what the applet lists of it. */
public final class MobileKey {
    private final Identifier identifier;
    private final Metadata metadata;

    public MobileKey(Oid oid, Metadata metadata) {
        this.identifier = new Identifier(oid);
        this.metadata = metadata;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getExternalId() {
        return metadata == null ? null : metadata.externalId();
    }

    public String getReadbackURL() {
        return metadata == null ? null : metadata.readbackUrl();
    }

    @Override
    public String toString() {
        // The string form is the bare OID value.
        return identifier.value();
    }

    /** The key's ADF OID. */
    public static final class Identifier {
        private final Oid oid;

        /**
         * Package-private, so only code in this package creates identifiers.
         */
        Identifier(Oid oid) {
            this.oid = oid;
        }

        public Oid oid() {
            return oid;
        }

        public String value() {
            return oid.value();
        }
    }
}
