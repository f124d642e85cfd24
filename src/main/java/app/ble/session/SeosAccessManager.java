package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosAccessManager {

	public static final Logger log = LoggerFactory.getLogger(SeosAccessManager.class);
	public static final int DEFAULT_RETRIES = 20;
	public static final int DEFAULT_RETRY_DELAY_MS = 2000;

	public final SeosConnection seosConnection;
	public int retryCount = DEFAULT_RETRIES;
	public int retryDelayMs = DEFAULT_RETRY_DELAY_MS;
	public Performer connectionGuard;
	public final SecureElementConnection secureElement;

	public SeosAccessManager(SecureElementConnection secureElement, Performer connectionGuard) {
		this.secureElement = secureElement;
		this.seosConnection = new SeosConnection(secureElement);
		this.connectionGuard = connectionGuard;
	}

	public boolean deleteVault() {
		return secureElement.removeVault();
	}

	public void setRetryPolicy(int retries, int retryDelayMs) {
		this.retryCount = retries;
		this.retryDelayMs = retryDelayMs;
	}

	public byte[] getAppletAid() {
		return SeosConstants.getSeosAppletAid();
	}

	public SecureElementConnection.UninstallResult uninstallApplet(AsynchronousUninstallParameters params) {
		connectionGuard.perform();

		try {
			SecureElementConnection.UninstallResult result = secureElement.uninstall(params);
			return result;
		} catch (Exception e) {
			log.error(StringDecoder.decodeString("", '\u00b3', '\u0005'), e);
			return SecureElementConnection.UninstallResult.FAILED;
		}
	}


	public Session openSession(SessionParameters parameters) throws SessionException {
		connectionGuard.perform();

		waitForConnection(secureElement, retryDelayMs, retryCount);
		try {
			secureElement.select(SeosConstants.getSeosAppletAid(), false);
			return new GuardedSession(
					secureElement,
					seosConnection.establishSession(parameters)
			);
		} catch (IOException e) {
			throw new SecureElementConnectionException(StringDecoder.decodeString("", 'j', '\u0002'), e);
		}
	}



	public ReaderSession openReaderSession(final byte[] resourceUri, boolean openInWifiNetwork) {
		connectionGuard.perform();

		waitForConnection(secureElement, retryDelayMs, retryCount);
		try {
			return new SecureElementSession(secureElement, resourceUri, openInWifiNetwork);
		} catch (IOException e) {
			throw new SecureElementConnectionException(StringDecoder.decodeString("", '\u00c9', '\u0003'), e);
		}
	}



	public OfflineScriptResult executeOfflineScript(ApduCommandList offlineScript) {
		connectionGuard.perform();

		waitForConnection(secureElement, retryDelayMs, retryCount);

		List<ApduResult> commandResults;
		try {
			secureElement.select(getAppletAid(), false);
			SeosOfflineScriptExecutor executor = new SeosOfflineScriptExecutor(secureElement);
			commandResults = executor.execute(offlineScript.getCommands());
		} catch (IOException e) {
			throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e,
					StringDecoder.decodeStringWide("", '\u0010', '\u00e3', '\u0002'));
		} finally {
			secureElement.close();
		}

		return new OfflineScriptResult(commandResults);
	}

	// Polls until the connection is free and opens it; gives up with SDK_BUSY once the wait time is used up.
	public void waitForConnection(SecureElementConnection localConnection, int waitTimeMs, int pollIntervalMs) {
		do {
			synchronized (localConnection) {
				if (!localConnection.isConnectionOpen()) {
					localConnection.open();
					return;
				}
			}
			try {
				log.debug(StringDecoder.decodeString("", '^', '\u0003'));
				Thread.sleep(pollIntervalMs);
			} catch (InterruptedException e) {
				log.warn(StringDecoder.decodeString("", '\u000f', '\u0001'), e);
			}
			waitTimeMs -= pollIntervalMs;
		} while (waitTimeMs > 0);
		throw new ApiException(InternalErrorCode.SDK_BUSY, StringDecoder.decodeString("", 'O', '\u0002'));
	}

}
