// Stand-in for the camnter EasyRecyclerViewSidebar library: an image section of the sidebar.
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasyImageSection extends EasySection {

    public static final int ROUND = 2601;
    public static final int CIRCLE = 2602;

    public int resId;
    public int imageType;
    public int position;

    public EasyImageSection(int resId, int imageType, int position) {
        super("");
        this.resId = resId;
        this.imageType = imageType;
        this.position = position;
    }
}
