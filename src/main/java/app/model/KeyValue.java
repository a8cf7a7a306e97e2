/*
 * Pairs a key with a value; the getters map null to "" while the public fields and both
 * constructors keep null as given.
 */
package app.model;

public class KeyValue {
    public String key;//属性名
    public String value;//属性值

    public KeyValue() {
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
