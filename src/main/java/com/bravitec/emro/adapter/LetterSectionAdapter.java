/*
 * Decides when a brand row shows its letter header. The first row always shows it, and any later
 * row shows it only when its header differs from the row above it. The header view itself is drawn
 * by SectionAdapter.setHeader.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.bravitec.emro.fragment.PinpaiRightFragment;
import com.bravitec.emro.model.Contacts;

public class LetterSectionAdapter extends SectionAdapter {


    public LetterSectionAdapter(Context mContext, PinpaiRightFragment rightFragmengt) {
        super(mContext, rightFragmengt);

    }

    @Override
    public void setHeaderLogic(Contacts letterContacts, TextView contact_header_item, EasyRecyclerViewHolder holder, int position) {
        if (position == 0) {
            setHeader(true, contact_header_item, letterContacts.getHeader());
        } else {
            Contacts lastLetterContacts = (Contacts) getItem(position - 1);
            // Each header must be non-null because equals is called on it. For headers A, A, B the
            // rows show, hide and show.
            if (!letterContacts.getHeader().equals(lastLetterContacts.getHeader())) {
                setHeader(true, contact_header_item, letterContacts.getHeader());
            } else {
                setHeader(false, contact_header_item, null);
            }
        }
    }

}
