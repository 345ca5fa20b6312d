/*
 * A Codec pair of string key and string value stored under class id "kv"; the key is written
 * before the value, and readFields must read them in that order. getId and getKeyHash both return
 * the key parsed by Utils.parseIntOrDefault. equals compares keys only, so pairs with the same key
 * but different values are equal.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A persistable pair of a key and a value; the value is its title.
 */
public class KeyValue extends Codec implements Titled {

    private String key;
    private String value;

    public KeyValue() {
    //empty
    }

    public KeyValue(final String value, final String itemKey) {
        this.value = value;
        this.key = itemKey;
    }

    public KeyValue(final String value, final int itemKey) {
        // An int key of -1 becomes a null key; any other is stored as decimal text, e.g. 42
        // becomes "42".
        this(value, (itemKey == -1) ? null : ("" + itemKey));
    }

    public KeyValue(final int itemKey) {
        // Key-only constructors start with an empty value.
        this("", itemKey);
    }

    public KeyValue(final String key) {
        this("", key);
    }

    public final String getClassId() {
        return "kv";
    }

    public final int getId() {
        return Utils.parseIntOrDefault(this.key);
    }

    protected void writeFields(final DataOutputStream out) throws IOException {
        writeString(this.key, out);
        writeString(this.value, out);
    }

    protected void readFields(final DataInputStream in) {
        this.key = readString(in);
        this.value = readString(in);
    }

    public String toString() {
        return this.value;
    }

    /**
     * Shows both key and value, unlike toString and getTitle, which give the value alone.
     */
    public final String describe() {
        return "KeyValue(" + this.key + ", " + this.value + ")";
    }

    public boolean equals(final Object str) {
        return str != null && str instanceof KeyValue && Utils.equalsNullSafe(this.key, ((KeyValue) str).key);
    }

    public final int getKeyHash() {
        return Utils.parseIntOrDefault(this.key);
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public DataHolder getStyle() {
        return null;
    }

    public final String getTitle() {
        return this.value;
    }
}
