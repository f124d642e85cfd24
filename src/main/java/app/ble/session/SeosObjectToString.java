package app.ble.session;

import kotlin.jvm.functions.Function1;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SeosObjectToString extends Lambda<String> implements Function1<SeosObject, String> {
    public static final SeosObjectToString INSTANCE = new SeosObjectToString();

    public SeosObjectToString() {
        super(1);
    }

    @Override
    public final String invoke(SeosObject seosObject) {
        Intrinsics.checkNotNullParameter(seosObject, StringDecoder.decode("", '\n', '\u0001'));
        String result;
        if (seosObject instanceof Oid) {
            result = ApduFormatter.formatOid(ApduFormatter.INSTANCE, (Oid) seosObject);
        } else {
            ApduFormatter.getLogger(ApduFormatter.INSTANCE)
                    .warn(StringDecoder.decode("", '4', '\u0005') + ContractsKt.typeName(seosObject));
            result = null;
        }
        return result;
    }
}
