// Stand-in for com.crashlytics.android.answers.PurchaseEvent (Fabric Answers kit, not available).
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    public PurchaseEvent putItemPrice(BigDecimal price) {
        return put("itemPrice", price);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return put("currency", currency == null ? null : currency.getCurrencyCode());
    }

    public PurchaseEvent putItemId(String id) {
        return put("itemId", id);
    }

    public PurchaseEvent putItemName(String name) {
        return put("itemName", name);
    }

    public PurchaseEvent putItemType(String type) {
        return put("itemType", type);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
