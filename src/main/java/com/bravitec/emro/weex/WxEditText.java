/*
 * Extends Weex's edit component with methods a page can call on the input: clearing it, switching
 * between masked and plain text, enabling or disabling it, and replacing its text. Each method
 * acts on the host WXEditText and does nothing while getHostView returns null.
 */
package com.bravitec.emro.weex;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.AbstractEditComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

public class WxEditText extends AbstractEditComponent{
    public WxEditText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    /**
     * Clears only when there is text, so an empty field is left untouched.
     */
    @JSMethod
    public void clear(){
        WXEditText editText = getHostView();
        if (editText != null) {
            if (editText.getText().length() > 0) {
                editText.getText().clear();
            }
        }
    }

    /**
     * hiden true shows the characters plainly through HideReturnsTransformationMethod, and false
     * masks them with PasswordTransformationMethod.
     */
    @JSMethod
    public void show(boolean hiden){
        WXEditText editText = getHostView();
        if (editText != null) {
            if(hiden){
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @JSMethod
    public void setDisEnabled(){
        WXEditText editText = getHostView();
        if (editText != null) {
            editText.setEnabled(false);
        }
    }

    @JSMethod
    public void setEnabled(){
        WXEditText editText = getHostView();
        if (editText != null) {
            editText.setEnabled(true);
        }
    }

    @JSMethod
    public void setText(String text){
        WXEditText editText = getHostView();
        if (editText != null) {
            editText.setText(text);
        }
    }
}
