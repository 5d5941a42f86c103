/*
 * Shows brands, one PinpaiItem per cell, with an optional logo, the Chinese name and, when the
 * adapter's flag is set, a recommend badge. Every getView call inflates a fresh cell from
 * gridview_pinpai_brand and ignores the recycled view, so nothing from an earlier item carries
 * over. Items are read straight from the list given to the constructor.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bravitec.emro.R;
import com.bravitec.emro.model.PinpaiItem;

import java.util.ArrayList;

public class BrandsListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PinpaiItem> arrayList;
    private LayoutInflater mInflater;
    /**
     * When true, every cell shows recommend_img. When false, the badge's visibility stays as the
     * layout declares it.
     */
    private boolean flag;

    public BrandsListAdapter(Context context, ArrayList<PinpaiItem> arrayList, boolean flag) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
        this.flag = flag;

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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Because a new cell is inflated for every call, each findViewById below runs for every
        // cell shown.
        PinpaiItem pinpaiItem = arrayList.get(position);
        View brandView = mInflater.inflate(R.layout.gridview_pinpai_brand, null);



        LinearLayout img_layout = (LinearLayout) brandView.findViewById(R.id.img_layout);
        // A null logo hides the whole image container. Otherwise a BitmapUtils made for this cell
        // loads the logo URL into img_logo.
        if (pinpaiItem.getLogo() == null) {
            img_layout.setVisibility(View.GONE);
        } else {
            ImageView img_logo = (ImageView) brandView.findViewById(R.id.img_logo);
            BitmapUtils bitmapUtils = new BitmapUtils(mContext);
            bitmapUtils.display(img_logo, pinpaiItem.getLogo());
        }

        TextView name = (TextView) brandView.findViewById(R.id.name_text);
        name.setText(pinpaiItem.getNameCn());

        ImageView recommend_img = (ImageView) brandView.findViewById(R.id.recommend_img);
        if(flag) {
            recommend_img.setVisibility(View.VISIBLE);
        }
        return brandView;
    }

    private String getImage(String url) {
        String imgUrl = "";
        if (url.contains(".jpg")) {
            imgUrl = url.split(".jpg")[0] + "!400400" + ".jpg";
        }
        if (url.contains(".png")) {
            imgUrl = url.split(".png")[0] + "!400400" + ".png";
        }
        return imgUrl;
    }
}
