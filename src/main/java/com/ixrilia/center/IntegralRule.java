/*
 * Shows the fixed Chinese rules on how points are earned, through the shared static-page layout,
 * with "IntegralRule Page" as its page name.
 */
package com.ixrilia.center;

import android.os.Bundle;

/**
 * 积分规则的页面
 */
public class IntegralRule extends StaticPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("IntegralRule Page", "积分规则",
                "蓝领数是平台的积分，获取方式如下：\n\n"
                + "1. 每天首次登录，获得3个蓝领数；\n"
                + "2. 在工友圈发布一篇帖子，获得5个蓝领数。\n\n"
                + "蓝领数累计越多，等级越高，各等级所需的蓝领数请查看“等级说明”。");
    }
}
