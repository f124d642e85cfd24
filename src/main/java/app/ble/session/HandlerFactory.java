package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.os.Handler;

import unnamed.ClassReflector;
import unnamed.DeclarationContainer;
import unnamed.FunctionRef;

public final class HandlerFactory extends FunctionRef implements Function0<Handler> {
    public static final HandlerFactory INSTANCE = new HandlerFactory();

    @Override
    public final Handler invoke() {
        return new Handler();
    }

    public HandlerFactory() {
        super(0);
    }

    @Override
    public final String getName() {
        return StringDecoder.decodeString("",'}','\u0003');
    }

    @Override
    public final DeclarationContainer getOwner() {
        return ClassReflector.kotlinClassOf(Handler.class);
    }

    @Override
    public final String getSignature() {
        return StringDecoder.decodeString("",'\u00f2','\u0001');
    }
}
