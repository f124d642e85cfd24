/*
 * A composite over a fixed list of triggers. Lifecycle calls, range notifications and finished
 * sessions go to every child in constructor order. Scan events go to the children one at a time
 * until one returns a request whose session type is not NONE. create binds the shared scanner into
 * each child and into the mediator itself.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.session.KeySessionType;
import app.ble.session.OpeningRequest;

import java.util.Arrays;
import java.util.List;

/** The root trigger: hands each scan event to its triggers in turn; the first that asks for an opening wins. */
public class OpeningTriggerMediator extends OpeningTrigger {
    private final List<OpeningTrigger> triggers;

    public OpeningTriggerMediator(OpeningTrigger... triggers) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so the set of triggers
        // cannot change after construction. A mediator built with no triggers never asks for an
        // opening.
        this.triggers = Arrays.asList(triggers);
    }

    @Override
    public OpeningTrigger create(BleScanner scanner) {
        for (OpeningTrigger trigger : triggers) {
            trigger.create(scanner);
        }
        // Children are bound first; super.create then stores the scanner here and returns this
        // mediator, not a child.
        return super.create(scanner);
    }

    @Override
    public void start() {
        for (OpeningTrigger trigger : triggers) {
            trigger.start();
        }
    }

    @Override
    public void stop() {
        for (OpeningTrigger trigger : triggers) {
            trigger.stop();
        }
    }

    @Override
    public void readersInRange() {
        for (OpeningTrigger trigger : triggers) {
            trigger.readersInRange();
        }
    }

    @Override
    public void noReadersInRange() {
        for (OpeningTrigger trigger : triggers) {
            trigger.noReadersInRange();
        }
    }

    @Override
    public OpeningRequest onScanReceivedInternal(Context context, Reader reader) {
        for (OpeningTrigger trigger : triggers) {
            OpeningRequest request = trigger.onScanReceivedInternal(context, reader);
            // List order is priority. With triggers A then B: if A returns NONE and B asks, B's
            // request is used; if A asks, B is never consulted for this scan. Each child must
            // return a non-null request.
            if (request.getSession() != KeySessionType.NONE) {
                return request;
            }
        }
        // Fallback when no child asks or the list is empty: a NONE request carrying a no-action
        // for the same reader.
        return new OpeningRequest(KeySessionType.NONE, OpeningTriggerAction.noAction(reader), reader);
    }

    @Override
    public void sessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
        // Every child hears the outcome, including those that did not ask for this opening.
        for (OpeningTrigger trigger : triggers) {
            trigger.sessionFinished(readerAddress, openingStatus, openingType);
        }
    }
}
