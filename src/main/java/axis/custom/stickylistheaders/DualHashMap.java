/*
 * Keeps two HashMaps in step so that a key can be found from its value as well as a value from its
 * key.
 */
package axis.custom.stickylistheaders;

import java.util.HashMap;

/**
 * HashMap with both getting key by value and value by key.
 */
public class DualHashMap<TKey, TValue> 
{
    public HashMap<TKey, TValue> mKeyToValue;
    public HashMap<TValue, TKey> mValueToKey;

    public DualHashMap() 
    {
		mKeyToValue = new HashMap<TKey, TValue>();
		mValueToKey = new HashMap<TValue, TKey>();
    }

    public TValue get(TKey key) 
    {
        return mKeyToValue.get(key);
    }

    public TKey getKey(TValue value) 
    {
        return mValueToKey.get(value);
    }

    /**
     * Both the key's old entry and the value's old owner are removed first, which keeps the
     * mapping one-to-one. For example, after put(a,1) and then put(b,1), a is gone and getKey(1)
     * returns b.
     */
    public void put(TKey key, TValue value) 
    {
        remove(key);
        removeByValue(value);

        mKeyToValue.put(key, value);
        mValueToKey.put(value, key);
    }

    public void remove(TKey key) 
    {
        if (get(key) != null) 
        {
            mValueToKey.remove(get(key));
        }
        mKeyToValue.remove(key);
    }

    public void removeByValue(TValue value) 
    {
        if (getKey(value) != null) 
        {
            mKeyToValue.remove(getKey(value));
        }
        mValueToKey.remove(value);
    }
}
