/*
 * Shows a fixed Chinese text through the shared static-page layout, listing six levels and the
 * point range of each. The ranges are only text; nothing here computes a level.
 */
package com.ixrilia.center;

import android.os.Bundle;

/**
 * 等级说明的页面
 */
public class DegreeStatements extends StaticPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("DegreeStatements Page", "等级说明",
                "等级由累计获得的蓝领数决定，蓝领数达到下一级的数值即自动升级：\n\n"
                + "1级：0 - 99\n"
                + "2级：100 - 299\n"
                + "3级：300 - 599\n"
                + "4级：600 - 999\n"
                + "5级：1000 - 1499\n"
                + "6级：1500 及以上\n\n"
                + "在个人中心可以查看当前的蓝领数和升级还需要的蓝领数。");
    }
}
