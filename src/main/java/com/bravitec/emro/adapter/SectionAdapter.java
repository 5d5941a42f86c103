/*
 * Binds brand Contacts entries (name and logo) in a RecyclerView and builds the section index that
 * a sidebar uses to jump between headers. getSections walks every item once. Consecutive items
 * with the same header are grouped into one EasySection, and each item marked top starts an
 * EasyImageSection. The same pass fills two maps: section to first position, and position to
 * section. getPositionForSection and getSectionForPosition only read those maps, so they reflect
 * the data as of the last getSections call.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.camnter.easyrecyclerviewsidebar.helper.EasyRecyclerSectionIndexer;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AllBrandActivity;
import com.bravitec.emro.fragment.PinpaiRightFragment;
import com.bravitec.emro.model.Contacts;
import com.bravitec.emro.util.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {

    /**
     * The list and both maps are created lazily in resetSectionCache, so the two lookup methods
     * throw NullPointerException if called before getSections.
     */
    private List<EasySection> easySections;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    private PinpaiRightFragment prf;
    private Context mContext;

    /**
     * When prf is null, mContext must be an AllBrandActivity, otherwise the cast in the click
     * handler throws ClassCastException.
     */
    public SectionAdapter(Context context,PinpaiRightFragment prf) {
        this.mContext = context ;
        this.prf = prf;
    }

    /**
     * There is one layout, matching getRecycleViewItemType, which returns 0 for every position.
     */
    @Override public int[] getItemLayouts() {
        return new int[] { R.layout.item_image_section };
    }

    /**
     *
     * 对头部处理是否需要显示逻辑
     * @param contacts
     * @param sectionTv
     */
    public void setHeaderLogic(Contacts contacts, TextView sectionTv,EasyRecyclerViewHolder holder, int position){

    }

    /**
     * Clicks report the adapter position to the fragment, or to AllBrandActivity, which passes no
     * fragment; a null item is skipped, and a null logo throws at isEmpty.
     */
    @Override public void onBindRecycleViewHolder(final EasyRecyclerViewHolder holder, final int position) {
        final Contacts contacts = (Contacts) getItem(position);
        if (contacts == null) return;
        TextView sectionTv = (TextView) holder.findViewById(R.id.section_header_tv);
        ImageView sectionIv = (ImageView) holder.findViewById(R.id.section_iv);
        TextView sectionNameTv = (TextView) holder.findViewById(R.id.section_name_tv);
        // TextUtils.isEmpty covers both null and "", and the explicit "" keeps a recycled row from
        // showing an earlier name.
        if (!TextUtils.isEmpty(contacts.name)) {
            sectionNameTv.setText(contacts.name);
        } else {
            sectionNameTv.setText("");
        }
        if(!contacts.logo.isEmpty()){
            BitmapHelp.display(mContext,contacts.logo,sectionIv);
        }
        RelativeLayout item_layout = (RelativeLayout) holder.findViewById(R.id.item_layout);
        item_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v){
                VdsAgent.onClick(this, v);
                if (prf != null) {
                    // The position is captured at bind time, so the value passed is the one the
                    // row was bound with.
                    prf.jump(position);
                } else {
                    ((AllBrandActivity) mContext).jump(position);
                }
            }
        });
        setHeaderLogic(contacts, sectionTv,holder,position);
    }

    /**
     * Shows headerText when isTop is true; otherwise hides the header with GONE so it takes no
     * space.
     */
    public void setHeader(boolean isTop, TextView sectionTv, String headerText) {
        if (isTop) {
            sectionTv.setText(headerText);
            sectionTv.setVisibility(View.VISIBLE);
        } else {
            sectionTv.setVisibility(View.GONE);
        }
    }

    @Override public List<EasySection> getSections() {
        this.resetSectionCache();
        final int itemCount = this.getItemCount();
        if (itemCount < 1) return this.easySections;
        for (int i = 0; i < itemCount; i++) {
            final Contacts contacts = (Contacts) this.getItem(i);
            final String header = contacts.getHeader();
            // sIndex starts as the index of the last section built so far, or 0 when none exists
            // yet.
            int sIndex = this.easySections.size() == 0 ? 0 : this.easySections.size() - 1;
            if (contacts.top) {
                // A top item opens a new section after the current last one, except at position 0.
                // For example, top items at 0 and 3 get sections 0 and 1.
                sIndex = i == 0 ? sIndex : sIndex + 1;
                this.positionOfSection.put(sIndex, i);
                this.easySections.add(new EasyImageSection(contacts.resId, this.getEasyImageSection(),i));
            }else if (sIndex < this.easySections.size()) {
                if (this.easySections.get(sIndex) instanceof EasyImageSection) {
                    this.easySections.add(new EasySection(header));
                    sIndex = sIndex + 1;
                    this.positionOfSection.put(sIndex, i);
                }else if (!this.easySections.get(sIndex).letter.equals(header)) {
                    this.easySections.add(new EasySection(header));
                    sIndex = sIndex + 1;
                    this.positionOfSection.put(sIndex, i);
                }
            }else if (sIndex == 0) {
                this.easySections.add(new EasySection(header));
                this.positionOfSection.put(sIndex, i);
            }
            // Every position is recorded, so items that continue a section map to that section's
            // index.
            this.sectionOfPosition.put(i, sIndex);
        }
        return this.easySections;
    }

    /**
     * Existing containers are cleared and reused rather than reallocated on each getSections call.
     */
    private void resetSectionCache() {
        if (this.easySections == null) this.easySections = new ArrayList<>();
        if (this.easySections.size() > 0) this.easySections.clear();
        if (this.sectionOfPosition == null) this.sectionOfPosition = new SparseIntArray();
        if (this.sectionOfPosition.size() > 0) this.sectionOfPosition.clear();
        if (this.positionOfSection == null) this.positionOfSection = new SparseIntArray();
        if (this.positionOfSection.size() > 0) this.positionOfSection.clear();
    }

    @Override public int getRecycleViewItemType(int position) {
        return 0;
    }

    /**
     * SparseIntArray.get returns 0 for a key that is absent, so an unknown section maps to
     * position 0.
     */
    @Override public int getPositionForSection(int section) {
        return this.positionOfSection.get(section);
    }

    @Override public int getSectionForPosition(int position) {
        return this.sectionOfPosition.get(position);
    }

    /**
     * Returns a fixed value that is passed into every EasyImageSection built in getSections.
     */
    public int getEasyImageSection() {
        return 2602;
    }
}
