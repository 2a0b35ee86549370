// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.mobileconnectors.s3.transferutility;

/** The states a transfer goes through. */
public enum TransferState {
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    WAITING_FOR_NETWORK,
    PART_COMPLETED,
    PENDING_CANCEL,
    PENDING_PAUSE,
    PENDING_NETWORK_DISCONNECT,
    UNKNOWN
}
