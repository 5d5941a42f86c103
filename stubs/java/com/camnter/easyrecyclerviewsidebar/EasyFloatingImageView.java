// Stand-in for the camnter EasyRecyclerViewSidebar library: the floating image shown while the sidebar is touched.
package com.camnter.easyrecyclerviewsidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasyFloatingImageView extends ImageView {

    private int mImageType;

    public EasyFloatingImageView(Context context) {
        super(context);
    }

    public EasyFloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageType(int imageType) {
        mImageType = imageType;
        invalidate();
    }
}
