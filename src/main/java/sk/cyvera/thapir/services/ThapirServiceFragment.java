package sk.cyvera.thapir.services;

import sk.net.valvolia.ServiceFragment;

/**
 * Thapir specific implementation of {@link sk.net.valvolia.ServiceFragment}.
 */
public abstract class ThapirServiceFragment extends ServiceFragment<EventApi>{
}
