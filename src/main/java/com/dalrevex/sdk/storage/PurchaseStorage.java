/*
 * Keeps a process-wide list of VerifyOrder records in memory and mirrors it as one JSON array
 * under the "orders" key of the "unionPurchase" preferences. The list is read once, when the
 * single instance is built. After that, add and del change the list in memory first and then
 * rewrite the whole array, so the stored copy always follows the list. Every public method is
 * synchronized on the instance, and the private helpers assume that lock is already held.
 */
package com.dalrevex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.bean.VerifyOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Orders waiting for their payment check, kept across starts; one record per order id.
 */
public class PurchaseStorage {

    /**
     * Built lazily by getInstance from the application context, so the stored preferences never
     * hold on to an Activity.
     */
    private static PurchaseStorage INSTANCE;
    private final SharedPreferences sp;
    private final List<VerifyOrder> orders;

    private PurchaseStorage(Context context) {
        sp = context.getSharedPreferences("unionPurchase", Context.MODE_PRIVATE);
        // A missing key reads as an empty array; the null check covers a stored value that Gson
        // parses to null.
        List<VerifyOrder> saved = new Gson().fromJson(sp.getString("orders", "[]"), new TypeToken<List<VerifyOrder>>() {
        }.getType());
        orders = saved == null ? new ArrayList<VerifyOrder>() : saved;
    }

    public static synchronized PurchaseStorage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PurchaseStorage(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Linear scan that returns the first record whose id matches, or null when none does; a null
     * orderId matches only a record whose id is also null.
     */
    public synchronized VerifyOrder get(String orderId) {
        for (VerifyOrder order : orders) {
            if (TextUtils.equals(order.getOrderId(), orderId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Adds the order, or replaces the stored one with the same order id.
     */
    public synchronized void add(VerifyOrder verifyOrder) {
        // Removing first keeps at most one record per id; the new record always goes to the end of
        // the list.
        remove(verifyOrder.getOrderId());
        orders.add(verifyOrder);
        save();
    }

    public synchronized void del(VerifyOrder verifyOrder) {
        remove(verifyOrder.getOrderId());
        save();
    }

    /**
     * A copy, so callers may delete while going through it.
     */
    public synchronized List<VerifyOrder> getLocalData() {
        return new ArrayList<>(orders);
    }

    /**
     * Drops every matching record, not just the first; callers hold the lock and call save()
     * afterwards.
     */
    private void remove(String orderId) {
        Iterator<VerifyOrder> iterator = orders.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getOrderId(), orderId)) {
                iterator.remove();
            }
        }
    }

    private void save() {
        // apply() writes in the background, but the list in memory is already changed, so reads
        // see the update at once.
        sp.edit().putString("orders", new Gson().toJson(orders)).apply();
    }
}
