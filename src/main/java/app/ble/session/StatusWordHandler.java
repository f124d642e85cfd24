package app.ble.session;

import kotlin.jvm.functions.Function1;
import com.assaabloy.seos.access.apdu.StatusWord;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StatusWordHandler extends Lambda<Unit> implements Function1<StatusWord, Unit> {
    public final MobileReaderSession owner;
    public StatusWordHandler(MobileReaderSession mobileReaderSession) {
        super(1);
        this.owner = mobileReaderSession;
    }

    @Override
    public final Unit invoke(StatusWord word) {
        Intrinsics.checkNotNullParameter(word, StringDecoder.decodeExtended("", ',', 'n', '\u0003'));
        Object resolve = MobileReaderSession.getConfig(this.owner).handleStatusWord(word);
        if (resolve == null) {
            return null;
        }
        MobileReaderSession.getConfig(this.owner).getSessionConfig().postEvent(resolve);
        return Unit.INSTANCE;
    }
}
