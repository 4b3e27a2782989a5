/*
 * Keeps a private list of listeners that callers can remove; Listener declares no methods.
 */
package garteto.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private List<Listener> listeners = new ArrayList<>();

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {

    }
}
