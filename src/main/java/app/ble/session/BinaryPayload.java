package app.ble.session;

public class BinaryPayload implements BytesProvider {
   public byte[] data;

   @Override
   public byte[] getBytes() {
      return this.data;
   }

   public BinaryPayload(byte[] data) {
      this.data = data;
   }
}
