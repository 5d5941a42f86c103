/*
 * Lists the user's saved invoices for management, each showing its title, a type label and a
 * default badge. The edit button opens InvoiceEditActivity with the invoice's fields as extras.
 * There is only one row kind, so every row shares one layout and one holder.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.InvoiceEditActivity;
import com.bravitec.emro.activity.MyInvoiceChooseActivity;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.LogApi;

import java.util.ArrayList;

public class MyInvoiceListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<InvoiceInfo> arrayList;
    private LayoutInflater mInflater;

    public MyInvoiceListAdapter(Context mContext, ArrayList<InvoiceInfo> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder invoiceViewHolder = null;

        // A new row inflates item_invoice once and keeps the child lookups in a holder tag. A
        // recycled row reads the holder back, and since there is only one layout the tag is always
        // this class.
        if (convertView == null) {
            invoiceViewHolder = new InvoiceViewHolder();
            convertView = mInflater.inflate(R.layout.item_invoice, null);
            invoiceViewHolder.inv_type = (TextView) convertView.findViewById(R.id.inv_type);
            invoiceViewHolder.inv_title = (TextView) convertView.findViewById(R.id.inv_title);
            invoiceViewHolder.default_txt = (TextView) convertView.findViewById(R.id.default_txt);
            invoiceViewHolder.invoice_edit = (ImageButton) convertView.findViewById(R.id.invoice_edit);
            invoiceViewHolder.invoice_check = (ImageView) convertView.findViewById(R.id.invoice_check);
            convertView.setTag(invoiceViewHolder);
        } else {
            invoiceViewHolder = (InvoiceViewHolder) convertView.getTag();
        }

        // The context must be a MyInvoiceChooseActivity, or this cast throws on the first bind. It
        // is final so the click listener can capture it.
        final MyInvoiceChooseActivity mContext = (MyInvoiceChooseActivity) this.mContext;
        final InvoiceInfo ii = arrayList.get(position);

        invoiceViewHolder.inv_title.setText(ii.getInvTitle());

        // Invoice type "1" with title type "1" shows the personal ordinary label, and "1" with any
        // other title type shows the company one. Any other invoice type, null included, shows the
        // special label.
        if ("1".equals(ii.getInvType())) {
            if ("1".equals(ii.getInvTitleType())) {
                invoiceViewHolder.inv_type.setText("增值税普通发票(个人)");
            } else {
                invoiceViewHolder.inv_type.setText("增值税普通发票(企业)");
            }
        } else {
            invoiceViewHolder.inv_type.setText("增值税专用发票");
        }

        // Visibility is set in both branches so a recycled row does not keep the badge of an
        // earlier default invoice.
        if ("1".equals(ii.getIsDefault())) {
            invoiceViewHolder.default_txt.setVisibility(View.VISIBLE);
        } else {
            invoiceViewHolder.default_txt.setVisibility(View.GONE);
        }

        // Attached on every bind so the listener captures this row's item. The check image is
        // never changed here, so it keeps whatever state the layout gives it.
        invoiceViewHolder.invoice_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //跳转发票编辑页
                Intent intent = new Intent(mContext, InvoiceEditActivity.class);
                intent.putExtra("id", ii.getId());
                intent.putExtra("invoiceType", ii.getInvType());
                intent.putExtra("isDefault", ii.getIsDefault());
                intent.putExtra("invTitle", ii.getInvTitle());
                // Missing optional fields become empty strings on the list item itself, so the
                // editor always receives non-null values and the shared list keeps the change.
                if (ii.getTaxpayeRno() == null) {
                    ii.setTaxpayeRno("");
                }
                if (ii.getRegAddress() == null) {
                    ii.setRegAddress("");
                }
                if (ii.getRegTelphone() == null) {
                    ii.setRegTelphone("");
                }
                if (ii.getBank() == null) {
                    ii.setBank("");
                }
                if (ii.getBankAccount() == null) {
                    ii.setBankAccount("");
                }

                intent.putExtra("invTitleType", ii.getInvTitleType());
                LogApi.DebugLog("typei===", "=========" + ii.getInvTitleType());
                intent.putExtra("taxpayeRno", ii.getTaxpayeRno());
                intent.putExtra("regAddress", ii.getRegAddress());
                intent.putExtra("regTelphone", ii.getRegTelphone());
                intent.putExtra("bank", ii.getBank());
                intent.putExtra("bankAccount", ii.getBankAccount());
                // Opens the editor from the captured activity. Any refresh of this list after an
                // edit has to come from that activity.
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class InvoiceViewHolder {
        TextView inv_type, inv_title, default_txt;
        ImageButton invoice_edit;
        ImageView invoice_check;
    }
}
