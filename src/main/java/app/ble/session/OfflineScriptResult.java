package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.ArrayList;
import java.util.List;

/** The answers of the secure element to an offline script, as the hex strings the server is sent. */
public class OfflineScriptResult {
    public final List<ApduResult> results;

    public OfflineScriptResult(List<ApduResult> results) {
        this.results = results;
    }

    public List<String> getResponseApdus() {
        List<String> apdus = new ArrayList<>(results.size());
        for (ApduResult result : results) {
            apdus.add(result.toHexString());
        }
        return apdus;
    }
}
