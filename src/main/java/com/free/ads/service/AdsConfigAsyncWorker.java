/*
 * Declares a WorkManager worker of the ListenableWorker kind, which reports its outcome through a
 * ListenableFuture; the constructor only passes its arguments to the base class, and startWork
 * returns null.
 */
package com.free.ads.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

public class AdsConfigAsyncWorker extends ListenableWorker {
    public AdsConfigAsyncWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Nullable
    @Override
    public ListenableFuture<Result> startWork() {
        return null;
    }
}
