/*
 * Callback for a loader of the buyer's consignee addresses and invoice records, each list
 * delivered through its own method.
 */
package com.bravitec.emro.listener;

import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.model.InvoiceItem;

import java.util.List;

public interface OnCompletedConsignAddressAndInvoiceListener {
    void onCompletedAddressInfo(List<AddressItem> list);

    void onCompletedInvoiceInfo(List<InvoiceItem> list);
}
