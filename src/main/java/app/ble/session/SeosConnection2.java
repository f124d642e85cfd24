package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SeosConnection2 - wraps SeosFileSystemManager as a secure element connection.
 *
 */
public class SeosConnection2 implements SecureElementConnection {
    public static final Logger logger = LoggerFactory.getLogger(SeosConnection2.class);

    public final SeosFileSystemManager channel;
    public final SecureStore store;
    public final Set<SecureElementListener> listeners;

    public boolean connectionOpen;
    public PageBuffer chunkSource;
    public ApduResult lastResult;

    public SeosConnection2(SeosFileSystemManager channel, SecureStore store) {
        this.listeners = new HashSet<>();
        this.channel = channel;
        this.store = store;
    }

    private void notifyListeners() {
        for (SecureElementListener listener : listeners) {
            listener.onSecureElementChange();
        }
    }

    private void notifyStateChange(boolean committed) {
        if (committed) {
            notifyListeners();
        }
    }

    private void ensureOpen() {
        if (!isConnectionOpen()) {
            logger.warn(StringDecoder.decodeString("", '\u00e9', '\u0001'));
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    private void syncStore() {
        store.refresh();
        notifyListeners();
    }

    private void initChannel() {
        if (!channel.isSelected()) {
            channel.writeFile(CryptoConstants.getSessionKey(), store.getVaultHandle());
            chunkSource = this.channel.getFileSystemInfo();
        }
    }

    public boolean isChannelReady() {
        return channel.isSelected();
    }

    private byte[][] readChunks() {
        byte[][] pages = null;

        // Checks the store, while the pages are read from chunkSource
        if (store != null) {
            short pageCount = chunkSource.getStatusA();
            pages = new byte[pageCount][];
            pages[0] = new byte[512];
            chunkSource.copyFromPage((short) 0, (short) 0, pages[0]);
            for (int i = 1; i < pageCount; i++) {
                pages[i] = new byte[Short.MAX_VALUE];
                chunkSource.copyFromPage((short) i, (short) 0, pages[i]);
            }
        }
        return pages;
    }

    /* ******************************** Interface methods ******************************** */

    @Override
    public void open() {
        synchronized (this) {
            if (isConnectionOpen()) {
                throw new IllegalStateException(StringDecoder.decodeStringWide("", '\u001f', 'L', '\0'));
            }
            logger.debug(StringDecoder.decodeStringWide("", '\u00b9', '\u00e3', '\0'));
            initChannel();
            connectionOpen = true;
        }
    }

    @Override
    public void close() {
        boolean committed;
        synchronized (this) {
            if (!isConnectionOpen()) {
                throw new IllegalStateException(StringDecoder.decodeStringWide("", '\u0086', '\u008e', '\0'));
            }
            logger.debug(StringDecoder.decodeStringWide("", '\u0005', '\u00f6', '\0'));
            this.channel.commitChannel();
            connectionOpen = false;
            committed = store.writeChunks(readChunks());
        }
        notifyStateChange(committed);
    }

    /**
     * Check if the connection is open.
     */
    @Override
    public boolean isConnectionOpen() {
        return connectionOpen;
    }

    /**
     * Returns the name of this endpoint.
     *
     * @return the name of this endpoint
     */
    @Override
    public String getName() {
        return StringDecoder.decodeString("", '\u0086', '\u0003');
    }

    @Override
    public boolean requiresSelectAid() {
        return false;
    }

    @Override
    public ApduResult select(byte[] aid) throws IOException {
        ensureOpen();
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean wipeHceData) throws IOException {
        ensureOpen();
        logger.debug(StringDecoder.decodeStringWide("", '\u00ce', '\u00f2', '\u0002') + wipeHceData);
        this.channel.writeByte(wipeHceData ? (byte) 0x81 : (byte) 0x00);
        lastResult = channel.selectApplet();
        return lastResult;
    }

    @Override
    public ApduResult send(ApduCommand apduCommand) throws IOException {
        ensureOpen();

        if (apduCommand.isSelectAid()) {
            byte[] aidData = apduCommand.getData();
            byte[] seosAid = SeosConstants.getSeosAppletAid();

            if(Arrays.equals(seosAid, aidData)) {
                logger.debug(StringDecoder.decodeString("", '\r', '\u0005'));
                return lastResult;
            } else {
                logger.debug(StringDecoder.decodeString("", 'C', '\u0002'));
                return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
            }
        } else {
            ApduResult response = this.channel.transmit(apduCommand);
            if (logger.isDebugEnabled()) {
                logger.trace(StringDecoder.decodeStringWide("", '\u00d4', '\u009f', '\0'), apduCommand);
                logger.debug(StringDecoder.decodeStringWide("", 'T', 'n', '\u0003'), ApduFormatter.formatCommand(apduCommand));
                logger.trace(StringDecoder.decodeStringWide("", '\u00ef', 'b', '\u0002'), response);
                logger.debug(StringDecoder.decodeString("", 'I', '\u0002'), ApduFormatter.formatResult(response));
            }

            return response;
        }
    }

    @Override
    public void registerListener(SecureElementListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(SecureElementListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean removeVault() {
        syncStore();
        return true;
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters asynchronousUninstallParameters) {
        UninstallResult result = UninstallResult.FAILED;

        try {
            channel.formatFileSystem();
            syncStore();
            result = UninstallResult.OK;
        } catch (IOException e) {
            // failed
        }

        return result;
    }
}
