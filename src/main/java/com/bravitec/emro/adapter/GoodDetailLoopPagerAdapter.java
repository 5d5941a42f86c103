/*
 * Feeds image URLs to a looping RollPagerView, loading each page's image through BitmapHelp, and
 * offers a static helper that reads one query parameter from a URL.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.bravitec.emro.R;
import com.bravitec.emro.util.BitmapHelp;

import java.util.List;

public class GoodDetailLoopPagerAdapter extends LoopPagerAdapter {
    private List<String> slidList;
    public GoodDetailLoopPagerAdapter(RollPagerView viewPager,List<String> slidList) {
        super(viewPager);
        this.slidList = slidList;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.good_detail_img_item,
                null, false);
        ImageView image = (ImageView) view.findViewById(R.id.image_slide);
        BitmapHelp.display(context,slidList.get(position),image);
        return view;
    }

    @Override
    protected int getRealCount() {
        // The number of distinct pages is the size of slidList; an empty list gives none.
        return slidList.size();
    }


    /**
     * Returns the text after name= in the first &-separated part that contains name, or an empty
     * string if none does; for example, x?a=1&b=2 with b gives 2. Without a ?, indexOf gives -1,
     * so the whole url is split.
     */
    public static String getValueByName(String url, String name) {
        int index = url.indexOf("?");
        String sub = url.substring(index + 1);
        String[] ps = sub.split("&");
        String value = "";
        for (String p : ps) {
            if (p.contains(name)) {
                value = p.replace(name + "=", "");
                break;
            }
        }
        return value;
    }

}
