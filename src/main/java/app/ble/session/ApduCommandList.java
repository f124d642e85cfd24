/*
 * Holds an ordered, growable sequence of APDU commands, filled one at a time through add or in
 * bulk from hex strings, and handed out to readers as a read-only view.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApduCommandList {
    public final List<ApduCommand> commands;

    public ApduCommandList() {
        commands = new ArrayList<>();
    }

    /**
     * Parses each hex string in input order, so the commands keep that order; an empty input list
     * yields an empty command list.
     */
    public static ApduCommandList fromHexStrings(final List<String> hexApdus) {
        final ApduCommandList commandSequence = new ApduCommandList();
        for (final String hexApdu : hexApdus) {
            commandSequence.add(ApduCommand.parseHexString(hexApdu));
        }
        return commandSequence;
    }

    public List<ApduCommand> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    public void clear() {
        commands.clear();
    }

    public void add(final ApduCommand apdu) {
        commands.add(apdu);
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }
}
