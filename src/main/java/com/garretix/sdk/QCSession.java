/*
 * Names the result codes the SDK passes to its listeners, and of() folds the engine's QCIErr
 * values into them. Every success, detach included, becomes OK. Registration, device, session and
 * network failures each collapse into a single code.
 */
package com.garretix.sdk;

import com.garretix.sdk.angoo.QCIErr;

/**
 * Result codes the SDK hands its listeners, each standing for a group of the engine's QCIErr
 * codes.
 */
public enum QCSession {
    QCErrorCode_OK,
    QCErrorCode_INITING,
    QCErrorCode_INIT_FAILED,
    QCErrorCode_NO_IDLE_DEVICE,
    QCErrorCode_SESSION_CLOSED,
    QCErrorCode_CONNECT_FAILED,
    /**
     * of() never returns these two; QCApp.setVideoQuality passes them directly.
     */
    QCErrorCode_SWITCH_QUALITY_SUCCESS,
    QCErrorCode_SWITCH_QUALITY_FAILED,
    QCErrorCode_UNKNOWN;

    static QCSession of(QCIErr err) {
        switch (err) {
            case QCIErr_INIT_SUCCESS:
            case QCIErr_START_APP_SUCCESS:
            case QCIErr_RESUME_SUCCESS:
            case QCIErr_CLOSE_APP_SUCCESS:
            // A detach counts as OK here, which is why QCApp judges detach results by their
            // message instead.
            case QCIErr_DETACHED:
                return QCErrorCode_OK;
            case QCIErr_INITING:
                return QCErrorCode_INITING;
            case QCIErr_INITFAILED:
            case QCIErr_REGISTER_SERVER_ERROR:
                return QCErrorCode_INIT_FAILED;
            case QCIErr_NO_IDLE_DEVICE:
            case QCIErr_DEVICE_BUSY:
            case QCIErr_DEVICE_LIMIT:
                return QCErrorCode_NO_IDLE_DEVICE;
            case QCIErr_SESSION_NOT_FOUND:
            case QCIErr_VM_HANGUP:
                return QCErrorCode_SESSION_CLOSED;
            case QCIErr_NETWORK:
            case QCIErr_TIMEOUT:
            case QCIErr_STREAM_ADDR_ERROR:
            case QCIErr_AGENT_ADDR_ERROR:
            case QCIErr_START_HTTP_REQUEST_ERROR:
            case QCIErr_CLOSE_HTTP_REQUEST_ERROR:
            case QCIErr_ATTACH_HTTP_REQUEST_ERROR:
            case QCIErr_SERVICE_NETWORK_ERROR:
            case QCIErr_ATTACH_STREAMER_ERROR:
            case QCIErr_ATTACH_AGENT_ERROR:
            case QCIErr_DISCONNECT:
            case QCIErr_INTERRUPTED:
                return QCErrorCode_CONNECT_FAILED;
            // Any engine code not listed above becomes UNKNOWN.
            default:
                return QCErrorCode_UNKNOWN;
        }
    }
}
