package app.ble.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface ResponseFilter extends Processor {
    ApiResponse transform(ApiResponse response);

    List<ApiResponse> transformAll(Iterable<? extends ApiResponse> responses);



    public final class MapHelper {
        public static List<ApiResponse> mapNonNull(ResponseFilter filter, Iterable<? extends ApiResponse> responses) {
            Intrinsics.checkNotNullParameter(responses, StringDecoder.decodeStringWide("", '\u00cc', 'u', '\u0001'));
            List result = new ArrayList();
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                ApiResponse transformed = filter.transform((ApiResponse) it.next());
                if (transformed != null) {
                    result.add(transformed);
                }
            }
            return result;
        }

    }

}
