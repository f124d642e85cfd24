package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

public class OtpReader {

    public final SeosAccessManager sessionOpener;
    public final MobileKey mobileKey;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public OtpReader(final SeosAccessManager sessionOpener, final MobileKey mobileKey) {
        this.sessionOpener = sessionOpener;
        this.mobileKey = mobileKey;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public long readOtpCounter() throws SessionException {
        Session session = null;
        try {

            // Build session parameters
            final SessionParameters sessionParameters = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .build();

            // Open session
            session = sessionOpener.openSession(sessionParameters);

            // Execute command and get the result
            final OtpCounter otpCounter;
            final CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));

            // Check the status of the command
            SecureElementChecker.checkStatus(result, StringDecoder.decodeCompact("", ':', '\0'));

            if (result.hasResponseData()) {
                otpCounter = (OtpCounter) result.responseData();
            } else {
                throw new SecureElementException(StringDecoder.decode("", '\u00d4', '\u0097', '\u0003') + mobileKey);
            }

            return otpCounter.counter();

        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public String readOtpValue() throws SessionException {
        Session session = null;
        try {

            // Build session parameters
            final SessionParameters sessionParameters = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .build();

            // Open session
            session = sessionOpener.openSession(sessionParameters);

            // Execute command and get the result
            final OtpValue otpValue;
            final CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));

            // Check the status of the command
            SecureElementChecker.checkStatus(result, StringDecoder.decodeCompact("", 'O', '\0'));

            if (result.hasResponseData()) {
                otpValue = (OtpValue) result.responseData();
            } else {
                throw new SecureElementException(StringDecoder.decode("", '\u00fb', '\u00df', '\0') + mobileKey);
            }

            return otpValue.formatted();

        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
