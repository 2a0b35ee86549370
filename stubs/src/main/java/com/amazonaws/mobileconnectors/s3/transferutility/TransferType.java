// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.mobileconnectors.s3.transferutility;

/** Direction of a transfer. */
public enum TransferType {
    UPLOAD,
    DOWNLOAD
}
