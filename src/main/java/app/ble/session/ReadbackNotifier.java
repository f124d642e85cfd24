package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackNotifier {
    public static final Logger logger = LoggerFactory.getLogger(ReadbackNotifier.class);
    public final SeosAccessManager context;

    public ReadbackNotifier(SeosAccessManager ctx) {
        context = ctx;
    }

    private void processKeys(List<MobileKey> keys) {
        for (MobileKey key : keys) {
            try {
                String url = key.getReadbackURL();
                if ((url != null) && (url.length() > 0)) {
                    new ReadbackSession(context, key.getExternalId(), key.getIdentifier().value()).runReadback(url);
                }
            } catch (Exception e) {
                logger.warn(StringDecoder.decodeString("", '\u00e9', '\u0001') + key.getIdentifier().value(), e);
            }
        }
    }

    public synchronized void syncReadbacks() {
        try {
            processKeys(new MobileKeyLister(context).listAllKeys());
        } catch (Exception e) {
            logger.warn(StringDecoder.decodeString("", '\u0093', '\u0001'), e);
        }
    }
}
