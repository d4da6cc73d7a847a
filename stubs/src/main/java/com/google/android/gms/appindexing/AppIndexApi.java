// Stand-in for Google's App Indexing API com.google.android.gms.appindexing.AppIndexApi
// (play-services-appindexing, not served): nothing is indexed; every call completes with Status.RESULT_SUCCESS.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public interface AppIndexApi {

    PendingResult<Status> view(GoogleApiClient apiClient, Activity activity, Uri appUri, String title, Uri webUrl, List<?> outLinks);

    PendingResult<Status> viewEnd(GoogleApiClient apiClient, Activity activity, Uri appUri);
}
