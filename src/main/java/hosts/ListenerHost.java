/*
 * Marker types only: neither ListenerHost nor its nested Listener declares members.
 */
package hosts;

/**
 * Something that hands events to its Listener.
 */
public interface ListenerHost {
    interface Listener {
    }
}
