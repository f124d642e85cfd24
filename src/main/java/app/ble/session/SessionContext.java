/*
 * Bundles the endpoint info, endpoint store, API configuration and Seos access manager for a
 * session; all four fields are final and are only stored and returned.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class SessionContext {
  public final EndpointInfo endpointInfo;
  public final SeosAccessManager connection;
  public final EndpointStore dataStore;
  public final ApiConfiguration apiConfiguration;

  /**
   * Arguments come in the order info, store, configuration, connection, which differs from the
   * order the fields are declared in, so callers must follow this order.
   */
  public SessionContext(
      EndpointInfo endpointInfo,
      EndpointStore dataStore,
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

  public EndpointStore getDataStore() {
    return dataStore;
  }

  public ApiConfiguration getApiConfiguration() {
    return apiConfiguration;
  }
}
