package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A class that can be used as a delegate for {@link Lifecycle.Event} dispatching.
 */
public class LifecycleHolder implements LifecycleOwner {
    /**
     * Created lazily by ensureRegistry or getLifecycle.
     */
    public LifecycleRegistry registry = null;

    /**
     * Creates a new Registry if there is not one already set.
     */
    public void ensureRegistry() {
        if (this.registry == null) {
            this.registry = new LifecycleRegistry(this);
        }
    }

    /**
     * Returns true if there is a Registry set.
     */
    public boolean hasRegistry() {
        return this.registry != null;
    }

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    @Override
    public Lifecycle getLifecycle() {
        // The first call creates the registry.
        ensureRegistry();
        return this.registry;
    }

    /**
     * Notifies LifecycleRegistry of the change
     *
     * @param event The new event
     */
    public void handleEvent(Lifecycle.Event event) {
        // Does not create the registry. ensureRegistry or getLifecycle must run first.
        this.registry.handleLifecycleEvent(event);
    }
}
