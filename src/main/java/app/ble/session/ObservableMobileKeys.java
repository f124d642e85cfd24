package app.ble.session;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observable, caching subclass of {@link MobileKeysImpl}.
 */
public class ObservableMobileKeys extends MobileKeysImpl
    implements SecureElementListener, SharedPreferences.OnSharedPreferenceChangeListener {
  public static final Logger LOG5 = LoggerFactory.getLogger(ObservableMobileKeys.class);

  public final Set<MobileKeysListener> listeners = new HashSet<>();
  public final EndpointStore dataStore;
  public final Executor executor;

  public EndpointInfo endpointInfo;
  public List<MobileKey> mobileKeys;

  public ObservableMobileKeys(
      SeosAccessManager readerConnection,
      KeyManager keyManager,
      ApiConfiguration apiConfiguration,
      Queue<ProtocolKey> keyQueue,
      EventEditor apduResponse,
      EndpointStore dataStore,
      NetworkMonitor networkMonitor,
      SessionFactory connectionPolicy,
      MobileKeyLister mobileKeyLister,
      EndpointInfoFetcher endpointInfoFetcher,
      Executor executor,
      MobileKeysConnection connection,
      Performer performer) {
    super(readerConnection,
        keyManager,
        apiConfiguration,
        keyQueue,
        apduResponse,
        dataStore,
        networkMonitor,
        connectionPolicy,
        mobileKeyLister,
        endpointInfoFetcher,
        connection,
        performer);
    this.dataStore = dataStore;
    this.executor = executor;
  }

  /**
   * Adds a listener that is notified of changes.
   */
  @Override
  public void addListener(MobileKeysListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Returns the cached endpoint info, fetching it when not yet cached.
   */
  @Override
  synchronized public EndpointInfo getEndpointInfo() throws MobileKeysException {
    if (endpointInfo == null) {
      endpointInfo = super.getEndpointInfo();
    }
    return endpointInfo;
  }

  /**
   * Returns the cached mobile keys, fetching them when not yet cached.
   */
  @Override
  synchronized public List<MobileKey> listMobileKeys() throws MobileKeysException {
    if (mobileKeys == null) {
      mobileKeys = super.listMobileKeys();
    }
    return mobileKeys;
  }

  /**
   * Removes a listener so that it is no longer notified.
   */
  @Override
  public void removeListener(MobileKeysListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  private boolean refreshEndpointInfo() {
    boolean changed = false;
    try {
      EndpointInfo previousEndpointInfo = this.endpointInfo;
      EndpointInfo updatedEndpointInfo = super.getEndpointInfo();
      this.endpointInfo = updatedEndpointInfo;
      if (updatedEndpointInfo != null && !updatedEndpointInfo.equals(previousEndpointInfo)) {
        changed = true;
      }
      return changed;
    } catch (Exception e) {
      LOG5.warn(StringDecoder.decodeStringWide("", '\u00ad', '\u0006', '\0'));
      this.endpointInfo = null;
      return false;
    }
  }

  private boolean refreshMobileKeys() {
    boolean unchanged;
    try {
      List<MobileKey> previousMobileKeys = this.mobileKeys;
      unchanged = (this.mobileKeys = super.listMobileKeys()).equals(previousMobileKeys);
    } catch (Exception e) {
      LOG5.warn(StringDecoder.decodeString("", '\u0099', '\u0003'));
      this.mobileKeys = null;
      return false;
    }
    return !unchanged;
  }

  @Override
  synchronized public void onSecureElementChange() {
    // Bit 1: endpoint info changed, bit 2: mobile keys changed
    int changes = 0;
    try {
      if (this.refreshEndpointInfo()) {
        changes |= 1;
      }
      if (this.refreshMobileKeys()) {
        changes |= 2;
      }
    } catch (Exception e) {
      LOG5.warn(StringDecoder.decodeString("", 'v', '\0'), e);
    } finally {
      if (changes != 0) {
        notifyListeners(changes);
      }
    }
  }

  private void notifyListeners(int changes) {
    class Notifier implements Runnable {
      @Override
      public void run() {
        synchronized (listeners) {
          for (MobileKeysListener listener : listeners) {
            listener.onMobileKeysChanged(changes);
          }
        }
      }
    }

    executor.execute(new Notifier());
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key.endsWith(StringDecoder.decodeString("", '\u00c4', '\u0003')) && this.endpointInfo != null) {
      String readerSeosId =
          StringDecoder.decodeStringWide("", '\u0082', '\u0094', '\u0002');

      if (!readerSeosId.equals(this.endpointInfo.getSeosId())) {
        EndpointInfo endpointInfo = this.endpointInfo;
        endpointInfo.setLastServerSync(this.dataStore.fetchEndpointInfo(endpointInfo.getSeosId()));
      }
    }
  }
}
