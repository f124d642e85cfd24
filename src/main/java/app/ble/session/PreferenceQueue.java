package app.ble.session;

import app.ble.session.ApiClient.HttpMethod;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public class PreferenceQueue extends AbstractQueue<ProtocolKey> implements Queue<ProtocolKey> {
    public static final String KEY_ITEM_DATA = StringDecoder.decodeString("", '·', '\u0001');
    public static final String KEY_ITEM_ID = StringDecoder.decodeStringWide("", 'C', '´', '\u0002');
    public static final String KEY_ITEM_STATE = StringDecoder.decodeString("", 'Ï', '\u0001');
    public static final String KEY_ITEM_TYPE = StringDecoder.decodeString("", 'a', '\u0003');
    public final Context context;

    public PreferenceQueue(Context context2) {
        context = context2;
    }

    @Override
    public void clear() {
        getPreferences().edit().clear().commit();
    }

    @Override
    public Iterator<ProtocolKey> iterator() {
        List<ProtocolKey> items;
        if (isEmpty()) {
            items = Collections.emptyList();
        } else {
            items = Arrays.asList(new ProtocolKey[]{peek()});
        }
        return items.iterator();
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(StringDecoder.decodeString("", '\u001d', '\u0001'), 0);
    }

    @Override
    public ProtocolKey peek() {
        String type = getPreferences().getString(StringDecoder.decodeString("", '\u00ab', '\u0000'), null);
        String id = getPreferences().getString(StringDecoder.decodeStringWide("", '\u0016', '9', '\u0002'), null);
        String state = getPreferences().getString(StringDecoder.decodeString("", 'K', '\u0002'), null);
        ProtocolKey result = null;
        if (type != null) {
            result = new ProtocolKey(id, type, HttpMethod.fromValue(state));
        }
        return result;
    }

    @Override
    public ProtocolKey poll() {
        ProtocolKey result = peek();
        if (result != null) {
            getPreferences().edit()
                    .remove(StringDecoder.decodeString("", '\u009c', '\u0004'))
                    .remove(StringDecoder.decodeStringWide("", '\u0096', '\u0014', '\u0003')).commit();
        }
        return result;
    }

    @Override
    public boolean offer(ProtocolKey e) {
        if (e == null) {
            throw new IllegalArgumentException(StringDecoder.decodeStringWide("", '\u0010', '}', '\u0000'));
        } else if (!isEmpty()) {
            return false;
        } else {
            getPreferences().edit()
                    .putString(StringDecoder.decodeStringWide("", 'W', 't', '\u0003'), e.getAlias())
                    .putString(StringDecoder.decodeString("", '\u008a', '\u0001'), e.getKeyId())
                    .putString(StringDecoder.decodeString("", '\u00af', '\u0000'), e.getType().toString()).commit();
            return true;
        }
    }

    @Override
    public int size() {
        return getPreferences().getString(StringDecoder.decodeString("", '\u00a5', '\u0005'), null) == null ? 0 : 1;
    }
}
