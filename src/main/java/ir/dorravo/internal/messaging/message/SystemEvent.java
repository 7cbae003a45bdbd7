/*
 * Every system event shares the message type "systemEvent" and is told apart by its event name;
 * Identify, for example, uses "identify".
 */
package ir.dorravo.internal.messaging.message;

/** A message the SDK sends of itself; its event tells which kind it is. */
public class SystemEvent extends Message {
    private String event;

    public SystemEvent(String event) {
        super("systemEvent");
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
