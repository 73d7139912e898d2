/*
 * Drives one status handshake. initiate sends a status update tied to a session. When an offline
 * or connect error surfaces as NodeNotOnlineException or ConnectException, it waits and starts
 * over until the retry limit is passed. The attempt, error and complete listeners are static, so a
 * callback registered once hears about every handshake. complete is separate from initiate: it
 * removes the session from StatusHandshakeSessions and then notifies completion listeners.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.ConnectException;
import com.obvira.daemon.common.listener.ListenerCallbackHandle;
import com.obvira.daemon.infrastructure.node.self.status.StatusUpdateQuery;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSession;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSessions;
import com.obvira.daemon.infrastructure.node.status.NodeNotOnlineException;

public class StatusHandshake
    implements Comparable<StatusHandshake> {

  private static final CompleteListener completeListener = new CompleteListener();
  private static final AttemptListener attemptListener = new AttemptListener();
  private static final ErrorListener errorListener = new ErrorListener();
  private final StatusHandshakeSession session;
  private long timeInitiated;
  private long timeTaken;
  private int attempts = 0;
  /**
   * With the defaults of 3 retries and 5000 ms, up to four sends are made with three 5-second
   * waits, about 15 seconds in total, before StatusHandshakeExceededRetriesException.
   */
  private int maxRetries = 3;
  private int retryTimeout = 5000;


  public StatusHandshake(StatusHandshakeSession session) {
    this.session = session;
  }

  /**
   * Always returns true; failure is reported only by exception. Each retry calls initiate again
   * recursively, which resets timeInitiated, so after retries timeTaken covers only the last try.
   */
  public boolean initiate()
      throws Exception {
    this.updateTimeInitiated();
    this.attempt();
    this.updateTimeTaken();

    return true;
  }

  private void attempt()
      throws Exception {
    try {
      try {
        // attempts counts failed sends so far, so the first send reports 0 and the n-th retry
        // reports n.
        StatusHandshake.invokeOnAttempt(this, this.getAttempts());

        StatusUpdateQuery statusUpdateQuery = StatusUpdateQuery.create(this.session.isOnline());
        statusUpdateQuery.setHandshakeSession(this.session);

        // Maps error codes only while reporting online. The offline and connect codes, compared
        // case-insensitively, become the two exceptions the outer catch retries on. Other codes, a
        // null code, or an offline report leave the handler silent.
        statusUpdateQuery.registerErrorHandler((response) -> {
          String errorCode = response.getErrorCode();
          String errorStatus = response.getStatus();
          if (this.session.isOnline() && errorCode != null) {
            if (errorCode.equalsIgnoreCase("INFRASTRUCTURE_NODE_STATUS_OFFLINE")) {
              throw new NodeNotOnlineException(errorStatus);
            } else if (errorCode.equalsIgnoreCase("NODE_DAEMON_CONNECT_EXCEPTION")) {
              throw new ConnectException(errorStatus);
            }
          }
        });

        statusUpdateQuery.send();
      } catch (Throwable throwable) {
        // Every throwable, including the retryable ones, reaches error listeners before being
        // rethrown, so a failure that is retried still fires onError.
        StatusHandshake.invokeOnError(this, throwable);
        throw throwable;
      }
    }
    // On a retry, listeners that were already called are invoked again.
    catch (NodeNotOnlineException | ConnectException ignored) {
      // The counter is raised before the check, so with maxRetries 3 the exception comes on the
      // fourth failure.
      this.incrementRetries();
      if (this.hasExceededMaxRetries()) {
        throw new StatusHandshakeExceededRetriesException("Exceeded max status handshake retries");
      }

      // Blocks the calling thread for retryTimeout milliseconds; an interrupt ends the handshake
      // with InterruptedException.
      Thread.sleep(this.getRetryTimeout());

      this.initiate();
    }
  }

  private void updateTimeInitiated() {
    this.setTimeInitiated(System.nanoTime());
  }

  private void setTimeInitiated(long time) {
    this.timeInitiated = time;
  }

  public long getTimeInitiated() {
    return this.timeInitiated;
  }

  /**
   * For example, 2,500,000,000 ns gives 2500 ms; any fraction of a millisecond is dropped.
   */
  public long getTimeTaken() {
    // Convert to milliseconds
    return this.timeTaken / 1000000;
  }

  private void setTimeTaken(long timeTaken) {
    this.timeTaken = timeTaken;
  }

  private void updateTimeTaken() {
    this.setTimeTaken(System.nanoTime() - this.getTimeInitiated());
  }

  public int getRetryTimeout() {
    return this.retryTimeout;
  }

  public void setRetryTimeout(int timeout) {
    this.retryTimeout = timeout;
  }

  public int getAttempts() {
    return this.attempts;
  }

  private void setAttempts(int attempts) {
    this.attempts = attempts;
  }

  private void incrementRetries() {
    this.setAttempts(this.getAttempts() + 1);
  }

  public int getMaxRetries() {
    return this.maxRetries;
  }

  /**
   * Strictly greater than the limit, so maxRetries 0 still allows one send and fails on the first
   * failure.
   */
  public boolean hasExceededMaxRetries() {
    return this.getAttempts() > this.getMaxRetries();
  }

  public void setMaxRetries(int retries) {
    this.maxRetries = retries;
  }

  /**
   * The session is removed before listeners run, so completion callbacks already find it gone from
   * StatusHandshakeSessions.
   */
  public void complete() {
    StatusHandshakeSessions.remove(this.getSession()
            .getId());
    StatusHandshake.invokeOnComplete(this);
  }

  public StatusHandshakeSession getSession() {
    return this.session;
  }

  /**
   * Ordered by session id alone, so handshakes whose sessions have equal ids compare as 0.
   */
  @Override
  public int compareTo(StatusHandshake o) {
    return this.getSession()
            .getId()
            .compareTo(o.getSession()
                    .getId());
  }

  public static ListenerCallbackHandle<IOnAttemptListenerCallback> onAttempt(IOnAttemptListenerCallback callback) {
    return StatusHandshake.attemptListener.addCallback(callback);
  }

  private static void invokeOnAttempt(StatusHandshake handshake, int attempt) {
    StatusHandshake.attemptListener.invoke(handshake, attempt);
  }

  public static ListenerCallbackHandle<IOnErrorListenerCallback> onError(IOnErrorListenerCallback callback) {
    return StatusHandshake.errorListener.addCallback(callback);
  }

  private static void invokeOnError(StatusHandshake handshake, Throwable throwable) {
    StatusHandshake.errorListener.invoke(handshake, throwable);
  }

  public static ListenerCallbackHandle<IOnCompleteListenerCallback> onComplete(IOnCompleteListenerCallback callback) {
    return StatusHandshake.completeListener.addCallback(callback);
  }

  private static void invokeOnComplete(StatusHandshake handshake) {
    StatusHandshake.completeListener.invoke(handshake);
  }

  public static StatusHandshake create(StatusHandshakeSession session) {
    return new StatusHandshake(session);
  }

}
