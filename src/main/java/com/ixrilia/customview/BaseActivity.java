/*
 * An empty Activity subclass that adds no members or behaviour.
 */
package com.ixrilia.customview;

import android.app.Activity;

public class BaseActivity extends Activity {

}
