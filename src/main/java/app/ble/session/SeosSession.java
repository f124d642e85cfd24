package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

import java.util.Collections;

public abstract class SeosSession extends ServerTransaction {
    public final String appId;
    public final EventEditor listener;
    public final SeosAccessManager secureElement;
    public final String sessionId;
    public final EndpointStore store;

    public SeosSession(String str, String str2, EndpointStore readerConfig, ApiClient apiClient, SeosAccessManager secureElementAccess, MobileKeysCallback mobileKeysCallback, EventEditor eventSink) {
        super(apiClient, mobileKeysCallback);
        this.appId = str;
        this.sessionId = str2;
        this.store = readerConfig;
        this.secureElement = secureElementAccess;
        this.listener = eventSink;
    }

    @Override
    public abstract ResponseStatus startStep(ApiClient apiClient) throws ApiSessionException;


    private void sleepMillis(long j) {
        try {
            Thread.sleep(j);
        } catch (InterruptedException unused) {
        }
    }

    private void dispatchCommandType(SeosCommandType type) {
        switch (type) {
            case ISSUE:
                this.listener.setConfig(new IssueCommand());
                break;
            case REVOKE:
                this.listener.setConfig(new RevokeCommand());
                break;
            case UPDATE:
                this.listener.setConfig(new UpdateCommand());
                break;
            default:
                break;
        }
    }

    private String resolveCommandId(String command) {
        return TextFormat.formatRecordOptional(this.appId, this.sessionId, command, this.store.getSessionToken());
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void runTransactionStep() {
        this.store.setLastUsed(sessionId, System.currentTimeMillis());
    }

    public String getStoredKey() {
        return this.store.getSessionToken();
    }

    public String getAppId() {
        return this.appId;
    }

    @Override
    public ServerTransaction.KeyValue parseStep(String str) throws ServerTransaction.TransactionException {
        SeosCommand command = new Gson().fromJson(str, SeosCommand.class);
        notifyProgress(ProgressType.fromCommandType(command.getSeosCommandType()));
        String commandId = resolveCommandId(command.getCommandId());
        if (command.getSeosCommandType() == SeosCommandType.POLL) {
            sleepMillis(command.getPollIntervalMillis());
            return new ServerTransaction.KeyValue(new Gson().toJson(new SeosAcknowledgement().withCommandStatus(CommandStatus.OK).withResponseApdus(Collections.emptyList())), commandId);
        }
        SeosAcknowledgement withCommandStatus = new SeosAcknowledgement().withCommandStatus(CommandStatus.OK).withResponseApdus(this.secureElement.executeOfflineScript(ApduCommandList.fromHexStrings(command.getSnmpApdus())).getResponseApdus());
        SecureElementConnection.UninstallResult uninstallResult = SecureElementConnection.UninstallResult.OK;
        if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
            uninstallResult = this.secureElement.uninstallApplet(new AsynchronousUninstallParameters(commandId, new Gson().toJson(withCommandStatus)));
            if (uninstallResult == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
                throw new ServerTransaction.TransactionException(StringDecoder.decodeString("", '\u0081', '\u0005'), null);
            } else if (uninstallResult != SecureElementConnection.UninstallResult.OK) {
                withCommandStatus.setCommandStatus(CommandStatus.FAILED);
            }
        }
        dispatchCommandType(command.getSeosCommandType());
        return new ServerTransaction.KeyValue(new Gson().toJson(withCommandStatus), commandId);
    }
}
