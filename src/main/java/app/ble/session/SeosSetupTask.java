package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupAcknowledge;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSetupTask implements QueueProvider {

    public static final Logger LOG = LoggerFactory.getLogger(SeosSetupTask.class);

    public final Queue<ProtocolKey> pendingCommands;
    public final Environment environment;
    public final ApiClient httpClient;
    public final MobileKeysCallback callback;
    public final String invitationCode;
    public final SessionContext sessionFactory;
    public final ApplicationProperty[] properties;
    public final EndpointStore storage;
    public final SetupEventReporter eventNotifier;
    public ReaderSession readerSession;

    public SeosSetupTask(Queue<ProtocolKey> pendingCommands, Environment environment, ApiClient httpClient,
                         String invitationCode, MobileKeysCallback callback, SessionContext sessionFactory,
                         EventEditor eventSink, EndpointStore storage, ApplicationProperty... properties) {
        this.pendingCommands = pendingCommands;
        this.environment = environment;
        this.httpClient = httpClient;
        this.callback = callback;
        this.invitationCode = invitationCode;
        this.sessionFactory = sessionFactory;
        this.storage = storage;
        this.properties = properties;
        this.eventNotifier = new SetupEventReporter(eventSink);
    }

    // Runs the setup exchange with the server until it sends no further commands.
    @Override
    public TransactionStep getQueue() {
        int iteration = 0;
        try {
            ResponseStatus nextMessage = nextRequest();
            iteration++;
            while (nextMessage.isSuccessful() && nextMessage.hasMessage()) {
                nextMessage = handleResponse(nextMessage, iteration);
                iteration++;
            }

            if (nextMessage.isSuccessful()) {
                final EndpointInfo endpointInfo = fetchEndpointInfo(sessionFactory.getConnection());
                if (endpointInfo != null) {
                    eventNotifier.reportMessage(endpointInfo.getServer());
                    storage.setLastUsed(endpointInfo.getSeosId(), System.currentTimeMillis());
                    storage.setDirectDownloadUrl(endpointInfo.getDirectDownloadURL());
                }
                eventNotifier.reportCompleted();
                return new CallbackDispatcher(callback);
            } else {
                ApiException exception = new ApiException(InternalErrorCode.fromStatusCode(nextMessage.getStatusCode()),
                        StringDecoder.decodeExtended("", '\u00a0', '\u00cd', '\0') + nextMessage.getStatusCode()
                                + StringDecoder.decode("", '\u00d2', '\u0002') + nextMessage.getMessage());
                eventNotifier.reportApiError(exception, iteration);
                return new CallbackDispatcher(callback, exception);
            }
        } catch (ApiSessionException e) {
            return errorResult(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e, iteration);
        } catch (SetupException e) {
            return errorResult(SetupException.getErrorCode(e), e, iteration);
        } catch (Exception e) {
            return errorResult(InternalErrorCode.UNKNOWN_ERROR, e, iteration);
        } finally {
            closeSession(iteration);
        }
    }

    private CallbackDispatcher errorResult(InternalErrorCode code, Exception e, int exchangeCount) {
        final ApiException apiException = new ApiException(code, e);
        eventNotifier.reportApiError(apiException, exchangeCount);
        return new CallbackDispatcher(callback, apiException);
    }

    private void waitPollInterval(SetupCommand command) {
        try {
            Thread.sleep(((PollForMoreData) command).getPollIntervalMillis());
        } catch (InterruptedException e) {
            // ignored
        }
    }

    private void closeSession(int exchangeCount) {
        try {
            if (readerSession != null && readerSession.isSessionOpen()) {
                readerSession.close();
            }
        } catch (Exception e) {
            final ApiException apiException = new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
            eventNotifier.reportApiError(apiException, exchangeCount);
        }
    }

    private String buildUrl(final String invitationCode) {
        return TextFormat.formatPairTagged(environmentUrl(), invitationCode);
    }

    private String environmentUrl() {
        return environment.url();
    }

    private ResponseStatus pollQueuedCommand() throws ApiSessionException {
        final ProtocolKey key = pendingCommands.poll();
        return postAndQueue(key.getKeyId(), key.getAlias(), key.getType());
    }

    private ResponseStatus postAndQueue(String url, String body, ApiClient.HttpMethod httpMethod)
            throws ApiSessionException {
        pendingCommands.add(new ProtocolKey(url, body, httpMethod));
        final ResponseStatus response = httpClient.requestWithBody(url, body, httpMethod);
        pendingCommands.clear();
        return response;
    }

    private SetupAcknowledge processAke(AkeCommand msg, int iteration) {
        if (readerSession == null || !readerSession.isSessionOpen()) {
            readerSession = sessionFactory.getConnection().openReaderSession(SeosConstants.getSeosAppletAid(), false);
        }
        List<String> responses = new ArrayList<>();

        for (String command : msg.getCommands()) {
            ApduResult response = readerSession.process(ApduCommand.parseHexString(command));
            if (!response.isValidStatus()) {
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);
            }

            responses.add(response.toHexString());
        }

        if (!msg.isKeepSession()) {
            closeSession(iteration);
        }

        SetupAcknowledge ack = new SetupAcknowledge();
        ack.setCommandStatus(CommandStatus.OK);
        ack.setResponseApdus(responses);
        return ack;
    }

    private String buildCommandUrl(final String invitationCode, final String commandCode) {
        return TextFormat.formatRecordWithSuffix(environmentUrl(), invitationCode, commandCode,
                sessionFactory.getDataStore().getSessionToken());
    }

    private ResponseStatus nextRequest() throws SetupException, ApiSessionException {
        if (pendingCommands.isEmpty()) {
            return initialRequest();
        }

        return pollQueuedCommand();
    }

    private ResponseStatus handleResponse(ResponseStatus responseStatus, int iteration)
            throws SetupException, ApiSessionException {
        SetupCommand setupCommand = SetupCommandParser.parseCommand(responseStatus.getMessage());

        try {
            SetupAcknowledge ack = dispatchCommand(setupCommand, iteration);
            responseStatus = postAndQueue(
                    buildCommandUrl(invitationCode, setupCommand.getCommandId()),
                    new Gson().toJson(ack), ApiClient.HttpMethod.POST);
            eventNotifier.reportCommand(setupCommand, responseStatus.getStatusCode());
            return responseStatus;
        } catch (ApiException e) {
            ResponseStatus result = postAndQueue(
                    buildCommandUrl(invitationCode, setupCommand.getCommandId()),
                    new Gson().toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED)),
                    ApiClient.HttpMethod.POST);
            eventNotifier.reportSetupResult(setupCommand, e.getErrorCode(), result.getStatusCode());
            throw new SetupException(e.getMessage(), e.getErrorCode());
        }
    }

    private SetupAcknowledge dispatchCommand(SetupCommand command, int iteration) {
        switch (command.getCommandType()) {
            case POLL:
                waitPollInterval(command);
                return new SetupAcknowledge().withCommandStatus(CommandStatus.OK);
            case AKE:
                return processAke((AkeCommand) command, iteration);
            default:
                throw new IllegalArgumentException(StringDecoder.decode("", '\r', '\u0003')
                        + command.getCommandType());
        }
    }

    private ResponseStatus initialRequest() throws ApiSessionException, SetupException {
        if (sessionFactory.getDataStore().getSessionToken() == null) {
            sessionFactory.getDataStore().resetSessionToken();
        }

        Map<EndpointApiProperty, String> properties = EndpointPropertyMapper.buildPropertiesFrom(sessionFactory,
                this.properties);
        final ResponseStatus responseStatus = httpClient.requestWithBody(buildUrl(invitationCode),
                new Gson().toJson(properties), ApiClient.HttpMethod.PUT);
        eventNotifier.reportStatus(responseStatus.getStatusCode());

        if (responseStatus.getStatusCode() == 404 || responseStatus.getStatusCode() == 400) {
            throw new SetupException(StringDecoder.decode("", '\u00a6', '\u0001'),
                    InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }

        return responseStatus;
    }

    private EndpointInfo fetchEndpointInfo(SeosAccessManager accessManager) {
        try {
            final EndpointInfoFetcher infoFetcher = new EndpointInfoFetcher(accessManager, storage, environment);
            return infoFetcher.getEndpointInfo();
        } catch (Exception e) {
            LOG.warn(StringDecoder.decodeExtended("", '\t', '\u008d', '\u0003'), e);
            return null;
        }
    }

    public static class SetupException extends Exception {
        public final InternalErrorCode errorCode;

        public SetupException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public static InternalErrorCode getErrorCode(SetupException e) {
            return e.errorCode;
        }
    }
}
