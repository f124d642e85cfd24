package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class SessionContext {
  public final EndpointInfo endpointInfo;
  public final SeosAccessManager connection;
  public final ReaderConfig dataStore;
  public final ApiConfiguration apiConfiguration;

  public SessionContext(
      EndpointInfo endpointInfo,
      ReaderConfig dataStore,
      ApiConfiguration apiConfiguration,
      SeosAccessManager connection) {
    this.endpointInfo = endpointInfo;
    this.dataStore = dataStore;
    this.apiConfiguration = apiConfiguration;
    this.connection = connection;
  }

  public EndpointInfo getEndpointInfo() {
    return endpointInfo;
  }

  public SeosAccessManager getConnection() {
    return connection;
  }

  public ReaderConfig getDataStore() {
    return dataStore;
  }

  public ApiConfiguration getApiConfiguration() {
    return apiConfiguration;
  }
}
