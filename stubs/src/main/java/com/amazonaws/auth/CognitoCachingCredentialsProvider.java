// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
// No identity service is reached: the provider only records which pool and region it is for.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/** Credentials for the storage client, taken from an identity pool. */
public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
