package app.ble.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface ResponseFilter extends EventFilter {
    Event transform(Event response);

    List<Event> filter(Iterable<? extends Event> responses);



    public final class MapHelper {
        public static List<Event> mapNonNull(ResponseFilter filter, Iterable<? extends Event> responses) {
            Intrinsics.checkNotNullParameter(responses, StringDecoder.decodeStringWide("", '\u00cc', 'u', '\u0001'));
            List result = new ArrayList();
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                Event transformed = filter.transform((Event) it.next());
                if (transformed != null) {
                    result.add(transformed);
                }
            }
            return result;
        }

    }

}
