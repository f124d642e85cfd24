package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import app.ble.session.Event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileKeysImpl implements MobileKeys, ResponseProvider {

  public static final Logger LOG = LoggerFactory.getLogger(MobileKeysImpl.class);

  public final ApiConfiguration configuration;
  public final KeyManager keyOperations;
  public final SeosAccessManager sessionManager;
  public final EventEditor eventDispatcher;
  public final EndpointStore invitationStore;
  public final SessionFactory transactionFactory;
  public final ApiClient tsmGateway;
  public final Queue<ProtocolKey> pendingOps;
  public final SyncScheduler readbackScheduler;
  public final MobileKeyLister keyRepository;
  public final EndpointInfoFetcher endpointRepository;
  public final ClockedLease busyState;
  public boolean displayNameReported = false;
  public Performer threadGuard;

  public MobileKeysImpl(
      SeosAccessManager sessionManager,
      KeyManager secureElementOperations,
      ApiConfiguration configuration,
      Queue<ProtocolKey> pendingSecureElementOps,
      EventEditor eventDispatcher,
      EndpointStore invitationStore,
      NetworkMonitor networkRepository,
      SessionFactory transactionFactory,
      MobileKeyLister mobileKeyRepository,
      EndpointInfoFetcher endpointRepository,
      ApiClient tsmGateway,
      Performer threadGuard) {
    this.sessionManager = sessionManager;
    this.keyOperations = secureElementOperations;
    this.configuration = configuration;
    this.pendingOps = pendingSecureElementOps;
    this.invitationStore = invitationStore;
    this.eventDispatcher = eventDispatcher;
    this.transactionFactory = transactionFactory;
    this.tsmGateway = tsmGateway;
    readbackScheduler = new SyncScheduler(secureElementOperations, networkRepository, sessionManager);
    this.keyRepository = mobileKeyRepository;
    this.endpointRepository = endpointRepository;
    busyState = new ClockedLease();
    this.threadGuard = threadGuard;
  }

  private void reportFailure(ApiException e) {
    var event = new ErrorDetailsEvent(e);
    eventDispatcher.setConfig(event);
  }

  private void runTransaction(QueueProvider task, boolean runImmediately) throws ApiException {
    try {
      if (runImmediately) {
        keyOperations.submit(task);
      } else {
        keyOperations.enqueue(task);
      }
    } catch (Exception e) {
      throw toApiException(e);
    }
  }

  private void submitDownload(MobileKeysCallback callback)
      throws MobileKeysException {
    EndpointInfo endpointInfo = getEndpointInfo();
    String url = endpointInfo.getDirectDownloadURL();
    String seosId = endpointInfo.getSeosId();

    ProfileSessionHandler task = new ProfileSessionHandler(
        url,
        seosId,
        invitationStore,
        tsmGateway,
        sessionManager,
        callback,
        eventDispatcher
    );

    submitTask(task);
  }

  private ApiException toApiException(Exception e) {
    if (e instanceof ApiException) {
      return (ApiException) e;
    }
    return new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
  }

  private void setPersonalizedState(boolean isPersonalized) {
    eventDispatcher.setConfig(new ReadbackEvent(ReadbackEvent.Kind.SYNC_STATE, isPersonalized));
  }

  private void clearEndpoint() {
    sessionManager.uninstallApplet(null);
    this.pendingOps.clear();
  }

  private void resetSyncFlags() {
    eventDispatcher.setType(EventType.SYNC_REQUIRED);
    eventDispatcher.setType(EventType.READBACK_REQUIRED);
  }

  public static boolean isBlank(String s) {
    return s == null || s.length() == 0;
  }

  private void submitTask(QueueProvider task) throws ApiException {
    runTransaction(task, false);
  }

  private void clearSessionState() {
    sessionManager.deleteVault();
  }

  private void dispatchCallback(MobileKeysCallback mkCallback) {
    final CompletionTask completionTask = new CompletionTask(mkCallback, sessionManager);
    submitTask(completionTask);
  }

  @Override
  public void activateKey(MobileKey mobileKey) throws MobileKeysException {
    setKeyActivation(mobileKey, true);
  }

  @Override
  public void addListener(MobileKeysListener listener) {
    throw new UnsupportedOperationException();
  }

  public ClockedLease getBusyState() {
    return busyState;
  }

  @Override
  public EventEditor getResponse() {
    return eventDispatcher;
  }

  @Override
  public void deactivateKey(MobileKey mobileKey) throws MobileKeysException {
    setKeyActivation(mobileKey, false);
  }

  @Override
  public String generateOtp(MobileKey mobileKey) throws MobileKeysException {
    try {
      ensureNotBusy();
      OtpReader reader = new OtpReader(sessionManager, mobileKey);
      return reader.readOtpValue();
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public EndpointInfo getEndpointInfo() throws MobileKeysException {
    threadGuard.perform();
    try {
      return endpointRepository.getEndpointInfo();
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public long getOtpCounter(MobileKey mobileKey) throws MobileKeysException {
    try {
      ensureNotBusy();
      OtpReader reader = new OtpReader(sessionManager, mobileKey);
      return reader.readOtpCounter();
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public List<MobileKey> listMobileKeys() throws MobileKeysException {
    threadGuard.perform();
    try {
      return keyRepository.listActiveKeys();
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public ReaderSession openReaderSession() throws MobileKeysException {
    threadGuard.perform();
    try {
      byte[] appletAid = sessionManager.getAppletAid();
      boolean invalidateOnClose = true;
      return sessionManager
          .openReaderSession(appletAid, invalidateOnClose);
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public Session openSeosAccessApiSession(SessionParameters sessionParameters)
      throws MobileKeysException {
    threadGuard.perform();
    try {
      return sessionManager.openSession(sessionParameters);
    } catch (Exception e) {
      throw toMobileKeysException(e);
    }
  }

  @Override
  public void removeListener(MobileKeysListener listener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void scheduleReadback() {
    readbackScheduler.onConnected();
  }

  @Override
  public void unregisterEndpoint(final MobileKeysCallback callback) {
    threadGuard.perform();
    try {
      submitDownload(callback);
    } catch (MobileKeysException e) {
      callback.handleMobileKeysTransactionFailed(e);
    }
  }

  private void setKeyActivation(MobileKey key, boolean activate) throws MobileKeysException {
    Session session = null;
    try {
      LOG.debug(StringDecoder.decodeStringWide("", '\u00dd', '\u00f4', '\u0001'));
      session = openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS);
      SecureElementChecker.checkStatus(session.execute(Commands.enableDisableAdf(key.getIdentifier().oid(), activate)),
          StringDecoder.decodeStringWide("", '\u00de', 'X', '\u0000'));
    } finally {
      if (session != null) {
        session.close();
      }
    }
  }

  private boolean isEndpointReady(EndpointInfo endpointInfo) {
    return endpointInfo.isPersonalized() && pendingOps.isEmpty();
  }

  private MobileKeysException toMobileKeysException(Exception e) {
    if (e instanceof MobileKeysException) {
      return (MobileKeysException) e;
    }

    if (e instanceof ApiException) {
      return convertApiException((ApiException) e);
    }
    LOG.debug(
        e.getClass().getName() + StringDecoder
            .decodeString("", '+', '\u0004') + e.getMessage(),
        e);
    return new MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, e);
  }

  private MobileKeysException convertApiException(ApiException e) {
    LOG.debug(e.getClass().getName() + StringDecoder.decodeString("", '\u0096', '\u0002') + e.getMessage(), e);
    return new MobileKeysException(e.getErrorCode(), e.getCause(), e.getErrorStatus());
  }


  private EndpointInfo fetchEndpointInfoOrNull() throws MobileKeysException {
    try {
      return getEndpointInfo();
    } catch (MobileKeysException e) {
      if (e.getErrorCode() == MobileKeysApiErrorCode.VAULT_CORRUPT) {
        LOG.error(StringDecoder.decodeString("", '3', '\u0004'), e);
        return null;
      }
      throw e;
    }
  }

  private void reportEndpointDisplayName(EventEditor eventDispatcher) {
    try {
      EndpointInfo protocolKey = getEndpointInfo();
      if (protocolKey.isPersonalized()) {
        Environment environment = TsmEnvironment.fromDisplayName(protocolKey.getServer());
        int keysCount = listMobileKeys().size();
        if (!displayNameReported) {
          eventDispatcher.setProperty(environment.displayName(), keysCount);
          displayNameReported = true;
        }
      }
    } catch (Exception e) {
      LOG.warn(StringDecoder.decodeString("", '^', '\u0004'), e);
    }
  }

  private void ensureNotBusy() throws MobileKeysException {
    if (keyOperations.isBusy()) {
      LOG.debug(StringDecoder.decodeStringWide("", '\u0006', 'N', '\u0001'));
      throw new MobileKeysException(MobileKeysApiErrorCode.SDK_BUSY);
    }
  }

  @Override
  public void applicationStartup(
      MobileKeysCallback callback,
      ApplicationProperty... applicationProperties) {
    threadGuard.perform();
    try {
      reportEndpointDisplayName(eventDispatcher);
      EndpointInfo endpointInfo = fetchEndpointInfoOrNull();

      if (endpointInfo != null) {
        List<QueueProvider> transactionList = new ArrayList<>();

        if (!endpointInfo.isPersonalized()) {
          callback.handleMobileKeysTransactionCompleted();
          return;
        }
        SessionContext sessionContext = new SessionContext(
            endpointInfo,
            invitationStore,
            configuration,
            sessionManager
        );
        transactionList.add(new SessionTask(callback, eventDispatcher, invitationStore));
        transactionList.add(
            transactionFactory.createSession(
                callback,
                tsmGateway,
                sessionContext,
                invitationStore,
                pendingOps,
                Arrays.asList(applicationProperties)
            ));
        transactionList.add(new StartupTask(
            tsmGateway,
            callback,
            sessionContext,
            applicationProperties
        ));
        QueueProvider task = new TaskChain(transactionList);
        submitTask(task);
      } else {
        LOG.warn(StringDecoder.decodeStringWide("", '\u00cb', '\u0016', '\u0001'));
        setPersonalizedState(false);
        dispatchCallback(callback);
      }
      readbackScheduler.onSyncRequested();
    } catch (ApiException e) {
      callback.handleMobileKeysTransactionFailed(convertApiException(e));
    } catch (MobileKeysException e) {
      callback.handleMobileKeysTransactionFailed(e);
    }
  }

  @Override
  public void endpointSetup(
      MobileKeysCallback callback,
      String invitationCode,
      EndpointSetupConfiguration setupConfiguration) {
    threadGuard.perform();
    if (setupConfiguration == null) {
      setupConfiguration = new EndpointSetupConfiguration.Builder().build();
    }

    try {
      List<QueueProvider> transactionList = new ArrayList<>();
      resetSyncFlags();

      if (!InvitationCode.validateCodeFormat(invitationCode)) {
        throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
      }
      EndpointInfo endpointInfo = fetchEndpointInfoOrNull();

      if (endpointInfo == null) {
        clearSessionState();
        endpointInfo = getEndpointInfo();
      }

      if (!isEndpointReady(endpointInfo) && !invitationCode
          .equals(invitationStore.getInvitationCode())) {
        clearEndpoint();
      }

      invitationStore.setInvitationCode(invitationCode);

      Environment targetEnvironment;
      if (configuration.environment() == null) {
        targetEnvironment = TsmEnvironment.fromInvitationCode(invitationCode);
      } else {
        targetEnvironment = configuration.environment();
        TsmEnvironment.checkEnvironment(targetEnvironment, invitationCode);
      }
      TsmEnvironment.checkPersonalizedEnvironment(targetEnvironment, endpointInfo);

      LOG.debug(StringDecoder.decodeString("", '&', '\u0005'));
      transactionList.add(new SessionTask(callback, eventDispatcher, invitationStore));
      transactionList.add(new SeosSetupTask(
          pendingOps,
          targetEnvironment,
          tsmGateway,
          invitationCode,
          callback,
          new SessionContext(endpointInfo, invitationStore, configuration, sessionManager),
          eventDispatcher,
          invitationStore,
          setupConfiguration.applicationProperties()));

      if (setupConfiguration.setupAkeKey() != null) {
        KeySetup.prepare(setupConfiguration.setupAkeKey());
      }

      QueueProvider transactionChain = new TaskChain(transactionList);
      submitTask(transactionChain);
    } catch (ApiException apiException) {
      MobileKeysException mobileKeysException = convertApiException(apiException);
      reportFailure(apiException);
      callback.handleMobileKeysTransactionFailed(mobileKeysException);
    } catch (Exception e) {
      final ApiException apiException = toApiException(e);
      reportFailure(apiException);
      callback.handleMobileKeysTransactionFailed(convertApiException(apiException));
    }
  }

  @Override
  public void endpointSetup(MobileKeysCallback callback,
      String invitationCode,
      ApplicationProperty... applicationProperties) {
    EndpointSetupConfiguration setupConfiguration = new EndpointSetupConfiguration.Builder()
        .setApplicationProperties(applicationProperties)
        .build();

    endpointSetup(callback, invitationCode, setupConfiguration);
  }

  @Override
  public void endpointUpdate(MobileKeysCallback callback) {
    threadGuard.perform();
    try {
      LOG.debug(StringDecoder.decodeStringWide("", '\u00e2', 'L', '\u0002'));
      EndpointInfo endpointInfo = fetchEndpointInfoOrNull();

      if (endpointInfo != null) {
        if (!endpointInfo.isPersonalized()) {
          throw new ApiException(InternalErrorCode.ENDPOINT_NOT_SETUP);
        }

        if (isBlank(endpointInfo.getSeosId()) || isBlank(endpointInfo.getDirectDownloadURL())) {
          throw new ApiException(InternalErrorCode.INTERNAL_ERROR);
        }
        List<QueueProvider> transactionList = new ArrayList<>();
        String url = endpointInfo.getDirectDownloadURL();
        String seosId = endpointInfo.getSeosId();

        transactionList.add(
            new BuildCommand(
                url,
                seosId,
                invitationStore,
                tsmGateway,
                sessionManager,
                callback,
                eventDispatcher
            ));

        QueueProvider transactionChain = new TaskChain(transactionList);
        submitTask(transactionChain);
      } else {
        LOG.warn(StringDecoder.decodeStringWide("", '\u000e', '\u00b0', '\u0000'));
        setPersonalizedState(false);
        dispatchCallback(callback);
      }

      readbackScheduler.onSyncRequested();
    } catch (ApiException e) {
      callback.handleMobileKeysTransactionFailed(convertApiException(e));
    } catch (MobileKeysException mobileKeysException) {
      callback.handleMobileKeysTransactionFailed(mobileKeysException);
    }
  }

  @Override
  public boolean isEndpointSetupComplete() throws MobileKeysException {
    LOG.debug(StringDecoder.decodeString("", '\u0092', '\u0004'));
    EndpointInfo endpointInfo = getEndpointInfo();
    return isEndpointReady(endpointInfo);
  }


}
