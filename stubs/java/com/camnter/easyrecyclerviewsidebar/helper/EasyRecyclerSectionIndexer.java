// Stand-in for the camnter EasyRecyclerViewSidebar library: maps sections to adapter positions.
package com.camnter.easyrecyclerviewsidebar.helper;

import com.camnter.easyrecyclerviewsidebar.sections.EasySection;

import java.util.List;

public interface EasyRecyclerSectionIndexer<T extends EasySection> {

    List<T> getSections();

    int getPositionForSection(int section);

    int getSectionForPosition(int position);
}
