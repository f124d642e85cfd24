package app.ble.session;

import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyPreferenceWriter {

    public static final Logger logger =
            LoggerFactory.getLogger(KeyPreferenceWriter.class);

    public static boolean saveKeys(StorageCodec decrypter, StorageCodec encrypter, SharedPreferences preferences) {
        logger.debug(StringDecoder.decode("", 'r', '\\', '\u0001'), decrypter.getClass().getSimpleName(), encrypter.getClass().getSimpleName());

        String ts = preferences.getString(StringDecoder.decode("", '\u00d7', '\u00a0', '\u0003'), null);
        String ivKey_ivBs64 = preferences.getString(StringDecoder.decodeCompact("", '\u001c', '\u0001'), null);
        EncryptedData.Format ivKey_payloadBRole = EncryptedData.Format.DATA;
        String data = preferences.getString(StringDecoder.decode("", '\u00f7', '\u00ae', '\u0002'), null);
        EncryptedData.Format dataRole = EncryptedData.Format.DATA;
        EncryptedData decryptedKey = new EncryptedData(ivKey_ivBs64, ivKey_payloadBRole, data, dataRole, ts);
        byte[][] decryptedBytes = decrypter.decryptBlocks(decryptedKey);
        EncryptedData encryptedKey = encrypter.encrypt(decryptedBytes, ts);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(StringDecoder.decode("", '*', '/', '\u0001'), encryptedKey.getFirstPart(EncryptedData.Format.DATA));
        editor.putString(StringDecoder.decode("", '\u00ef', '\u001b', '\0'), encryptedKey.getSecondPart(EncryptedData.Format.DATA));
        editor.putString(StringDecoder.decodeCompact("", '\u0094', '\u0005'), encryptedKey.getKeyAlias());

        String backup = preferences.getString(StringDecoder.decodeCompact("", '\u008a', '\u0005'), null);
        if (backup != null) {
            String backupTs = preferences.getString(StringDecoder.decodeCompact("", '\u00aa', '\u0004'), null);
            byte[] decryptedBackup = decrypter.decryptToBytes(new EncryptedData(backup, EncryptedData.Format.KEY, backupTs, EncryptedData.Format.KEY, ts));
            EncryptedData encryptedBackup = encrypter.encrypt(decryptedBackup, ts);
            editor.putString(StringDecoder.decodeCompact("", '\u00bd', '\u0004'), encryptedBackup.getFirstPart(EncryptedData.Format.KEY));
            editor.putString(StringDecoder.decodeCompact("", 'm', '\u0004'), encryptedBackup.getSecondPart(EncryptedData.Format.KEY));
        }

        boolean status = editor.commit();

        if (status) decrypter.deleteAllKeys();

        return status;
    }
}
