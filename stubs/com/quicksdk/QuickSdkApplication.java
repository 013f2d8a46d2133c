// Stand-in for QuickSDK's application base: adds nothing.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
