/*
 * A single process-wide bus that delivers numbered events to the subscribers registered for that
 * number. Each subscription is stored as a {subscriber, event} pair. post() calls the matching
 * subscribers synchronously on the caller's thread.
 */
package utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** App-wide events by number: subscribers of an event hear each post of it, on the posting thread. */
public class EventBus {

    public interface Subscriber {
        void onEvent(int event, Object data);
    }

    private static final EventBus instance = new EventBus();

    /**
     * A copy-on-write list is iterated over a snapshot. A subscriber can unsubscribe or subscribe
     * during a post without a ConcurrentModificationException, and the change shows from the next
     * post on.
     */
    private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void subscribe(Subscriber subscriber, int event) {
        // There is no duplicate check: subscribing twice makes the subscriber hear each post
        // twice.
        subscriptions.add(new Object[]{subscriber, event});
    }

    public void unsubscribe(Subscriber subscriber, int event) {
        for (Object[] subscription : subscriptions) {
            // Subscribers are matched by identity, and every matching pair is removed.
            if (subscription[0] == subscriber && (int) subscription[1] == event) {
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(int event, Object data) {
        for (Object[] subscription : subscriptions) {
            if ((int) subscription[1] == event) {
                ((Subscriber) subscription[0]).onEvent(event, data);
            }
        }
    }
}
