package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

public class SetupEventReporter {
    public int akeCount = 0;
    public final EventEditor eventSink;
    public int setupPollCount = 0;

    private InternalErrorCode defaultErrorCode(InternalErrorCode errorCode) {
        return errorCode != null ? errorCode : InternalErrorCode.UNKNOWN_ERROR;
    }

    public SetupEventReporter(EventEditor eventSink2) {
        eventSink = eventSink2;
    }

    public void reportSetupResult(SetupCommand setupCommand, InternalErrorCode errorCode, int statusWord) {

        InternalErrorCode errorCode2 = defaultErrorCode(errorCode);
        switch (setupCommand.getCommandType()) {
            case CDM:
                EventEditor eventSink2 = eventSink;
                eventSink2.setConfig(new ErrorEvent(statusWord, errorCode2));
                return;
            case PERSONALIZE:
                eventSink.setConfig(new PersonalizeEvent(statusWord, errorCode2, setupPollCount));
                return;
            case AKE:
                int i2 = akeCount + 1;
                akeCount = i2;
                EventEditor eventSink3 = eventSink;
                eventSink3.setConfig(new ErrorResponse(statusWord, i2, errorCode2));
                return;
            case POLL:
                setupPollCount++;
                return;

        }
    }


    public void reportApiError(ApiException e, int statusWord) {
        EventEditor eventSink2 = eventSink;
        eventSink2.setConfig(new ErrorDetailsEvent(e, Integer.valueOf(statusWord)));
    }

    public void reportErrorCode(int errorCode, InternalErrorCode errorCode2) {
        eventSink.setConfig(new ErrorCodeEvent(errorCode, defaultErrorCode(errorCode2)));
    }

    public void reportCommand(SetupCommand setupCommand, int statusWord) {

        switch (setupCommand.getCommandType()) {
            case CDM:
                EventEditor eventSink2 = eventSink;
                eventSink2.setConfig(new ErrorEvent(statusWord));
                return;
            case POLL:
                setupPollCount++;
                return;
            case PERSONALIZE:
                eventSink.setConfig(new PersonalizeEvent(statusWord, setupPollCount));
                return;
            case AKE:
                int i2 = akeCount + 1;
                akeCount = i2;
                EventEditor eventSink3 = eventSink;
                eventSink3.setConfig(new ErrorResponse(statusWord, i2));
                return;
        }
    }

    public void reportCompleted() {
        eventSink.setConfig(new CompletedEvent());
    }

    public void reportStatus(int statusWord) {
        eventSink.setConfig(new ErrorCodeEvent(statusWord));
    }

    public void reportMessage(String message) {
        eventSink.removeProperty(message);
    }
}
