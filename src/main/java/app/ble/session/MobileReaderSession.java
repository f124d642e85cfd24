package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class MobileReaderSession implements ReaderSession {
  public static final KProperty[] $$delegatedProperties;
  public final StatusWordCallback config;
  public final Lazy lazySessionCore$delegate;
  public final ConnectionTracker keyHolder;

  static {
    PropertyReference1Impl propertyReference1Impl =
        new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MobileReaderSession.class),
            StringDecoder.decodeString("", '\u00a6', '\0'),
            StringDecoder.decodeString("", '\u0007', '\u0002'));
    Reflection.property1(propertyReference1Impl);
    $$delegatedProperties = new KProperty[] { propertyReference1Impl };
  }

  public static final StatusWordCallback getConfig(MobileReaderSession mobileReaderSession) {
    return mobileReaderSession.config;
  }

  @Override
  public boolean isSessionOpen() {
    return getSessionCore().isReady();
  }

  private final ApduChannel getSessionCore() {
    Lazy lazy = this.lazySessionCore$delegate;
    KProperty kProperty = $$delegatedProperties[0];
    return (ApduChannel) lazy.getValue();
  }

  public MobileReaderSession(MobileKeys mobileKeys, StatusWordCallback config) {
    Intrinsics.checkNotNullParameter(mobileKeys, StringDecoder.decodeStringWide("", '\u00d3', '\u00ca', '\0'));
    Intrinsics.checkNotNullParameter(config, StringDecoder.decodeStringWide("", '\u001c', '\u0087', '\u0003'));
    this.config = config;
    this.lazySessionCore$delegate = LazyKt.lazy(new SessionCoreFactory(mobileKeys));
    EventEditor response = ((ResponseProvider) mobileKeys).getResponse();
    Intrinsics.checkNotNullExpressionValue(response,
        StringDecoder.decodeString("", '\u008f', '\u0001'));
    this.keyHolder = new ConnectionTracker(response);
    Object statusPayload = this.config.getStatusPayload();
    if (statusPayload != null) {
      this.keyHolder.resetConnection();
      this.config.getSessionConfig().postEvent(statusPayload);
    }
  }

  @Override
  public void close() {
    this.config.getLogger().debug(
        StringDecoder.decodeStringWide("", '\u000b', '$', '\u0002'));
    getSessionCore().close();
    Object statusResult = this.config.getStatusResult();
    if (statusResult != null) {
      this.config.setEnvelope(this.keyHolder);
      this.config.getSessionConfig().postEvent(statusResult);
    }
  }

  @Override
  public ApduResult process(ApduCommand apduCommand) {
    ApduResult apduResult;
    Intrinsics.checkNotNullParameter(apduCommand, StringDecoder.decodeString("", '\u0080', '\u0005'));
    StatusWordHandler handler =
        new StatusWordHandler(this);
    try {
      ApduChannel sessionCore = getSessionCore();
      byte[] commandBytes = apduCommand.toBytes();
      Intrinsics.checkNotNullExpressionValue(commandBytes, StringDecoder.decodeStringWide("", '\u00fc', '\u0005', '\u0003'));
      ApduChannel.Exchange exchange = sessionCore.transmit(commandBytes);
      StatusWord statusWord = exchange.getStatusWord();
      if (!Intrinsics.areEqual(statusWord, StatusWord.NO_ERROR)) {
        Intrinsics.checkNotNullExpressionValue(statusWord, StringDecoder.decodeStringWide("", '\u0005', '\n', '\u0002'));
        handler.invoke(statusWord);
      }
      apduResult = new ApduResult(exchange.getData());
    } catch (Exception e) {
      // Failures are answered with the exception's status word, or FILE_NOT_FOUND when it has none
      StatusWord status = e instanceof StatusWordException ? ((StatusWordException) e).getStatus() : null;
      byte[] bytes = (status != null ? status : StatusWord.FILE_NOT_FOUND).toBytes();
      this.config.getLogger().error(StringDecoder.decodeStringWide("", '\u008a', '\u00c6', '\u0002'), e);
      if (status == null) {
        status = StatusWord.UNKNOWN;
        Intrinsics.checkNotNullExpressionValue(status, StringDecoder.decodeString("", 'b', '\0'));
      }
      handler.invoke(status);
      apduResult = new ApduResult(bytes);
    }
    return apduResult;
  }
}
