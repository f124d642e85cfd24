package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class JoinStringsKt {
   public static String joinTo$default(CharSequence $receiver, Iterable values, Function1 transform, int mask, Object marker) {
      if ((mask & 4) != 0) {
         transform = ToStringFunction.INSTANCE;
      }

      return joinTo($receiver, values, transform);
   }

   public static final <T> String join(CharSequence $receiver, Iterable<? extends T> values) {
      return joinTo$default($receiver, values, null, 4, null);
   }

   public static final <T> String joinTo(CharSequence $receiver, Iterable<? extends T> values, Function1<? super T, String> transform) {
      Intrinsics.checkNotNullParameter($receiver, StringDecoder.decodeStringWide("", '\u0080', '\u00b0', '\0'));
      Intrinsics.checkNotNullParameter(values, StringDecoder.decodeString("", '\u008e', '\u0005'));
      return CollectionsKt.joinToString(values, $receiver, "", "", -1, "...", transform);
   }
}
