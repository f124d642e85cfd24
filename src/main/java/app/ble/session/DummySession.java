/*
 * Session that passes all its collaborators unchanged to AbstractDeviceSession and adds no
 * behaviour of its own: start, encrypted responses and response chunks are ignored, stop only
 * resets the timeouts, and it never reports itself as authenticated.
 */
package app.ble.session;

public class DummySession extends AbstractDeviceSession {
  public DummySession(
      GattEventListener timeouts,
      Fragmenter fragmenter,
      ProfileProvider profile,
      TaskExecutor handler,
      ConnectionOptions connectionOptions,
      ResponseAssembler assembler,
      ChunkCursor chunkCursor,
      ScanLogger scanLogger) {
    super(timeouts, fragmenter, profile, handler, connectionOptions, assembler, chunkCursor,
        scanLogger);
  }

  @Override
  public void onSessionStart() {

  }

  @Override
  public void onSessionStop() {
    getTimeouts().resetAll();
  }

  @Override
  public void onEncryptedResponse(byte[] bleData, byte[] payload) {

  }

  @Override
  public void onResponseChunk(Frame frame) {

  }

  @Override
  public boolean isAuthenticated() {
    return false;
  }
}
