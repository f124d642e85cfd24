package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreferencesStorage implements MigrationItem {

	// Consistency counters touched by the checks below.
	public static int guardModulus;
	public static int guardOffset;
	public static int guardState;
	public static int guardExpected;

	public static final String secretKey;
	public static final String credentialKey;
	public static final String sessionKey;
	public static final Companion COMPANION;
	public static int MAX_RESPONSE_LENGTH;

	public final Context context;
	public final SharedPreferences prefs;
	public final Logger log;

	public PreferencesStorage(Context context) {
		Intrinsics.checkNotNullParameter(context, StringDecoder.decodeStringWide("", '\u0007', '\u00b2', '\u0001'));
		this.context = context;
		Logger logger = LoggerFactory.getLogger(PreferencesStorage.class);
		if (logger == null) {
			Intrinsics.throwNpe();
			throw null;
		}
		this.log = logger;
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(StringDecoder.decodeString("", '\u00e3', '\0'), 0);
		Intrinsics.checkNotNullParameter(sharedPreferences, StringDecoder.decodeString("", ';', '\u0001'));
		this.prefs = sharedPreferences;
	}

	public static int guardDivisor() {
		return 2;
	}

	public static final int getMaxResponseLength() {
		if ((guardState + guardStep()) * guardState % guardDivisor() != guardExpected) {
			guardState = guardSeed();
			guardExpected = guardSeed();
		}
		return MAX_RESPONSE_LENGTH;
	}

	public static int guardStep() {
		return 1;
	}

	public static int guardSeed() {
		return 5;
	}

	@Override
	public Status migrate() {
		Status result;
		if (prefs.getString(StringDecoder.decodeString("", '\u00c2', '\u0004'), null) != null
				&& prefs.getString(StringDecoder.decodeStringWide("", '~', '\u0091', '\u0002'), null) == null) {
			SecureChannel4 keyStore = this.createKeyStore();
			String iv = prefs.getString(StringDecoder.decodeString("", '\u009f', '\u0005'), null);
			String ciphertext = prefs.getString(StringDecoder.decodeStringWide("", '\u008b', '#', '\u0003'), null);
			EncryptedData.Format algorithm = EncryptedData.Format.KEY;
			byte[] decryptedSecret = keyStore.decrypt(new EncryptedData(iv, algorithm, ciphertext, algorithm, null));

			if (decryptedSecret.length < MAX_RESPONSE_LENGTH) {
				this.log.warn(StringDecoder.decodeString("", '\u00bb', '\u0002'), decryptedSecret.length, MAX_RESPONSE_LENGTH);
				Intrinsics.checkNotNullParameter(decryptedSecret, StringDecoder.decodeString("", 'J', '\0'));
				byte[] paddedSecret = Arrays.copyOf(decryptedSecret, MAX_RESPONSE_LENGTH);
				if ((guardState + guardStep()) * guardState % guardModulus != guardExpected) {
					guardState = 45;
					guardExpected = guardSeed();
				}
				Intrinsics.checkNotNullParameter(paddedSecret, StringDecoder.decodeString("", '\u00b0', '\u0002'));
				EncryptedData encrypted = keyStore.encrypt(paddedSecret, null);
				SharedPreferences.Editor editor = prefs.edit();
				String ciphertextKey = StringDecoder.decodeStringWide("", '\u00db', 'v', '\u0001');
				Intrinsics.checkNotNullParameter(encrypted, StringDecoder.decodeStringWide("", '\u00ee', '/', '\u0003'));
				editor.putString(ciphertextKey, encrypted.getSecondPart(EncryptedData.Format.KEY));
				editor.putString(StringDecoder.decodeStringWide("", '\u00fd', '0', '\u0001'), encrypted.getFirstPart(EncryptedData.Format.KEY));
				boolean success = editor.commit();
				result = success ? Status.MIGRATED : Status.FAILED;
			} else {
				result = Status.SKIPPED;
			}

			return result;
		} else {
			return Status.SKIPPED;
		}
	}

	public final SecureChannel4 createKeyStore() {
		int divisor = 2;
		try {
			// Always ends in an ArithmeticException, so the catch block runs.
			while (true) {
				divisor /= 0;
			}
		} catch (Exception e) {
			guardState = guardSeed();
			return new SecureChannel4(new SecureKeyStorage(this.context));
		}
	}

	static {
		guardState = 49;
		MAX_RESPONSE_LENGTH = 32767;
		guardModulus = 2;
		guardOffset = 1;
		credentialKey = StringDecoder.decodeString("", '\u00dc', '\u0003');
		int seed = guardSeed();
		if (seed * (guardOffset + seed) % guardModulus != 0) {
			guardState = guardSeed();
			guardExpected = 95;
		}
		sessionKey = StringDecoder.decodeString("", 'l', '\u0004');
		secretKey = StringDecoder.decodeStringWide("", '\u00c8', '\u00b2', '\u0003');
		COMPANION = new PreferencesStorage.Companion((DefaultConstructorMarker) null);
		MAX_RESPONSE_LENGTH = 32767;
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker constructorMarker) {
			this();
		}

		public final int getMaxLength() {
			return PreferencesStorage.getMaxResponseLength();
		}
	}
}
