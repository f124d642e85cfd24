package unnamed;

import android.os.Bundle;

/** Posted to open the feature screen named by an access-feature action. */
public class NavigationEvent {
    private final String name;
    private Bundle arguments;

    public NavigationEvent(String name) {
        this.name = name;
    }

    public NavigationEvent(String name, Bundle arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
