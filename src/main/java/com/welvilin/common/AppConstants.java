/*
 * Gathers application-wide constant values: the server base path that request URLs are built on,
 * Weibo and WeChat settings, keys for passing a shared message between screens, and the tab title
 * arrays for several paged screens. Every field is static and final, and none holds state or runs
 * any code.
 */
package com.welvilin.common;

public class AppConstants {

    /**
     * redirect url
     */
    public static final String REDIRECT_URL = "http://www.finance-app.example";

    /**
     * application key
     */
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * authority list type
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";


    /**
     * Server base address
     */
    public static final String SERVER_PATH = "http://203.0.113.10:8088/index.php?";


    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /*
            Extra keys for showing a shared message
    */
    public static class ShowMsgActivity {
        /**
         * Extra keys for the title, message text and thumbnail data of a shared message; the
         * sending and receiving screens must use the same key for each value.
         */
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }


    public static final String[] PAGE_ITEM_TITLES = {"互联网宝宝", "银行理财", "基金产品"};

    public static final String[] COMMUNITY_CENTER_PAGE_ITEM_TITLES = {"我的帖子", "我的回复", "我的收藏"};

    public static final String[] COMMUNITY_PAGE_ITEM_TITLES = {"推荐", "宝宝军团", "银行理财", "基金"};

    public static final String[] MY_REMIND_PAGE_ITEM_TITLES = {"产品消息", "系统消息"};
}
