package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackSession {

    public ApiClient apiClient = new HttpTransport();

    public final SeosAccessManager session;
    public final String sessionId;
    public final String readerId;

    public ReadbackSession(final SeosAccessManager session, final String sessionId, final String readerId) {
        this.session = session;
        this.sessionId = sessionId;
        this.readerId = readerId;
    }

    private List<String> processApdus(ReaderSession session, List<String> apdus) {
        ApduResult result;
        List<String> readbackReplies = new ArrayList<>(apdus.size());
        for (String apdu : apdus) {
            result = session.process(ApduCommand.parseHexString(apdu));
            String apduResult = result.toHexString();
            readbackReplies.add(apduResult);
            while (result.isMoreDataStatus()) {
                result = session.process(SeosApduFactory.getResponseCommand(result.status()));
                readbackReplies.add(result.toHexString());
            }
            if (!result.isValidStatus()) {
                return readbackReplies;
            }

        }
        return readbackReplies;
    }

    public void setApiClient(ApiClient client) {
        apiClient = client;
    }

    public void runReadback(String readbackUrl) throws ApiSessionException {

        ReaderSession readerSession = null;
        try {
            // Send open request
            String json = new Gson().toJson(new Open(sessionId, readerId));
            ResponseStatus responseStatus = apiClient.requestWithBody(readbackUrl, json, ApiClient.HttpMethod.OPEN);

            if (!responseStatus.isSuccessful()) {
                throw new StorageException(StringDecoder.decodeString("", '$', '\u0002') + responseStatus.getStatusCode());
            }

            // Convert response message to Apdu object
            Apdus apdus = new Gson().fromJson(responseStatus.getMessage(), Apdus.class);

            // Check for empty successful response
            if (apdus.getReadbackApdus().isEmpty()) {
                return;
            }

            readerSession = session.openReaderSession(SeosConstants.getSeosAppletAid(), false);

            // Loop process readback APDUs and send
            while (!apdus.getReadbackApdus().isEmpty()) {

                // Call SE to process readback APDUs
                List<String> readbackReplies = processApdus(readerSession, apdus.getReadbackApdus());

                // Send the replies back
                json = new Gson().toJson(new Apdus(apdus.getSessionId(), readbackReplies));

                responseStatus = apiClient.requestWithBody(readbackUrl, json, ApiClient.HttpMethod.READBACK);

                if (!responseStatus.isSuccessful()) {
                    throw new StorageException(StringDecoder.decodeString("", 'M', '\u0002') + responseStatus.getStatusCode());
                }

                // Update Apdus ready for next loop iteration.
                apdus = new Gson().fromJson(responseStatus.getMessage(), Apdus.class);
            }
        } finally {
            if (readerSession != null) {
                readerSession.close();
            }
        }
    }
}
