package app.ble.session;

import kotlin.jvm.functions.Function3;
import android.os.Build;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.TypeCastException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceMatcher {
    
    public static final class DefaultMatchRule extends Lambda implements Function3 {
        public static final DefaultMatchRule INSTANCE = new DefaultMatchRule();

        public DefaultMatchRule() {
            super(3);
        }

        public final boolean matches(String manufacturer, String model, String product) {
            Intrinsics.checkNotNullParameter(manufacturer, StringDecoder.decode("", '\u0013', '\u0003'));
            Intrinsics.checkNotNullParameter(model, StringDecoder.decodeKeyed("", '~', '\u00b8', '\0'));
            Intrinsics.checkNotNullParameter(product, StringDecoder.decode("", 'a', '\u0003'));
            return Intrinsics.areEqual((Object) manufacturer, (Object) StringDecoder.decodeKeyed("", '\u00a0', '\u008c', '\u0002'))
                    && Intrinsics.areEqual((Object) product, (Object) StringDecoder.decode("", '\u00c4', '\u0002'));
        }

        @Override // unnamed.Function3
        public Object invoke(Object obj, Object obj2, Object obj3) {
            return Boolean.valueOf(matches((String) obj, (String) obj2, (String) obj3));
        }
    }

    // Used in place of Build values that are not set
    public static String fallback;
    public static final Companion companion;
    public static final String model;
    public static final String manufacturer;
    public static final String product;
    public final Logger log;
    public final Set<Function3<String, String, String, Boolean>> matchers;
    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
 
    public DeviceMatcher() {
        this(null, 1, null);
    }

    public DeviceMatcher(Set set, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? (Set) SetsKt.setOf(DefaultMatchRule.INSTANCE) : set);
    }

    public DeviceMatcher(Set<? extends Function3<? super String, ? super String, ? super String, Boolean>> matchers) {
        Intrinsics.checkNotNullParameter(matchers, StringDecoder.decodeKeyed("", '\u0007', '\u0091', '\0'));
        this.matchers = (Set<Function3<String, String, String, Boolean>>) matchers;
        Logger logger = LoggerFactory.getLogger(DeviceMatcher.class);
        if (logger != null) {
            this.log = logger;
            this.log.debug(StringDecoder.decodeKeyed("", '\u00d7', 'p', '\u0002'), manufacturer, product);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final ConnectionOptions.PriorityMode evaluateMatch() {
        if (!(this.matchers instanceof Collection) || !this.matchers.isEmpty()) {
            Iterator<Function3<String, String, String, Boolean>> it = matchers.iterator();
            while (it.hasNext()) {
                if ((Boolean) it.next().invoke(manufacturer, model, product)) {
                    log.debug(StringDecoder.decode("", '\u00a7', '\u0003'), manufacturer, model, product);
                    return ConnectionOptions.PriorityMode.BOOSTED_PRIORITY;
                }
            }
        }
        log.debug(StringDecoder.decodeKeyed("", '\u008e', '\u0096', '\u0001'), manufacturer, model, product);
        return ConnectionOptions.PriorityMode.HIGH_PRIORITY;
    }

    public final Set<Function3<String, String, String, Boolean>> getMatchers() {
        return this.matchers;
    }

    static {
        fallback = StringDecoder.decode("", '\u00e2', '\u0003');
        companion = new Companion(null);
        fallback = StringDecoder.decodeKeyed("", '\u00de', 'd', '\u0001');
        String buildManufacturer = Build.MANUFACTURER;
        String manufacturerValue;
        if (buildManufacturer != null) {
            Intrinsics.checkNotNullExpressionValue(buildManufacturer, StringDecoder.decodeKeyed("", '\b', '\u00bd', '\0'));
            if (buildManufacturer == null) {
                throw new TypeCastException(StringDecoder.decode("", '\u0016', '\u0005'));
            }
            manufacturerValue = buildManufacturer.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(manufacturerValue, StringDecoder.decodeKeyed("", '\u00a7', '9', '\u0003'));
        } else {
            manufacturerValue = fallback;
        }
        manufacturer = manufacturerValue;
        String buildProduct = Build.PRODUCT;
        String productValue;
        if (buildProduct != null) {
            Intrinsics.checkNotNullExpressionValue(buildProduct, StringDecoder.decode("", '[', '\u0003'));
            if (buildProduct == null) {
                throw new TypeCastException(StringDecoder.decodeKeyed("", 'm', '\u008a', '\u0002'));
            }
            productValue = buildProduct.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(productValue, StringDecoder.decode("", '\u00ca', '\u0002'));
        } else {
            productValue = fallback;
        }
        product = productValue;
        String buildModel = Build.MODEL;
        String modelValue;
        if (buildModel != null) {
            Intrinsics.checkNotNullExpressionValue(buildModel, StringDecoder.decodeKeyed("", '\u00d2', '\u0014', '\0'));
            if (buildModel == null) {
                throw new TypeCastException(StringDecoder.decode("", '/', '\u0002'));
            }
            modelValue = buildModel.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(modelValue, StringDecoder.decodeKeyed("", '\u0096', '\u00b0', '\u0003'));
        } else {
            modelValue = fallback;
        }
        model = modelValue;
    }
}
