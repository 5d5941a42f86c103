/*
 * Row helper for list adapters. It inflates a row layout once and stores itself as the row view's
 * tag, so a recycled view hands back the same holder. It caches child views by id, so each child
 * is looked up only once while the cache holds it. The setters return the holder so calls can be
 * chained.
 */
package com.bravitec.emro.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {

  private View mConvertView;

  private int mPosition;

  private SparseArray<View> mViews;

  public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
    this.mPosition = position;
    this.mViews = new SparseArray<View>();
    mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    // get() reads this tag back from a recycled view, so any convertView passed to get() must have
    // been created here.
    mConvertView.setTag(this);
  }

  public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                               int position) {
    if (convertView == null) {
      return new ViewHolder(context, parent, layoutId, position);
    } else {
      ViewHolder holder = (ViewHolder) convertView.getTag();
      // A recycled row keeps its inflated layout and cached children. Only the position changes,
      // and the context and layoutId arguments are ignored on this branch.
      holder.mPosition = position;
      return holder;
    }
  }

  public <T extends View> T getView(int viewId) {

    View view = mViews.get(viewId);
    if (view == null) {
      view = mConvertView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    // The cast is unchecked. A view of the wrong type fails with a ClassCastException at the
    // caller's assignment.
    return (T) view;
  }

  public View getConvertView() {
    return mConvertView;
  }


  public ViewHolder setText(int viewId, String text) {
    TextView textView = getView(viewId);
    textView.setText(text);
    return this;
  }

  private ImageLoader imageLoader;

  public ViewHolder setImage(int viewId, String url) {
    ImageView imageView = getView(viewId);
    // A null or empty url hides the image, but the call still reaches displayImage below with that
    // url.
    if (TextUtils.isEmpty(url)) {
      imageView.setVisibility(View.INVISIBLE);
    } else {
      imageView.setVisibility(View.VISIBLE);
    }
    if (imageLoader == null) {
      imageLoader = ImageLoader.getInstance();
    }
    imageLoader.displayImage(url, imageView);
    return this;
  }

}
