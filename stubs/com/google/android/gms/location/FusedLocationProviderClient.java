// Stand-in for Google Play services' FusedLocationProviderClient: answers at once with the newest
// last known fix of the platform LocationManager (or null), as a completed task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Location> getLastLocation() {
        return Task.forResult(FusedLocationProviderApi.newestFix(mContext));
    }
}
