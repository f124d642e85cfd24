package app.ble.session;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectiveInitializer extends Activity implements Performer {

    public final Context context;

    @Override
    public Context getApplicationContext() {
        return this.context;
    }

    public ReflectiveInitializer(Context context) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", 'y', '\u0003'));
        this.context = context;
    }

    @Override
    public void perform() {
        Context ctx = getApplicationContext().getApplicationContext();

        // Looks up a static method by reflection and invokes it with the application context
        try
        {
            Class<?> clazz = Class.forName(CipherRegistry.decodeMultiInterned("", '\u00d9', '\u0015', '\u0003'));
            Method initialize = clazz.getMethod(CipherRegistry.decodeInterned("", '\u00ad', '\u0001'), Class.forName(CipherRegistry.decodeInterned("", 't', '\u0000')));
            Object[] args = new Object[]{ctx};

            try
            {
                initialize.invoke(null, args);
            }
            catch(InvocationTargetException ite)
            {
                // Propagate what the invoked method itself threw
                throw ite.getCause();
            }
        }
        catch(Throwable t)
        {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    static private<T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
