package sk.net.nortatec.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class DetachableResultReceiver extends ResultReceiver {
    private static final String LOG_TAG = "Services - " + DetachableResultReceiver.class.getSimpleName();


    private ResultCallback callback;
    private List<Bundle> pendingResults;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if(callback != null) {
            // The callback interface declares no methods, so nothing is delivered to it.
        } else {
            // No callback attached: keep the result together with its code.
            resultData.putInt("result_code", resultCode);

            // Created lazily, so the list stays null until a result arrives while no callback is
            // attached.
            if(pendingResults == null) {
                pendingResults = new ArrayList<Bundle>();
            }

            pendingResults.add(resultData);
        }
    }

    /**
     * Without a Handler, results are received on the thread that sends them.
     */
    protected DetachableResultReceiver() {
        super((Handler) null);
    }

    public interface ResultCallback {

    }
}
