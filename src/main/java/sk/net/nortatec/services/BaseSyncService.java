package sk.net.nortatec.services;

import android.app.IntentService;

/**
 * Class representing service to sync resources.
 *
 * @param <ServiceInterface> interface that {@link ServiceManager} must implement.
 * @param <ServiceManager> manager implementation.
 * @param <Task> task type.
 */
public abstract class BaseSyncService<ServiceInterface, ServiceManager extends ServiceInterface,
        Task extends BaseDownloadTask> extends IntentService {

    /**
     * Passes null as the IntentService name, which only labels its worker thread.
     */
    protected BaseSyncService() {
        super(null);

    }
}
