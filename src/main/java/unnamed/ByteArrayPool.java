/*
 * Adapts plain byte arrays to ArrayAdapterInterface: length is the array length, each element is
 * one byte, and new arrays are allocated by length.
 */
package unnamed;

public final class ByteArrayPool implements ArrayAdapterInterface<byte[]> {
  @Override
  public String getTag() {
    return "ByteArrayPool";
  }

  @Override
  public int getArrayLength(byte[] data) {
    return data.length;
  }

  @Override
  public int getElementSizeInBytes() {
    return 1;
  }

  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }
}
