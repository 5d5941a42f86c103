// Stand-in for the camnter EasyRecyclerViewSidebar library: a letter section of the sidebar.
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasySection {

    public String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}
