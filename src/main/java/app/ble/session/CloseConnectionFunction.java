package app.ble.session;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

public final class CloseConnectionFunction extends FunctionReference implements Function0 {
    public CloseConnectionFunction(Connection connection) {
        super(0, connection);
    }

    @Override
    public final String getName() {
        return StringDecoder.decodeString("", 'J', '\u0002');
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Connection.class);
    }

    @Override
    public final String getSignature() {
        return StringDecoder.decodeString("", 'F', '\u0001');
    }

    @Override
    public Object invoke() {
        closeConnection();
        return Unit.INSTANCE;
    }

    public final void closeConnection() {
        Connection.close((Connection) this.receiver);
    }
}
