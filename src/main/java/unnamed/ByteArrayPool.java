package unnamed;

public final class ByteArrayPool implements kl<byte[]> {
  @Override
  public String getTag() {
    return "ByteArrayPool";
  }

  /**
   * Returns the array's length, which for bytes is also its size in bytes.
   */
  @Override
  public int a(byte[] data) {
    return data.length;
  }

  @Override
  public int a() {
    return 1;
  }

  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }
}
