/*
 * Fires every registered validity callback on its own CompletableFuture. invokeAsync starts them
 * all and returns the futures; invoke also blocks on each one.
 */
package com.obvira.daemon.license.validation;

import com.obvira.daemon.common.listener.Listener;
import com.obvira.daemon.license.LicenseValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class OnLicenseValidityChangeListener extends Listener<IOnLicenseValidityChangeCallback>
{
    public void invoke(LicenseValidationResult result) throws ExecutionException, InterruptedException
    {
        for (CompletableFuture<Void> future : invokeAsync(result))
        {
            // Waits in list order. A callback that threw shows up here as an ExecutionException,
            // which ends the wait even though the other callbacks were already started.
            future.get();
        }
    }

    public List<CompletableFuture<Void>> invokeAsync(LicenseValidationResult result)
    {
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        getCallbacks().forEach((callback) -> {
            futures.add(CompletableFuture.runAsync(() -> {
                callback.invoke(result);
            }));
        });

        return futures;
    }
}
