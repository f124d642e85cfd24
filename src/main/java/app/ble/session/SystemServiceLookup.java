package app.ble.session;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.FunctionReference;
import kotlin.reflect.KClass;

/**
 * Function reference to {@link Context#getSystemService(String)} bound to a context.
 */
public final class SystemServiceLookup extends FunctionReference implements Function1 {
  public SystemServiceLookup(Context context) {
    super(1, context);
  }

  @Override
  public final String getName() {
    return StringDecoder.decodeStringWide("", '\u00a8', '\u00dd', '\u0001');
  }

  @Override
  public final KClass getOwner() {
    return Reflection.getOrCreateKotlinClass(Context.class);
  }

  @Override
  public final String getSignature() {
    return StringDecoder.decodeString("", '@', '\u0004');
  }

  @Override
  public final Object invoke(Object name) {
    return ((Context) this.receiver).getSystemService((String) name);
  }
}
