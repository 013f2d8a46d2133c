// Stand-in for Cocos2d-x's web view helper: the stand-in has no web views.
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {

    // Nothing to destroy.
    public static void destroyWebView() {
    }
}
