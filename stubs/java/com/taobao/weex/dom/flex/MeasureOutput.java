// Stand-in for the Weex layout measure result (com.taobao.weex.dom.flex.MeasureOutput).
package com.taobao.weex.dom.flex;

public class MeasureOutput {

    public float width;
    public float height;
}
