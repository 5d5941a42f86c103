/*
 * Supplies the pages of a looping banner carousel from a list of GoodsListItem. getRealCount
 * reports the list size, and getView inflates a fresh page on each call, shows the item's image
 * and, when the item has a target URL, attaches a click handler. The handler opens
 * ShopListActivity with the decoded keyword for URLs containing search, and otherwise opens
 * CommonWebActivity with the URL and a title.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class HomeLoopPagerAdaoter extends LoopPagerAdapter {

    /**
     * The caller's list, held by reference; getRealCount and getView both read it.
     */
    private List<GoodsListItem> slidList;

    public HomeLoopPagerAdaoter(RollPagerView viewPager) {

        super(viewPager);
    }

    /**
     * Stores mData without copying, so later changes to that list are seen by getRealCount and
     * getView.
     */
    public HomeLoopPagerAdaoter(RollPagerView viewPager, List<GoodsListItem> mData) {

        super(viewPager);
        this.slidList = mData;
    }

    /**
     * Drops everything up to the first ?, splits on &, and returns the first part containing name
     * with name= removed, or an empty string when none matches.
     */
    public String getValueByName(String url, String name) {
        String value = "";
        url = url.substring(url.indexOf("?") + 1);
        String arrSplit[] = url.split("&");
        for (String strSplit : arrSplit) {
            if (strSplit.contains(name)) {
                value = strSplit.replace(name + "=", "");
                break;
            }
        }
        return value;
    }

    @Override
    public View getView(ViewGroup container, int position) {

        final Context mContext = container.getContext();

        // A new page is inflated on every call; no view is reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.slide_adver_item, null, false);
        ImageView adver = (ImageView) view.findViewById(R.id.image_slide);

        final GoodsListItem listViewItem = slidList.get(position);
        // Items with a null or empty target URL get no click handler and only show their image.
        if (listViewItem.getTargetUrl() != null && !listViewItem.getTargetUrl().isEmpty()) {
            adver.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    String bannerUrl = listViewItem.getTargetUrl();
                    if (!StringUtil.valid(bannerUrl, true)) return;//没有地址不跳转
                    if (bannerUrl.contains("search")) {
                        LogApi.DebugLog("banner_url===", "========keyword=========" + getValueByName(bannerUrl, "keyword"));
                        Intent it = new Intent(mContext, ShopListActivity.class);
                        String keyword = getValueByName(bannerUrl, "keyword");
                        try {
                            // Two decodes turn a keyword that was encoded twice into plain text; a
                            // decode failure is caught, and the keyword keeps its last good value.
                            keyword = URLDecoder.decode(keyword, "utf-8");
                            keyword = URLDecoder.decode(keyword, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        it.putExtra("keyword", keyword);
                        mContext.startActivity(it);
                    } else {
                        Intent banner = new Intent(mContext, CommonWebActivity.class);
                        banner.putExtra("url", bannerUrl);
                        // Uses the item title when StringUtil.valid accepts it, otherwise 活动.
                        banner.putExtra("title", StringUtil.valid(listViewItem.getTitle(), true) ? listViewItem.getTitle() : "活动");
                        mContext.startActivity(banner);
                    }

                }
            });
        }

        BitmapHelp.display(mContext, listViewItem.getmImage(), adver);

        return view;
    }

    @Override
    protected int getRealCount() {
        return slidList.size();
    }
}
