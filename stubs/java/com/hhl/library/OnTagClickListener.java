// Stand-in for the hhl FlowTagLayout library: tag click callback.
package com.hhl.library;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
