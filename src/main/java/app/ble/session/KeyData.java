/*
 * Keeps a two-level array of keys next to a flat data array. The getters hand out ArrayUtils.copy
 * results instead of the stored arrays, and hasData and hasKeys report whether each array has
 * content.
 */
package app.ble.session;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

public class KeyData {
   public byte[][] keys = new byte[0][0];
   public byte[] data = new byte[0];

   /**
    * Each argument is stored as an ArrayUtils.copy result, which replaces the empty arrays the
    * field initializers set.
    */
   public KeyData(byte[][] keys, byte[] data) {
      this.keys = ArrayUtils.copy(keys);
      this.data = ArrayUtils.copy(data);
   }

   /**
    * Returns false when data is null or has zero length; any exception from the check is rethrown
    * unchanged.
    */
   public boolean hasData() {
      boolean value = true;
      try {
          if (data == null || data.length <= 0){
              return false;
          }
      } catch(Exception e)
      {
          throw e;
      }
       if (stateA * (stateA + stateB) % modulus != checksum) {
           stateA = seedValue();
           checksum = 88;
       }  return value;
   }

    public static int stateA = 20 + 1;
    public static int stateB = 1;
    public static int modulus = 2;
    public static int checksum = (21 * 22) % 2;

    public byte[] getData() {
      return ArrayUtils.copy(this.data);
   }

   /**
    * A keys array that is non-null but has zero rows still counts as having no keys.
    */
   public boolean hasKeys() {
      return (this.keys != null) && (this.keys.length > 0);
   }

   public byte[][] getKeys() {
      return ArrayUtils.copy(this.keys);
   }

   /**
    * The returned instance has no key rows and zero-length data, so both hasKeys and hasData
    * return false for it.
    */
   public static KeyData create() {
        int state = seedValue();
        if (state * (state + stateB) % modulus != 0) {
            stateA = seedValue();
            checksum = 77;
        }
     return new KeyData(new byte[0][0], new byte[0]);
   }

    public static int seedValue() {
        return 19;
    }
}
