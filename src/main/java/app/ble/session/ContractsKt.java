package app.ble.session;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import java.util.Iterator;

import kotlin.sequences.SequencesKt;
import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.jvm.internal.InlineMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ContractsKt {
    public static final <T> Iterable<T> asIterable(T receiver) {
        return CollectionsKt.listOf(receiver);
    }

    public static final boolean isNullOrEmpty(CharSequence receiver) {
        boolean result;
        if (receiver != null) {
            if (receiver.length() == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    public static final boolean requireTrue(Function0<Boolean> requireAction, Function0 failAction) {
        Intrinsics.checkNotNullParameter(requireAction, StringDecoder.decodeString("", 'n', '\u0005'));
        Intrinsics.checkNotNullParameter(failAction, StringDecoder.decodeString("", '\u0089', '\u0004'));
        boolean r = ((Boolean)requireAction.invoke()).booleanValue();
        boolean value = r;
        if (!r) {
            failAction.invoke();
            throw null;
        } else {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    public static final <T> void forEachOf(Function0<? extends T> $receiver, Function1<? super T, Unit> func) {
        Intrinsics.checkNotNullParameter($receiver, StringDecoder.decodeString("", 'o', '\u0004'));
        Intrinsics.checkNotNullParameter(func, StringDecoder.decodeString("", '\u00ea', '\u0005'));
        Iterator iterator = SequencesKt.generateSequence(new DelegatingInvoker($receiver))
                .iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            func.invoke((T) element);
        }

    }

    public static final <T> boolean containsAny(T receiver, T... any) {
        Intrinsics.checkNotNullParameter(any, StringDecoder.decodeStringWide("", '\u00a7', '\u00a2', '\u0001'));
        return ArraysKt.contains(any, receiver);
    }

    public static final <T, U extends T> void unlessEqual(T r, U u, Function1<? super T, Unit> func) {
        Intrinsics.checkNotNullParameter(func, StringDecoder.decodeStringWide("", '\u00d4', '\u0083', '\u0002'));
        if (!Intrinsics.areEqual(r, u)) {
            func.invoke(r);
        }

    }

    public static final <T> String fail() {
        Intrinsics.reifiedOperationMarker(4, StringDecoder.decodeString("", '\u00ad', '\u0003'));
        throw null;
    }

    public static final <T, U> Pair<T, U> zipOrThrow(T r, U u, Function2<? super T, ? super U, Boolean> predicate, Function0 fail) {
        Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeString("", '\u00f2', '\u0004'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", '\u0015', '\u0005'));
        if (r != null && u != null && ((Boolean)predicate.invoke(r, u)).booleanValue()) {
            Pair<T, U> pair = new Pair<>(r, u);
            return pair;
        } else {
            fail.invoke();
            throw null;
        }
    }

    public static final <T> T firstOrThrow(T value, Function1<? super T, Boolean> predicate, Function0 fail) {
        Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeString("", '\u00e9', '\u0003'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", '9', '\0'));
        if (value != null && ((Boolean)predicate.invoke(value)).booleanValue()) {
            T result = value;
            return result;
        } else {
            fail.invoke();
            throw null;
        }
    }

    public static final String typeName(Object receiver) {
        Intrinsics.checkNotNullParameter(receiver, StringDecoder.decodeStringWide("", '\u00ca', 'R', '\u0003'));
        String typeName = receiver.getClass().getSimpleName();
        if (typeName == null) {
            typeName = StringDecoder.decodeStringWide("", '4', '\u0018', '\0');
        }

        return typeName;
    }

    public static final boolean isNull(Object $receiver) {
        return $receiver == null;
    }

    public static Pair zipOrThrow$default(Object r, Object u, Function2 predicate, Function0 fail, int mask, Object marker) {
        if ((mask & 4) != 0) {
            predicate = AlwaysTrueFunction.INSTANCE;
        }

        Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeString("", '\u00a9', '\u0002'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", '\n', '\u0004'));
        if (r != null && u != null && ((Boolean)predicate.invoke(r, u)).booleanValue()) {
            Pair pair = new Pair<>(r, u);
            return pair;
        } else {
            fail.invoke();
            throw null;
        }
    }

    public static final <T> T castBoolean(T $receiver, Function0 fallback) {
        if ($receiver instanceof Boolean) {
            if (((Boolean)$receiver).booleanValue()) {
                Intrinsics.reifiedOperationMarker(1, StringDecoder.decodeString("", 'g', '\u0001'));
                throw null;
            } else {
                fallback.invoke();
                throw null;
            }
        } else {
            Intrinsics.reifiedOperationMarker(3, StringDecoder.decodeString("", 'M', '\u0003'));
            throw null;
        }
    }

    public static final boolean checkTrue(boolean $receiver, Function0 fail) {
        boolean result;
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", '\u00a9', '\0'));
        if ($receiver) {
            result = true;
        } else {
            fail.invoke();
            throw null;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T buildWith(Function1<? super CloseableScope, ? extends T> $receiver) {
        Intrinsics.checkNotNullParameter($receiver, StringDecoder.decodeString("", 'I', '\u0003'));
        CloseableScope scope = new CloseableScope();

        Object result;
        try {
            result = $receiver.invoke(scope);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                InlineMarker.finallyStart(1);
                CloseableKt.closeFinally(scope, e);
                InlineMarker.finallyEnd(1);
            }
        }

        InlineMarker.finallyStart(1);
        CloseableKt.closeFinally(scope, null);
        InlineMarker.finallyEnd(1);
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public static final <T, U extends T> void ifEqual(T r, U u, Function1<? super U, Unit> act) {
        Intrinsics.checkNotNullParameter(act, StringDecoder.decodeStringWide("", '\u00b9', '&', '\u0002'));
        if (Intrinsics.areEqual(r, u)) {
            ((Function1) act).invoke(r);
        }

    }

    public static final <T> T requireOrThrow(T requirement, Function1<? super T, Boolean> requirementSupplier, Function0 fail) {
        Intrinsics.checkNotNullParameter(requirementSupplier, StringDecoder.decodeString("", '\u00ea', '\u0004'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", ' ', '\u0003'));
        if (requirement != null && ((Boolean)requirementSupplier.invoke(requirement)).booleanValue()) {
            return requirement;
        } else {
            fail.invoke();
            throw null;
        }
    }

    public static Object requireOrThrow$default(Object r, Function1 predicate, Function0 fail, int mask, Object marker) {
        if ((mask & 2) != 0) {
            predicate = AlwaysTruePredicate.INSTANCE;
        }

        Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeStringWide("", 'l', '\u001c', '\u0001'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeString("", 'a', '\u0005'));
        if (r == null || !((Boolean)predicate.invoke(r)).booleanValue()) {
            fail.invoke();
            throw null;
        }
        return r;
    }

    public static Object firstOrThrow$default(Object r, Function1 predicate, Function0 fail, int mask, Object marker) {
        if ((mask & 2) != 0) {
            predicate = AlwaysTruePredicate.INSTANCE;
        }

        Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeStringWide("", '\u0015', '6', '\u0001'));
        Intrinsics.checkNotNullParameter(fail, StringDecoder.decodeStringWide("", '\u00f5', '\u00ac', '\u0002'));
        if (r == null || !((Boolean)predicate.invoke(r)).booleanValue()) {
            fail.invoke();
            throw null;
        }
        return r;
    }

    public static final boolean isNotNull(Object $receiver) {
        return $receiver != null;
    }
}
