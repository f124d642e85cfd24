/*
 * Checks two things. SetupCommandParser must turn setup JSON into the concrete SetupCommand class
 * that its commandType names. Invitation codes must be validated and mapped to a TsmEnvironment,
 * with an ApiException for a code whose environment is unknown.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;

import java.util.Arrays;

import org.junit.Test;

public class SetupProtocolTest {

    @Test
    public void setupCommandsAreReadIntoTheClassOfTheirType() {
        // An AKE command keeps its APDU list in order, together with its keepSession flag.
        SetupCommand ake = SetupCommandParser.parseCommand(
                "{\"commandId\":\"c1\",\"commandType\":\"AKE\",\"commands\":[\"00A4\",\"8011\"],\"keepSession\":true}");
        assertTrue(ake instanceof AkeCommand);
        assertEquals("c1", ake.getCommandId());
        assertEquals(Arrays.asList("00A4", "8011"), ((AkeCommand) ake).getCommands());
        assertTrue(((AkeCommand) ake).isKeepSession());

        // A POLL command comes back as PollForMoreData, with the interval read as a long.
        SetupCommand poll = SetupCommandParser.parseCommand("{\"commandId\":\"c2\",\"commandType\":\"POLL\",\"pollIntervalMillis\":250}");
        assertEquals(250L, ((PollForMoreData) poll).getPollIntervalMillis());

        SetupCommand cdm = SetupCommandParser.parseCommand("{\"commandId\":\"c3\",\"commandType\":\"CDM\"}");
        // CDM has no class of its own, so it is a plain SetupCommand that still reports its type.
        assertSame(SetupCommand.class, cdm.getClass());
        assertEquals(SetupCommandType.CDM, cdm.getCommandType());
    }

    @Test
    public void invitationCodeNamesItsEnvironmentOrIsRefused() {
        // The first character of a code gives its environment: 6ABC-DEF0-1234 yields 6 and
        // ENV_CODE_6.
        assertTrue(InvitationCode.validateCodeFormat("6ABC-DEF0-1234"));
        // An empty group between two dashes fails the format check.
        assertFalse(InvitationCode.validateCodeFormat("6ABC--DEF0"));
        assertEquals(6, InvitationCode.environmentFromCode("6ABC-DEF0-1234"));
        assertSame(TsmEnvironment.ENV_CODE_6, TsmEnvironment.fromInvitationCode("6ABC-DEF0-1234"));
        try {
            // A code starting with 4 maps to no environment, so the lookup throws an ApiException
            // with UNKNOWN_INVITATION_CODE.
            TsmEnvironment.fromInvitationCode("4ABC-DEF0");
            throw new AssertionError("environment 4 is refused");
        } catch (ApiException expected) {
            assertEquals("UNKNOWN_INVITATION_CODE", expected.getErrorCode().name());
        }
    }
}
