package app.ble.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderEotHandler extends AbstractDeviceSession {

  public static final Logger LOG4 = LoggerFactory.getLogger(ReaderEotHandler.class);

  public ReaderEotHandler(
      GattEventListener eventListener,
      Fragmenter fragmenter,
      ProfileProvider profileProvider,
      TaskExecutor sessionTimer,
      ConnectionOptions connectionOptions,
      ResponseAssembler messenger,
      ChunkCursor chunkCursor,
      ScanLogger commandLock
  ) {
    super(eventListener, fragmenter, profileProvider, sessionTimer, connectionOptions, messenger,
        chunkCursor, commandLock);
  }

  @Override
  public void onEncryptedResponse(byte[] received, byte[] sent) {
    final short statusWord = (short) getMessenger().getStatus();
    final ApduResponse apduResponse = ApduResponse.fromStatusWord(statusWord);
    apduResponse.setData((getConfig().getEotPayload()));

    if (apduResponse.getStatus() == 1) {
      getLink().onConnected();
    } else {
      getLink().onError(getMessenger().getStatus());
    }
    getChunkCursor().loadCommand(apduResponse, getFragmenter());
  }

  @Override
  public void onResponseChunk(Frame frame) {
    if (frame.hasMoreChunks()) {
      getTimeouts().restartTimeout();
    }
  }

  @Override
  public void onSessionStart() {
    var response = new ApduResponse((byte) 4);
    getChunkCursor().loadCommand(response, getFragmenter());
  }

  @Override
  public boolean isAuthenticated() {
    return true;
  }

  @Override
  public void onSessionStop() {
    LOG4.info(StringDecoder.decodeStringWide("", '\u0080', '\u00db', '\u0003'));
  }
}
