package app.ble.session;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TsmEnvironment extends Environment {

    static {
        ENV_CODE_1 = new TsmEnvironment(StringDecoder.decodeString("", 'p', '\u0002'), StringDecoder.decodeString("", '\u009b', '\u0003'), 1, StringDecoder.decodeStringWide("", '\u00cf', '5', '\u0002'));
        ENV_CODE_2 = new TsmEnvironment(StringDecoder.decodeString("", '[', '\u0000'), StringDecoder.decodeStringWide("", '\u00f0', '\u00da', '\u0001'), 2, StringDecoder.decodeString("", 'B', '\u0002'));
        ENV_CODE_3 = new TsmEnvironment(StringDecoder.decodeString("", '\u00c7', '\u0001'), StringDecoder.decodeString("", ']', '\u0003'), 3, StringDecoder.decodeStringWide("", '9', '\u00b6', '\u0002'));
        ENV_CODE_6 = new TsmEnvironment(StringDecoder.decodeStringWide("", '\'', '\u00e7', '\u0003'), StringDecoder.decodeStringWide("", '\u009b', '\u00f3', '\u0002'), 6, StringDecoder.decodeString("", ',', '\u0001'));
        ALL_ENVIRONMENTS = Collections.unmodifiableList(Arrays.asList(new Environment[]{Environment.PROD, Environment.INTEGRATION, TsmEnvironment.ENV_CODE_6, TsmEnvironment.ENV_CODE_1, TsmEnvironment.ENV_CODE_2, TsmEnvironment.ENV_CODE_3}));
    }

    public TsmEnvironment(String displayName, String code, String url) {
        super(displayName, code, url);
    }

    public TsmEnvironment(String name, String endpoint, int code, String url) {
        super(name, endpoint, code, url);
    }

    public static Environment fromInvitationCode(String code) throws ApiException {
        try {
            return fromCode(InvitationCode.environmentFromCode(code));
        } catch (IllegalArgumentException e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkEnvironment(Environment env, String code) throws ApiException {
        checkCode(InvitationCode.environmentFromCode(code), env);
    }

    public static void checkCode(int code, Environment environment) throws ApiException {
        if (code != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkPersonalizedEnvironment(Environment env, EndpointInfo epi) throws ApiException {
        if (epi.isPersonalized() && epi.getInvitationCode() != env.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static Environment fromCode(int code) {
        if (code == 4) {
            throw new IllegalArgumentException(StringDecoder.decodeStringWide("", '\u00f0', 'K', '\u0001'));
        } else if (code >= 0 && code <= MAX_CODE) {
            Environment env = null;
            for (Environment candidate : ALL_ENVIRONMENTS) {
                if (candidate.code() == code) {
                    env = candidate;
                }
            }

            if (env == null) {
                throw new IllegalArgumentException(StringDecoder.decodeStringWide("", '\u00dc', '\u00b2', '\u0003') + code);
            } else {
                return env;
            }
        } else {
            throw new IllegalArgumentException(StringDecoder.decodeStringWide("", '\u00e9', '\\', '\u0002'));
        }
    }

    public static Environment fromDisplayName(String displayName) {
        Environment env = Environment.NONE;

        for (Environment candidate : ALL_ENVIRONMENTS) {
            if (candidate.displayName().equals(displayName)) {
                env = candidate;
            }
        }

        return env;
    }

    public static final int MAX_CODE = 15;
    public static final TsmEnvironment ENV_CODE_1;
    public static final TsmEnvironment ENV_CODE_2;
    public static final TsmEnvironment ENV_CODE_3;
    public static final TsmEnvironment ENV_CODE_6;
    public static final List<Environment> ALL_ENVIRONMENTS;
}
