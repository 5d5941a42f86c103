/*
 * Shows a checkout invoice picker with two row kinds: saved invoices and a single "no invoice"
 * choice. Each item's own type field picks the row kind, and each kind has its own layout and
 * holder. Tapping a saved invoice's edit button opens InvoiceEditActivity with that invoice's
 * fields as extras. The adapter reads selection and default flags from the shared list, so the
 * hosting activity changes the items and asks for a redraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.InvoiceChooseActivity;
import com.bravitec.emro.activity.InvoiceEditActivity;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.LogApi;

import java.util.ArrayList;

public class InvoiceListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<InvoiceInfo> arrayList;
    private LayoutInflater mInflater;

    /**
     * The view-type codes that getView switches on. Every item's getType() must be 0 or 1 so it
     * matches one of these cases and the count of 2 from getViewTypeCount.
     */
    private final int Invoice_type = 0;
    private final int No_Invoice_type = 1;

    public InvoiceListAdapter(Context mContext, ArrayList<InvoiceInfo> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public InvoiceInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list recycles a row only into a slot of the same type, so this value also decides
        // which holder class a reused row's tag holds.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, because the list sizes its recycle
        // bins from this count.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // Only the holder that matches the row's type gets set; the other stays null and is never
        // read for that row.
        InvoiceViewHolder invoiceViewHolder = null;
        NoInvoiceViewHolder noInvoiceViewHolder = null;

        // A new row inflates its type's layout once, looks up the child views once and stores them
        // as the view tag, so later reuse can skip the lookups.
        if (convertView == null) {
            switch (type) {
                case Invoice_type:
                    invoiceViewHolder = new InvoiceViewHolder();
                    convertView = mInflater.inflate(R.layout.item_invoice, null);
                    invoiceViewHolder.inv_type = (TextView) convertView.findViewById(R.id.inv_type);
                    invoiceViewHolder.inv_title = (TextView) convertView.findViewById(R.id.inv_title);
                    invoiceViewHolder.default_txt = (TextView) convertView.findViewById(R.id.default_txt);
                    invoiceViewHolder.invoice_edit = (ImageButton) convertView.findViewById(R.id.invoice_edit);
                    invoiceViewHolder.invoice_check = (ImageView) convertView.findViewById(R.id.invoice_check);
                    convertView.setTag(invoiceViewHolder);
                    break;
                case No_Invoice_type:
                    noInvoiceViewHolder = new NoInvoiceViewHolder();
                    convertView = mInflater.inflate(R.layout.item_no_invoice, null);
                    noInvoiceViewHolder.noInvoiceContainer = (LinearLayout) convertView.findViewById(R.id.no_invoice_container);
                    noInvoiceViewHolder.noInvoiceTxt = (TextView) convertView.findViewById(R.id.no_invoice_txt);
                    noInvoiceViewHolder.noInvoiceImg = (ImageView) convertView.findViewById(R.id.no_invoice_img);
                    convertView.setTag(noInvoiceViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case Invoice_type:
                    // The recycled row came from the same view type, so its tag is this holder
                    // class.
                    invoiceViewHolder = (InvoiceViewHolder) convertView.getTag();
                    break;
                case No_Invoice_type:
                    noInvoiceViewHolder = (NoInvoiceViewHolder) convertView.getTag();
                    break;
            }
        }

        // The adapter must be built with an InvoiceChooseActivity as its context, or this cast
        // throws ClassCastException on the first bind.
        final InvoiceChooseActivity mContext = (InvoiceChooseActivity) this.mContext;
        final InvoiceInfo ii = arrayList.get(position);

        switch (type) {
            case Invoice_type:
                invoiceViewHolder.inv_title.setText(ii.getInvTitle());

                // An invoice type of "1" is the ordinary kind, and its title type "1" versus
                // anything else picks the personal or the company label. Any other invoice type,
                // null included, gets the special label. For example, type "1" with title type "2"
                // shows the company label.
                if ("1".equals(ii.getInvType())) {
                    if ("1".equals(ii.getInvTitleType())) {
                        invoiceViewHolder.inv_type.setText("增值税普通发票(个人)");
                    } else {
                        invoiceViewHolder.inv_type.setText("增值税普通发票(企业)");
                    }
                } else {
                    invoiceViewHolder.inv_type.setText("增值税专用发票");
                }

                // Both branches set visibility, because a recycled row may still show the badge
                // from an earlier default invoice.
                if ("1".equals(ii.getIsDefault())) {
                    invoiceViewHolder.default_txt.setVisibility(View.VISIBLE);
                } else {
                    invoiceViewHolder.default_txt.setVisibility(View.GONE);
                }

                //判断是否选中发票
                if (ii.isSelected()) {
                    invoiceViewHolder.invoice_check.setVisibility(View.VISIBLE);
                } else {
                    invoiceViewHolder.invoice_check.setVisibility(View.GONE);
                }

                // A new listener is attached on every bind so that it captures this position's
                // item and not the one the recycled row showed before.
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
                        // Null optional fields are replaced with empty strings on the list item
                        // itself, so the shared list keeps the change after the click and the
                        // editor always receives non-null strings.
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
                        // Runs on the activity captured at bind time, so the editor opens on top
                        // of the picker.
                        mContext.startActivity(intent);
                    }
                });
                break;
            case No_Invoice_type:
                // The selected state sets the red outline, the check image and red text. The other
                // branch restores all three, because a reused row can keep the old styling.
                if (ii.isSelected()) {
                    noInvoiceViewHolder.noInvoiceContainer.setBackgroundResource(R.drawable.red_corner_stroke_bg);
                    noInvoiceViewHolder.noInvoiceImg.setVisibility(View.VISIBLE);
                    noInvoiceViewHolder.noInvoiceTxt.setTextColor(mContext.getResources().getColor(R.color.color_red));
                } else {
                    noInvoiceViewHolder.noInvoiceContainer.setBackgroundResource(R.drawable.gray_rect_stroke_bg);
                    noInvoiceViewHolder.noInvoiceImg.setVisibility(View.GONE);
                    noInvoiceViewHolder.noInvoiceTxt.setTextColor(mContext.getResources().getColor(R.color.public_888888));
                }
                break;
        }

        return convertView;
    }

    class InvoiceViewHolder {
        TextView inv_type, inv_title, default_txt;
        ImageButton invoice_edit;
        ImageView invoice_check;
    }

    class NoInvoiceViewHolder {
        LinearLayout noInvoiceContainer;
        TextView noInvoiceTxt;
        ImageView noInvoiceImg;
    }
}
