package app.ble.session;

/** Bootstrap of the card runtime for AppletManager: its state is the one shared by all threads (StateHolder). */
public final class CardEnvironment {

    public static void init() {
        if (!(CardFacade.impl instanceof StateHolder)) {
            CardFacade.impl = new StateHolder();
        }
    }
}
