/*
 * Marker type for close callbacks passed to Io.onClose, adding no members to
 * ISimpleListenerCallback.
 */
package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.listener.ISimpleListenerCallback;

public interface IOnCloseCallback extends ISimpleListenerCallback
{
}
