package com.garlano.outdoor3.common;

import android.app.Activity;

/**
 * 主界面各页（创建、播放、设置）及其子画面的共同父类
 */
public class TpActivity extends Activity {

}
