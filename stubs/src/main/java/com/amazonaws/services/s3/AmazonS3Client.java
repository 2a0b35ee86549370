// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
// The storage server can't be had here; TransferUtility works on a local folder instead, so the
// client only holds its settings.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

/** A storage client for one region with one set of credentials. */
public class AmazonS3Client {
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, Region region) {
        this.credentialsProvider = credentialsProvider;
        this.region = region;
    }
}
