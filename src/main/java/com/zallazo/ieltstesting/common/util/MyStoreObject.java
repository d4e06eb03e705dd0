package com.zallazo.ieltstesting.common.util;

/**
 * A value stored in MyStoreObjectList under a key.
 */
public class MyStoreObject<K, V> {
    /**
     * Both fields are final, so a stored pair never changes.
     */
    private final K key;
    private final V value;

    public MyStoreObject(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
