package app.ble.session;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {
    public static final Logger LOG = LoggerFactory.getLogger(EventBus.class);
    public static EventBus INSTANCE = null;
    public static final Object LOCK = new Object();
    public static final Map<Class<?>, Set<EventReceiver>> receiversByType = new HashMap<Class<?>, Set<EventReceiver>>();
    public final Handler handler;

    public static class Event {
        public Object payload;
        private Event() {}
    }

    public static EventBus getInstance(Context context) {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new EventBus(context.getApplicationContext());
            }
            return INSTANCE;
        }
    }

    public EventBus(Context context) {

        this.handler = new Handler(context.getMainLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                if (!EventBus.deliverEvent(EventBus.this, (Event) msg.obj)) {
                    super.handleMessage(msg);
                }
            }
        };
    }

    public static boolean deliverEvent(EventBus obj, Event event) {
        return obj.deliverToReceivers(event);
    }

    public void postEvent(Object data) {
        synchronized (receiversByType) {
            if (receiversByType.get(data.getClass()) != null) {
                Event event = new Event();
                event.payload = data;
                Message msg = handler.obtainMessage(0, event);
                handler.sendMessage(msg);
            }
        }
    }

    private boolean deliverToReceivers(Event eventBus) {
        synchronized (receiversByType) {
            Set<EventReceiver> receivers = receiversByType.get(eventBus.payload.getClass());
            if (receivers != null && !receivers.isEmpty()) {
                // Copy so receivers may register or unregister while being notified
                List<EventReceiver> needsCopy = new ArrayList<>(receivers);
                Logger logger = LOG;
                Object[] objArr = {eventBus.payload.getClass().getSimpleName(), Integer.valueOf(receiversByType.size())};
                logger.trace(StringDecoder.decodeString("", 'V', '\u0001'), objArr);
                for (EventReceiver r : needsCopy) {
                    r.onEvent(eventBus.payload);
                }
                return true;
            }
            return false;
        }
    }

    public void register(EventReceiver receiver, Class<?> eventType) {
        synchronized (receiversByType) {
            Logger logger = LOG;
            logger.debug(StringDecoder.decodeStringWide("", '\u00c0', '\u00ec', '\u0000'), receiver);

            Set<EventReceiver> receivers = receiversByType.get(eventType);
            if (receivers == null) {
                receivers = new HashSet<>();
                receiversByType.put(eventType, receivers);
            }
            receivers.add(receiver);
        }
    }

    public void unregister(EventReceiver receiver, Class<?> eventType) {
        synchronized (receiversByType) {
            LOG.debug(StringDecoder.decodeString("", '\u00a0', '\u0001'), receiver);
            Set<EventReceiver> receivers = receiversByType.get(eventType);
            if (receivers != null) {
                receivers.remove(receiver);
                if (receivers.isEmpty()) {
                    receiversByType.remove(eventType);
                }
            }
        }
    }
}
