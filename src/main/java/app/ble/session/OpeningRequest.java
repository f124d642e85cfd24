/*
 * Immutable value holding a key session type, an opening trigger action and a reader, built in the
 * style of a Kotlin data class. The constructor and copy both reject null arguments through
 * Intrinsics.checkNotNullParameter, which throws NullPointerException. copy$default fills in unset
 * arguments from an existing request before delegating to copy. Equality, hashing and the
 * componentN accessors all use the order session, trigger, reader.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.Reader;

import kotlin.jvm.internal.Intrinsics;

public final class OpeningRequest {

    public final KeySessionType session;

    public final Reader reader;

    public final OpeningTriggerAction trigger;

    /**
     * Takes its arguments in constructor order, which differs from the field declaration order,
     * and always returns a new instance.
     */
    public final OpeningRequest copy(
            KeySessionType session,
            OpeningTriggerAction trigger,
            Reader reader) {

        Intrinsics.checkNotNullParameter(
                session,
                StringDecoder.decodeStringWide("", (char) 129, '|', (char) 1)
        );

        Intrinsics.checkNotNullParameter(
                trigger,
                StringDecoder.decodeStringWide("", (char) 189, 'd', (char) 0)
        );

        Intrinsics.checkNotNullParameter(
                reader,
                StringDecoder.decodeStringWide("", (char) 151, (char) 255, (char) 3)
        );

        return new OpeningRequest(session, trigger, reader);
    }

    public OpeningRequest(
            KeySessionType session,
            OpeningTriggerAction trigger,
            Reader reader) {

        Intrinsics.checkNotNullParameter(
                session,
                StringDecoder.decodeStringWide("", 'F', '#', (char) 2)
        );

        Intrinsics.checkNotNullParameter(
                trigger,
                StringDecoder.decodeString("", '6', (char) 5)
        );

        Intrinsics.checkNotNullParameter(
                reader,
                StringDecoder.decodeString("", (char) 227, (char) 5)
        );

        this.session = session;
        this.trigger = trigger;
        this.reader = reader;
    }

    /**
     * Each set bit selects the existing value instead of the passed argument: bit 1 for session,
     * bit 2 for trigger, bit 4 for reader. For example, bitmask 5 keeps the session and reader and
     * uses the new trigger. The last parameter is not read.
     */
    public static OpeningRequest copy$default(
            OpeningRequest request,
            KeySessionType session,
            OpeningTriggerAction trigger,
            Reader reader,
            int bitmask,
            Object ignored) {

        if ((bitmask & 1) != 0) {
            session = request.session;
        }
        if ((bitmask & 2) != 0) {
            trigger = request.trigger;
        }
        if ((bitmask & 4) != 0) {
            reader = request.reader;
        }

        return request.copy(session, trigger, reader);
    }

    public final KeySessionType getSession() {
        return this.session;
    }

    public final Reader getReader() {
        return this.reader;
    }

    public final OpeningTriggerAction getTrigger() {
        return this.trigger;
    }

    /**
     * component1 to component3 follow constructor order, so component2 is the trigger, not the
     * reader.
     */
    public final KeySessionType component1() {
        return this.session;
    }

    public final OpeningTriggerAction component2() {
        return this.trigger;
    }

    public final Reader component3() {
        return this.reader;
    }

    /**
     * Interleaves four decoded text pieces with the session, trigger and reader, in that order.
     */
    @Override
    public String toString() {
        return StringDecoder.decodeString(
                "",
                (char) 226,
                (char) 5
        )
                + this.session
                + StringDecoder.decodeString(
                "",
                (char) 245,
                (char) 1
        )
                + this.trigger
                + StringDecoder.decodeString(
                "",
                (char) 213,
                (char) 3
        )
                + this.reader
                + StringDecoder.decodeString(
                "",
                (char) 226,
                (char) 1
        );
    }

    @Override
    public int hashCode() {
        KeySessionType session = this.session;
        // Combines the field hashes as (s*31 + t)*31 + r. With hashes 1, 2 and 3 that gives (31 +
        // 2)*31 + 3 = 1026. A null field would count as 0.
        int result = (session != null ? session.hashCode() : 0) * 31;

        OpeningTriggerAction trigger = this.trigger;
        result = (result + (trigger != null ? trigger.hashCode() : 0)) * 31;

        Reader reader = this.reader;
        return result + (reader != null ? reader.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OpeningRequest)) {
            return false;
        } else {
            OpeningRequest otherRequest = (OpeningRequest) other;
            // Intrinsics.areEqual compares with equals and treats two nulls as equal, so two
            // requests match when all three fields match.
            return Intrinsics.areEqual(this.session, otherRequest.session)
                    && Intrinsics.areEqual(this.trigger, otherRequest.trigger)
                    && Intrinsics.areEqual(this.reader, otherRequest.reader);
        }
    }
}
