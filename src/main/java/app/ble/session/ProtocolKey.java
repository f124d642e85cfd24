/*
 * Immutable value of key id, alias and HttpMethod type, compared on all three fields so equal keys
 * match as map keys or set members.
 */
package app.ble.session;

public class ProtocolKey {

    public final String keyId;
    public final String alias;
    public final ApiClient.HttpMethod type;

    public ProtocolKey(String keyId, String alias, ApiClient.HttpMethod type) {
        this.keyId = keyId;
        this.alias = alias;
        this.type = type;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getAlias() {
        return alias;
    }

    public ApiClient.HttpMethod getType() {
        return type;
    }

    @Override
    public boolean equals(Object target) {
        if (this == target) return true;
        // An exact class check, not instanceof, so subclasses never equal a ProtocolKey.
        if (target == null || ProtocolKey.class != target.getClass()) return false;

        ProtocolKey that = (ProtocolKey) target;

        // A null field equals only null; type is compared by reference.
        if (keyId != null ? !keyId.equals(that.keyId) : that.keyId != null) return false;
        if (type != that.type) return false;
        return alias != null ? alias.equals(that.alias) : that.alias == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which agrees with equals treating two nulls as equal.
        int result = keyId != null ? keyId.hashCode() : 0;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
