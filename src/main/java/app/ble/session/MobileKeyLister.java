package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * MobileKeyLister - uses SeosAccessManager sessions to compose lists of MobileKeys.
 *
 */
public class MobileKeyLister {
    public final SeosAccessManager sessionFactory;

    /**
     * Creates an instance that constructs sessions with the given {@link SeosAccessManager}.
     * @param sessionFactory   SE factory
     */
    public MobileKeyLister(SeosAccessManager sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * Low level method that returns the stored MobileKeys.
     *
     * @param deleted true if deleted keys should be included
     * @return a list of the stored {@link MobileKey}s
     * @throws SessionException if listing {@link MobileKey}s fails
     */
    private List<MobileKey> listKeysFiltered(boolean deleted) throws SessionException {
        Session session = null;
        try {
            session = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            return toMobileKeys(fetchKeyMetadata(session, deleted));
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private List<MobileKey> toMobileKeys(Map<Oid, Metadata> metadataMap) {
        List<MobileKey> mobileKeys = new LinkedList<>();

        for (Map.Entry<Oid, Metadata> entry : metadataMap.entrySet()) {
            mobileKeys.add(new MobileKey(entry.getKey(), entry.getValue()));
        }

        return mobileKeys;
    }

    /**
     * Dumps a registry of all valid and deleted {@link MobileKey}s.
     *
     * @return a list of all stored {@link MobileKey}s
     * @throws SessionException if listing {@link MobileKey}s fails
     */
    public List<MobileKey> listAllKeys() throws SessionException {
        return listKeysFiltered(true);
    }

    /**
     * Dumps a registry of all valid {@link MobileKey}s.
     *
     * @return a list of all stored {@link MobileKey}s that are valid
     * @throws SessionException if listing {@link MobileKey}s fails
     */
    public List<MobileKey> listActiveKeys() throws SessionException {
        return listKeysFiltered(false);
    }

    /**
     * @param session      current {@link Session}
     * @param withDeleted true if deleted keys should be included
     * @return a mapping from OIDs to metadata
     */
    private Map<Oid, Metadata> fetchKeyMetadata(Session session, boolean withDeleted) {

        try {
            CommandResult commandResult = session.execute(Commands.listAdf(true, withDeleted));
            SecureElementChecker.checkStatus(commandResult, StringDecoder.decodeString("", '\u00b3', '\u0005'));

            return (Map<Oid, Metadata>) commandResult.responseData();
        } catch (SeosException e) {
            throw new SecureElementException(StringDecoder.decodeString("", '\u00fb', '\u0004'), e);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
    }
}
