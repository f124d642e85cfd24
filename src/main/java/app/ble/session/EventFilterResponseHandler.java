package app.ble.session;

import kotlin.jvm.functions.Function1;
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EventFilterResponseHandler extends Lambda implements Function1 {
    public final RemoteEventFilter manager;

    public EventFilterResponseHandler(RemoteEventFilter manager) {
        super(1);
        this.manager = manager;
    }

    public final void onResponse(ResponseStatus responseStatus) {
        Intrinsics.checkNotNullParameter(responseStatus, EncodedStrings.decodeString("", 'N', (char) 5));
        if (responseStatus.isSuccessful()) {
            RemoteEventFilter target = this.manager;
            Object fromJson = new Gson().fromJson(responseStatus.getMessage(), ValidEventFilter.class);
            Intrinsics.checkNotNullExpressionValue(fromJson, EncodedStrings.decodeStringWide("", 'Ü', 'ú', '\u0000'));
            RemoteEventFilter.setEventFilter(target, (ValidEventFilter) fromJson);
            RemoteEventFilter.getPreferences(this.manager).edit().putStringSet(EncodedStrings.decodeStringWide("", ':', '\u008c', (char) 3), RemoteEventFilter.getEventFilter(this.manager).getEvents()).apply();
        }
    }

    @Override
    public Object invoke(Object obj) {
        onResponse((ResponseStatus) obj);
        return Unit.INSTANCE;
    }
}
