package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** Extra information on a reader connection event: none, or the status word the keys answered with. */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO,
    INFO_STATUS_WORD;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        return statusWord == null || StatusWord.NO_ERROR.equals(statusWord) ? INFO_NO_INFO : INFO_STATUS_WORD;
    }
}
