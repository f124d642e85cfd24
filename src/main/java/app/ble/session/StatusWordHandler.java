package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

import unnamed.an0;
import unnamed.tk0;
import unnamed.un0;
import unnamed.vn0;

public final class StatusWordHandler extends vn0 implements an0<StatusWord, tk0> {
    public final MobileReaderSession owner;
    public StatusWordHandler(MobileReaderSession mobileReaderSession) {
        super(1);
        this.owner = mobileReaderSession;
    }

    @Override
    public final tk0 invoke(StatusWord word) {
        un0.d(word, StringDecoder.decodeExtended("", ',', 'n', '\u0003'));
        Object resolve = MobileReaderSession.getConfig(this.owner).resolve(word);
        if (resolve == null) {
            return null;
        }
        MobileReaderSession.getConfig(this.owner).getResponses().add(resolve);
        return tk0.a;
    }
}
