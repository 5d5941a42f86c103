/*
 * Renders each home-page floor: its name, a left advert, an optional bottom advert, a goods grid
 * and a category grid. Each cell's FloorViewHolder owns one HomeFloorNewGoodsAdapter and one
 * HomeFloorCategoryAdapter, and getView refills both through setData on every bind. Advert taps go
 * through imgJump. It sends URLs containing "search" to ShopListActivity with the decoded keyword
 * parameter, and all other URLs to CommonWebActivity. Sizes are derived from the screen width of
 * the Activity passed as context.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.model.HomeCategoryEntity;
import com.bravitec.emro.model.HomeFloorFatherEntity;
import com.bravitec.emro.model.HomeFloorItemEntity;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.GridViewForScrollView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HomeFloorNewAdapter extends BaseAdapter{

    private List<HomeFloorFatherEntity> mData = new ArrayList<HomeFloorFatherEntity>();
    private Context context;

    public HomeFloorNewAdapter(Context context,List<HomeFloorFatherEntity> data) {
        this.context = context;
        // Keeps the caller's list, not a copy. Changes to that list show after
        // notifyDataSetChanged is called.
        mData=data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HomeFloorFatherEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FloorViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_page_floor_layout, null);
            // The holder's constructor stores itself as the view's tag, which is what the else
            // branch reads back.
            viewHolder = new FloorViewHolder(convertView);
        }else{
            viewHolder = (FloorViewHolder) convertView.getTag();
        }
        viewHolder.floorName.setText(getItem(position).getFloorName());
        WindowManager wm =((Activity) context).getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);

        // Only the floor's first advert is used, for both the left and the bottom image. With no
        // adverts, the left image and its listener are cleared so a recycled cell shows nothing
        // stale.
        if (getItem(position).getHomeFloorAdvers() != null&&getItem(position).getHomeFloorAdvers().size()>0) {
            ViewGroup.LayoutParams lp=viewHolder.leftImg.getLayoutParams();
            // Half the screen width plus 3 pixels; for example, 1080 gives 543.
            lp.height = metric.widthPixels/2+3;
            viewHolder.leftImg.setLayoutParams(lp);

            BitmapHelp.display(context, ((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getLeftImg(), viewHolder.leftImg);
            viewHolder.leftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {

                    VdsAgent.onClick(this, v);
                    imgJump(((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getLeftUrl(), ((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getLeftBrief());
                }
            });
        } else {
            viewHolder.leftImg.setImageDrawable(null);
            viewHolder.leftImg.setOnClickListener(null);
        }

        if (getItem(position).getHomeFloorAdvers() != null&&getItem(position).getHomeFloorAdvers().size()>0) {
            // A mobilStatus of 1 shows the bottom banner. Any other value, or no advert at all,
            // hides it with GONE so it takes no space.
            if( ((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getMobilStatus() ==1 ) {
            viewHolder.bottomImg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp=viewHolder.bottomImg.getLayoutParams();
            // The integer arithmetic runs before the conversion to double, so hei is already
            // whole: 1080*7=7560, and 7560/32=236 (236.25 truncated). Rounding to scale 0
            // therefore leaves 236.
            double hei = metric.widthPixels*7/32;
            BigDecimal bigDecimal = new BigDecimal (hei);
            BigDecimal heigInt = bigDecimal.setScale(0, 4);
            lp.height = heigInt.intValue();
                LogApi.DebugLog("test", "===heig===" + hei + "===heigInt==" + heigInt+"=== lp.height==="+lp.height);
            viewHolder.bottomImg.setLayoutParams(lp);

            BitmapHelp.display(context, ((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getMobilImg(), viewHolder.bottomImg);
            viewHolder.bottomImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {

                    VdsAgent.onClick(this, v);
                    imgJump(((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getMobilUrl(), ((HomeFloorItemEntity) getItem(position).getHomeFloorAdvers().get(0)).getMobilBrief());
                }
            });
            }else {
                viewHolder.bottomImg.setVisibility(View.GONE);
            }
        }else {
            viewHolder.bottomImg.setVisibility(View.GONE);
        }

        // Replaces whatever goods a previous floor left in this cell's own goods adapter.
        viewHolder.homeFloorNewGoodsAdapter.setData(getItem(position).getHomeFloorGoods());
        // Eight or more categories fill the grid, so the bottom filler line is hidden. Otherwise
        // its width depends on parity: an odd count gives 5/16 of the screen width (1080 gives
        // 337), and an even count gives 5/8 (675).
        if (getItem(position).getHomeFloorCates().size()>=8){
            viewHolder.categoryGridBottomView.setVisibility(View.GONE);
        }else {
            ViewGroup.LayoutParams lp=viewHolder.categoryGridBottomView.getLayoutParams();
           if(getItem(position).getHomeFloorCates().size()%2!=0) {
               lp.width = metric.widthPixels * 5 / 16;
               viewHolder.categoryGridBottomView.setLayoutParams(lp);
           } else{
               lp.width = metric.widthPixels * 5 / 8;
               viewHolder.categoryGridBottomView.setLayoutParams(lp);
           }

            viewHolder.categoryGridBottomView.setVisibility(View.VISIBLE);
        }

        // An odd count under eight is padded to even with a new empty HomeCategoryEntity, so 5
        // categories bind as 6 cells. The entity is added to a fresh list, which leaves the
        // floor's own list untouched. The category adapter blanks that cell only if its categoryId
        // is null.
        if (getItem(position).getHomeFloorCates().size()<8&&getItem(position).getHomeFloorCates().size()%2!=0){
            HomeCategoryEntity homeCategoryEntity = new HomeCategoryEntity();
            List<HomeCategoryEntity> gl = new ArrayList<HomeCategoryEntity>();
            gl.addAll(getItem(position).getHomeFloorCates());
            gl.add(homeCategoryEntity);
            viewHolder.homeFloorCategoryAdapter.setData(gl);

        }else {
            viewHolder.homeFloorCategoryAdapter.setData(getItem(position).getHomeFloorCates());
        }



        return convertView;
    }

    /**
     * Built once per inflated cell; its two child adapters are reused for every floor the cell
     * later shows.
     */
    class FloorViewHolder {
        private TextView floorName;
        private ImageView leftImg;
        private ImageView bottomImg;
        private GridViewForScrollView goodsGrid;
        private GridViewForScrollView categoryGrid;
        private HomeFloorNewGoodsAdapter homeFloorNewGoodsAdapter;
        private HomeFloorCategoryAdapter homeFloorCategoryAdapter;
        private View categoryGridBottomView;

        public FloorViewHolder(View convertView){
            floorName = (TextView) convertView.findViewById(R.id.home_floor_name);
            leftImg = (ImageView) convertView.findViewById(R.id.home_floor_left_adv_img);
            bottomImg = (ImageView) convertView.findViewById(R.id.home_floor_bottom_adv_img);
            categoryGrid = (GridViewForScrollView) convertView.findViewById(R.id.home_floor_classification_grid);
            goodsGrid = (GridViewForScrollView) convertView.findViewById(R.id.home_floor_goods_grid);
            categoryGridBottomView = convertView.findViewById(R.id.home_floor_classification_bottom_line);

            homeFloorNewGoodsAdapter = new HomeFloorNewGoodsAdapter(context);
            goodsGrid.setAdapter(homeFloorNewGoodsAdapter);

            homeFloorCategoryAdapter = new HomeFloorCategoryAdapter(context);
            categoryGrid.setAdapter(homeFloorCategoryAdapter);

            convertView.setTag(this);
        }
    }

    /**
     * Does nothing when StringUtil.valid rejects the URL. "search" is matched anywhere in the URL
     * string.
     */
    private void imgJump(String url, String brief) {
        if (StringUtil.valid(url, true)) {

        if (url.contains("search")) {

            Intent intent = new Intent(context, ShopListActivity.class);
            LogApi.DebugLog("banner_url===", "========keyword=========" + getValueByName(url, "keyword"));
            String key = getValueByName(url, "keyword");
            try {
                // The keyword is decoded twice, so "%2520" becomes "%20" and then a space. If
                // either decode throws, the raw undecoded value is sent instead.
                String ll = URLDecoder.decode(key, "utf-8");
                ll = URLDecoder.decode(ll, "utf-8");
                intent.putExtra("keyword", ll);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                intent.putExtra("keyword", key);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                intent.putExtra("keyword", key);
            }
            context.startActivity(intent);

        } else {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("url", url);
            // Uses a fixed title when brief is not valid.
            intent.putExtra("title", StringUtil.valid(brief, true) ? brief : "活动");
            context.startActivity(intent);
        }

        }

    }

    /**
     * Takes the text after the first "?"; if there is none, indexOf gives -1 and +1 makes it 0, so
     * the whole URL is used. It splits on "&" and returns the first pair containing name anywhere,
     * with "name=" removed. For example, "a?x=1&keyword=tv" gives "tv". A pair "subkeyword=tv"
     * would also match and give "subtv". Returns "" when nothing matches.
     */
    public String getValueByName(String url, String name) {
        String value = "";
        int index = url.indexOf("?") + 1;
        String str = url.substring(index);
        String[] strings = str.split("&");
        for (String ss : strings) {
            if (ss.contains(name)) {
                value = ss.replace(name + "=", "");
                break;
            }
        }
        return value;
    }



}
