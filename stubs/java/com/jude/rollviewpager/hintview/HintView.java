// Stand-in for the jude RollViewPager library: the page indicator contract.
package com.jude.rollviewpager.hintview;

public interface HintView {

    void initView(int length, int gravity);

    void setCurrent(int current);
}
