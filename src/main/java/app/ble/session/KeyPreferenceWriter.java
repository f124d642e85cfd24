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
        EncryptedData.KeyRole ivKey_payloadBRole = EncryptedData.KeyRole.PRIMARY;
        String data = preferences.getString(StringDecoder.decode("", '\u00f7', '\u00ae', '\u0002'), null);
        EncryptedData.KeyRole dataRole = EncryptedData.KeyRole.PRIMARY;
        EncryptedData decryptedKey = new EncryptedData(ivKey_ivBs64, ivKey_payloadBRole, data, dataRole, ts);
        byte[] decryptedBytes = decrypter.decryptBlocks(decryptedKey);
        EncryptedData encryptedKey = encrypter.encrypt(decryptedBytes, ts);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(StringDecoder.decode("", '*', '/', '\u0001'), encryptedKey.keyValue(EncryptedData.KeyRole.PRIMARY));
        editor.putString(StringDecoder.decode("", '\u00ef', '\u001b', '\0'), encryptedKey.ivValue(EncryptedData.KeyRole.PRIMARY));
        editor.putString(StringDecoder.decodeCompact("", '\u0094', '\u0005'), encryptedKey.payload());

        String backup = preferences.getString(StringDecoder.decodeCompact("", '\u008a', '\u0005'), null);
        if (backup != null) {
            String backupTs = preferences.getString(StringDecoder.decodeCompact("", '\u00aa', '\u0004'), null);
            byte[] decryptedBackup = decrypter.decryptToBytes(new EncryptedData(backup, EncryptedData.KeyRole.SECONDARY, backupTs, EncryptedData.KeyRole.SECONDARY, ts));
            EncryptedData encryptedBackup = encrypter.encryptWithKey(decryptedBackup, ts);
            editor.putString(StringDecoder.decodeCompact("", '\u00bd', '\u0004'), encryptedBackup.payloadBackup());
            editor.putString(StringDecoder.decodeCompact("", 'm', '\u0004'), encryptedBackup.ivBackup());
        }

        boolean status = editor.commit();

        decrypter.wipe();

        return status;
    }
}
