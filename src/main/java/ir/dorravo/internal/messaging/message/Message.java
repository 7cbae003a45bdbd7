/*
 * The base of every message. Each instance gets a random UUID id and its creation time in
 * milliseconds when it is built, and its subclass gives the type. All four fields have setters, so
 * any of them can be replaced after construction.
 */
package ir.dorravo.internal.messaging.message;

import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;

import java.util.UUID;

/** A message for the server; its type tells which kind it is when read back. */
public abstract class Message {
    private String type;
    private String id = UUID.randomUUID().toString();
    private Time time = TimeKt.millis(TimeKt.nowMillis());
    /**
     * Starts as null, and nothing here sets it except setSignature.
     */
    private String signature;

    protected Message(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
