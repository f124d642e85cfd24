package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

/** An open session with the Seos applet, selected on one ADF. */
public interface Session {
    <T> CommandResult<T> execute(Command<T> command);

    void reSelect(SessionParameters sessionParameters) throws SessionException;

    SelectionResult selectionResult();

    boolean isOpen();

    void close();
}
