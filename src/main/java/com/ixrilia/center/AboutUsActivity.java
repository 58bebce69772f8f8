/*
 * Shows the fixed "about us" text in Chinese through the shared static-page layout, with "AboutUs
 * Page" as its page name.
 */
package com.ixrilia.center;

import android.os.Bundle;

/**
 * 关于我们的页面
 */
public class AboutUsActivity extends StaticPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("AboutUs Page", "关于我们",
                "本应用是为蓝领工友打造的求职交流平台。\n\n"
                + "在这里可以浏览和搜索职位、在线填写并预览简历、参加平台活动并为工友投票，"
                + "还可以在工友圈发帖、回复，分享工作和生活中的点滴。\n\n"
                + "如有问题或建议，欢迎在工友圈留言，我们会认真倾听每一位工友的声音。");
    }
}
