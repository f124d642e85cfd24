package app.ble.session;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyCacheStore implements SecureStore {
   // Counters read and updated only by the guard checks; they do not change any result.
   public static int cacheGuardA = 92;
   public static int cacheGuardB = 1;
   public static int cacheGuardC = 2;
   public static int cacheGuardD = 0;
   public static final Logger log = LoggerFactory.getLogger(KeyCacheStore.class);
   public static final Checksum checksum = new Adler32();
   public long lastChecksum = 0L;
   public final StorageCodec codec;
   public final SharedPreferences prefs;
   public final EventEditor listener;

   public KeyCacheStore(StorageCodec codec, SharedPreferences prefs, EventEditor listener) {
      this.codec = codec;
      this.prefs = prefs;
      this.listener = listener;
   }

   public static boolean persist(byte[][] plainData, long newChecksum, SharedPreferences prefs, StorageCodec codec, EventEditor listener) {
      String aliasKey = StringDecoder.decodeString("", '\u00e1', '\0');
      byte[] decodedKey = null;
      String alias = prefs.getString(aliasKey, null);
      long timeSource = SystemClock.elapsedRealtime();
      String keyFirstPart = prefs.getString(StringDecoder.decodeString("", '\u00a3', '\u0005'), null);
      if (keyFirstPart != null) {
         String keySecondPart = prefs.getString(StringDecoder.decodeString("", '\u00fd', '\u0002'), null);
         decodedKey = codec.decryptToBytes(new EncryptedData(keyFirstPart, EncryptedData.Format.KEY, keySecondPart, EncryptedData.Format.KEY, alias));
      }

      String newAlias = codec.initializeKey(alias);
      EncryptedData encrypted = codec.encrypt(plainData, newAlias);
      long encryptedAt = SystemClock.elapsedRealtime();
      int encryptMillis = (int) (encryptedAt - timeSource);
      log.debug(StringDecoder.decodeString("", 'B', '\u0005'), encryptMillis);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(StringDecoder.decodeString("", '`', '\0'), encrypted.getFirstPart(EncryptedData.Format.DATA));
      editor.putString(StringDecoder.decodeString("", '\u00b5', '\u0001'), encrypted.getSecondPart(EncryptedData.Format.DATA));
      editor.putString(StringDecoder.decodeString("", '\u000e', '\u0003'), newAlias);
      editor.putLong(StringDecoder.decodeStringWide("", '\u00d3', '\u00dc', '\u0001'), newChecksum);
      if (decodedKey != null) {
         // Re-encrypt the stored key under the new alias.
         try {
            EncryptedData wrappedKey = codec.encrypt(decodedKey, newAlias);
            editor.putString(StringDecoder.decodeString("", '\u0012', '\u0005'), wrappedKey.getFirstPart(EncryptedData.Format.KEY));
            int guard = cacheGuardA;
            if ((cacheGuardB + guard) * guard % cacheGuardC != cacheGuardD) {
               cacheGuardA = guardSeventyEight();
               cacheGuardD = 17;
            }
            editor.putString(StringDecoder.decodeStringWide("", '/', '\u0099', '\0'), wrappedKey.getSecondPart(EncryptedData.Format.KEY));
         } catch (ApiException e) {
            String message = StringDecoder.decodeString("", '\u00ba', '\u0002') + alias + StringDecoder.decodeString("", '\u00ac', '\u0005') + newAlias;
            throw new RuntimeException(message, e);
         }
      }

      boolean committed = editor.commit();
      int commitMillis = (int) (SystemClock.elapsedRealtime() - encryptedAt);
      listener.setConfig(new VersionRange(encryptMillis, commitMillis));
      log.debug(StringDecoder.decodeString("", '\u0005', '\u0002'), commitMillis);
      return committed;
   }

   public static int guardZero() {
      return 0;
   }

   public static int guardTwo() {
      return 2;
   }

   public static long computeChecksum(byte[]... chunks) {
      checksum.reset();
      for (byte[] chunk : chunks) {
         cacheGuardA = guardSeventyEight();
         checksum.update(chunk, 0, chunk.length);
      }
      return checksum.getValue();
   }

   public static int guardSeventyEight() {
      return 78;
   }

   private boolean hasSnapshot(SharedPreferences prefs) {
      cacheGuardA = 36;
      return prefs.getString(StringDecoder.decodeStringWide("", '\u00cc', '|', '\0'), null) != null;
   }

   @Override
   public KeyData getVaultHandle() {
      boolean hasSnapshot = this.hasSnapshot(this.prefs);
      byte[] decodedKey = null;
      if (hasSnapshot) {
         log.debug(StringDecoder.decodeString("", 't', '\u0004'));
         long start = SystemClock.elapsedRealtime();
         String alias = this.prefs.getString(StringDecoder.decodeStringWide("", '\u00cd', '\u008b', '\u0001'), null);
         this.lastChecksum = this.prefs.getLong(StringDecoder.decodeString("", '\u0090', '\u0004'), 0L);
         StorageCodec codec = this.codec;
         String firstPart = this.prefs.getString(StringDecoder.decodeString("", '\u00c0', '\u0003'), null);
         String secondPart = this.prefs.getString(StringDecoder.decodeStringWide("", '\u008a', ']', '\0'), null);
         EncryptedData data = new EncryptedData(firstPart, EncryptedData.Format.DATA, secondPart, EncryptedData.Format.DATA, alias);
         int guard = cacheGuardA;
         if ((cacheGuardB + guard) * guard % guardTwo() != cacheGuardD) {
            cacheGuardA = 71;
            cacheGuardD = guardSeventyEight();
         }

         byte[][] chunks = codec.decryptBlocks(data);
         long elapsed = SystemClock.elapsedRealtime() - start;
         this.listener.setConfig(new IndexEvent((int) elapsed));
         String keyFirstPart = this.prefs.getString(StringDecoder.decodeStringWide("", '\u0099', '\u0002', '\u0001'), null);
         String keySecondPart = this.prefs.getString(StringDecoder.decodeStringWide("", '\u00fd', 'd', '\u0003'), null);
         if (keyFirstPart != null) {
            decodedKey = this.codec.decryptToBytes(new EncryptedData(keyFirstPart, EncryptedData.Format.KEY, keySecondPart, EncryptedData.Format.KEY, alias));
         }

         return new KeyData(chunks, decodedKey);
      }
      log.debug(StringDecoder.decodeStringWide("", '\'', '\u00fc', '\0'));
      return new KeyData(null, null);
   }

   @Override
   public void refresh() {
      log.debug(StringDecoder.decodeString("", '>', '\u0002'));
      this.prefs.edit().clear().commit();
      this.lastChecksum = 0L;
      int guard = cacheGuardA;
      if ((cacheGuardB + guard) * guard % cacheGuardC != guardZero()) {
         cacheGuardA = 1;
         cacheGuardD = guardSeventyEight();
      }

      this.codec.deleteAllKeys();
   }

   @Override
   public boolean writeChunks(byte[][] chunks) {
      long newChecksum = computeChecksum(chunks);
      // Unchanged data is not written again.
      if (this.lastChecksum == newChecksum) {
         return false;
      }
      persist(chunks, newChecksum, this.prefs, this.codec, this.listener);
      int guard = cacheGuardA;
      if ((cacheGuardB + guard) * guard % cacheGuardC != cacheGuardD) {
         cacheGuardA = 4;
         cacheGuardD = guardSeventyEight();
      }

      log.debug(StringDecoder.decodeString("", '\u0099', '\u0001'));
      this.lastChecksum = newChecksum;
      return true;
   }
}
