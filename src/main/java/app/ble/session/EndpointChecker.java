package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class EndpointChecker implements MigrationItem {

    public final EndpointStore config;
    public final Logger log;

    public EndpointChecker(EndpointStore config) {
        Intrinsics.checkNotNullParameter(config, StringDecoder.decodeString("", '9', '\u0005'));
        this.config = config;

        Logger logger = LoggerFactory.getLogger(EndpointChecker.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.log = logger;
    }

    @Override
    public Status migrate() throws ApiException {

        boolean checkFailed = false;

        if ((null == this.config.getEndpoint()) || this.config.isEndpointValid()) {
            checkFailed = true;
        }

        if (checkFailed) {

            this.log.warn(StringDecoder.decodeStringWide("", '\u001a', 'I', '\u0003'));

            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR);
        }

        return Status.MIGRATED;

    }
}
