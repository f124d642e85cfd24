package app.ble.session;

import android.net.Uri;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkController implements NetworkReaderController {

    public final NetworkParameters networkParameters;

    public final EventBus apiConfig;

    @Override
    public NetworkParameters networkConfiguration() {
        return this.networkParameters;
    }

    public NetworkController(NetworkParameters networkParameters, EventBus apiConfig) {
        Intrinsics.checkNotNullParameter(networkParameters, StringDecoder.decodeStringWide("", '\u0016', '?', '\u0003'));
        Intrinsics.checkNotNullParameter(apiConfig, StringDecoder.decodeStringWide("", '#', 'e', '\u0003'));
        this.networkParameters = networkParameters;
        this.apiConfig = apiConfig;
    }

    @Override
    public void openNetworkReader(Uri readerId) {
        Intrinsics.checkNotNullParameter(readerId, StringDecoder.decodeStringWide("", 'Q', '%', '\u0000'));
        ContextHelper.launchTask(new OpenReaderAction(this, readerId));
    }

    @Override
    public boolean openNetworkReaderSynchronous(Uri readerId) {
        Intrinsics.checkNotNullParameter(readerId, StringDecoder.decodeStringWide("", 'á', 'r', '\u0001'));
        MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(mobileKeysApi, StringDecoder.decodeStringWide("", 'Å', '\u007F', '\u0001'));
        MobileKeys mobileKeys = mobileKeysApi.getMobileKeys();
        Intrinsics.checkNotNullExpressionValue(mobileKeys, StringDecoder.decodeStringWide("", '0', 'Ï', '\u0001'));
        return SessionRunner.transceive(mobileKeys, new ReaderConnection(readerId.getHost() + readerId.getPath() + "" + readerId.getPort(), this.apiConfig),
                new SocketSeosResource(this.networkParameters, readerId, 0, 4, null));
    }
}
