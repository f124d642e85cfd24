package com.assaabloy.mobilekeys.common.invitation;

/**
 * An invitation code: groups of letters and digits, optionally split by dashes; its first character is the hex
 * digit of the server environment that issued it.
 */
public final class InvitationCode {
    private InvitationCode() {
    }

    public static boolean validateCodeFormat(String code) {
        return code != null && code.matches("[0-9A-Za-z]+(-[0-9A-Za-z]+)*");
    }

    public static int environmentFromCode(String code) {
        if (!validateCodeFormat(code)) {
            throw new IllegalArgumentException("Invalid invitation code");
        }
        int environment = Character.digit(code.charAt(0), 16);
        if (environment < 0) {
            throw new IllegalArgumentException("No environment in invitation code");
        }
        return environment;
    }
}
