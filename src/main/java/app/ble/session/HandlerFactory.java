package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.os.Handler;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class HandlerFactory extends FunctionReference implements Function0 {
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
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Handler.class);
    }

    @Override
    public final String getSignature() {
        return StringDecoder.decodeString("",'\u00f2','\u0001');
    }
}
