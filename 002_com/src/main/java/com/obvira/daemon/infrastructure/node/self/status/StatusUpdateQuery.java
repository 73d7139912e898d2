/*
 * Builds and sends a PUT to the daemon status endpoint, reporting whether the node is online and
 * whether child processes are managed. Both values become parameters at construction, so later
 * changes are not reflected. A handshake session set before send adds its id as a further
 * parameter. Error handlers are registered on the underlying query's error handler manager.
 */
package com.obvira.daemon.infrastructure.node.self.status;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSession;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.zensarix.restapi.client.response.IQueryResponseErrorHandlerCallback;

public class StatusUpdateQuery {
  private final ApiQuery query;
  private final boolean isOnline;
  private StatusHandshakeSession handshakeSession;

  /**
   * The query is built here, so construction already runs the ChildProcesses check and can throw.
   */
  public StatusUpdateQuery(boolean isOnline)
      throws Exception {
    this.isOnline = isOnline;
    this.query = this.createQuery();
  }

  /**
   * setHandshakeSession must be called before send; without a session the request goes out with no
   * handshake id.
   */
  public void send()
      throws Exception {
    StatusHandshakeSession session = this.getHandshakeSession();
    if (session != null) {
      this.query.getParameters().create("handshake_session_id", session.getId());
    }

    this.query.put();
  }

  public void registerErrorHandler(IQueryResponseErrorHandlerCallback<QueryResponse> handler) {
    this.query.getResponseErrorHandlerManager()
            .registerHandler(handler);
  }

  public StatusHandshakeSession getHandshakeSession() {
    return this.handshakeSession;
  }

  public void setHandshakeSession(StatusHandshakeSession session) {
    this.handshakeSession = session;
  }

  private ApiQuery createQuery()
      throws Exception {
    ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/status/isonline");

    query.getParameters()
            .create("isOnline", this.isOnline);
    query.getParameters()
            .create("childProcessesAreManaged", ChildProcesses.childProcessesAreManaged());

    return query;
  }

  public static StatusUpdateQuery create(boolean isOnline)
      throws Exception {
    return new StatusUpdateQuery(isOnline);
  }
}
