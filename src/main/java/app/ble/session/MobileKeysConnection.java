package app.ble.session;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class MobileKeysConnection extends HttpTransport {

    public final Logger logger;

    public static final String DEFAULT_TAG;
    static {
        DEFAULT_TAG = StringDecoder.decodeStringWide("", 'F', 'p', '\u0002');
    }

    public MobileKeysConnection() {
        super(TsmEnvironment.ALL_ENVIRONMENTS, 0, 0, 0, false, 30, null);
        this.logger = LoggerFactory.getLogger(MobileKeysConnection.class);
    }

    public MobileKeysConnection(int connectTimeout, int readTimeout, int writeTimeout) {
        super(TsmEnvironment.ALL_ENVIRONMENTS, connectTimeout, readTimeout, writeTimeout, false);
        this.logger = LoggerFactory.getLogger(MobileKeysConnection.class);
    }

    public MobileKeysConnection(Environment env) {
        super(CollectionsKt.listOf(env), 0, 0, 0, false, 30, null);
        this.logger = LoggerFactory.getLogger(MobileKeysConnection.class);
        logger.debug(
                StringDecoder.decodeString("", '}', '\u0004'),
                env.displayName(),
                env.url(),
                env.publicKey()
        );
    }


    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
