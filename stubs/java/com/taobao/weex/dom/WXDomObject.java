// Stand-in for the Weex DOM node (com.taobao.weex.dom.WXDomObject).
package com.taobao.weex.dom;

public class WXDomObject {
}
