package app.ble.session;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoFetcher {
    public final SeosAccessManager accessManager;
    public final EndpointStore config;
    public final Environment environment;

    public EndpointInfoFetcher(SeosAccessManager tag, EndpointStore config,
                               Environment environment) {
        this.accessManager = tag;
        this.config = config;
        this.environment = environment;
    }


    private EndpointInfo fetchEndpointInfo(Session session) {
        Environment environment;
        final CommandResult gepResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        SecureElementChecker.checkStatus(gepResult, StringDecoder.decodeString(
                "", '\u0086', '\u0003'));

        final CommandResult gdoResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(TagDescriptor.SEOS_TAG)));
        SecureElementChecker.checkStatus(gdoResult, StringDecoder.decodeStringWide(
                "", '\u0091', '[', '\u0003'));

        TagDescriptor tagDescriptor;
        if (gdoResult.hasResponseData()) {
            DataObject tags = (DataObject) gdoResult.responseData();
            tagDescriptor = TagDescriptor.fromBytes(tags.seosData());
            environment = resolveEnvironment(tagDescriptor);
        } else { // no data object returned
            tagDescriptor = TagDescriptor.NONE;
            environment = null;
        }

        if (!gepResult.hasResponseData()) {
            throw new SecureElementException(StringDecoder.decodeString("", '\f', '\u0004'));
        }

        return new EndpointInfo(tagDescriptor, environment, (EndpointParameters) gepResult.responseData(), session.selectionResult(), config.getEndpointData(), config);
    }

    private Environment resolveEnvironment(TagDescriptor tagDescriptor) {
        final int flags = tagDescriptor.getFlags();
        final boolean envMismatch = environment != null && environment.code() != flags;
        if (envMismatch) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeString(
                    "", ' ', '\u0000'));
        }
        if (environment == null && flags == 0x04) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeStringWide(
                    "", 'ï', '`', '\u0003'));
        }
        if (flags == 0x04) {
            return environment;
        }
        return TsmEnvironment.fromCode(tagDescriptor.getFlags());
    }

    public EndpointInfo getEndpointInfo() throws SessionException {

        Session session = null;
        try {
            try {
                session = accessManager.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (SessionException e) {
                SessionParameters openParam =
                        new SessionParameters.Builder()
                                .setSelection(Select.selectEmptySeos())
                                .setPrivacyKeyset(new GenesisPrivacyKeyset())
                                .build();

                session = accessManager.openSession(openParam);
            }

            return fetchEndpointInfo(session);

        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
