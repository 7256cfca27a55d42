/*
 * Holds fixed tables and keys shared across screens: the points rules for adding and deducting,
 * the user level table, compare-chart colours, product type codes and sharing intent keys. The
 * rule and level tables are arrays of string rows whose first row is a column header. The only
 * behaviour, getPointRuleList, flattens the two rule tables into one list of PointEntity objects
 * for display, skipping each header row and keeping just the behaviour and amount columns.
 */
package com.welvilin.common;

import com.welvilin.R;
import com.welvilin.entity.PointEntity;

import java.util.ArrayList;

public class StaticClass {


    /**
     * Each request the number of the entries
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Scores for each rule list
     */
    public static final String[][] ADD_POINT_INFO = {
            {"加分项目", "加分行为", "额度（+）", "每日上限"},
            {"用户注册", "注册（非游客）/从游客完善信息", "20", ""},
            {"完善资料", "添加头像", "10", ""},
            {"绑定社交帐号", "绑定新浪微博", "30", ""},
            {"", "绑定QQ/腾讯微博", "30", ""},
            {"邀请好友", "邀请微博/QQ/通讯录好友", "20", "不限"},
            {"添加理财产品", "添加1个理财产品", "30", "100"},
            {"", "添加2个理财产品", "30", "100"},
            {"", "添加3个及以上理财产品", "20", "100"},
            {"发贴", "发帖一个", "20", "50"},
            {"", "发帖一个并加精", "30", ""},
            {"打开app", "最近3天有一次打开", "50", ""},
            {"", "最近7天有一次打开", "30", ""},
            {"", "最近14天有一次打开", "10", ""},
            {"分享", "分享任何内容", "20", "60"},
            {"签到", "签到", "20", ""}
    };

    /**
     * Deductions for each rule list
     */
    public static final String[][] DEL_POINT_INFO = {
            {"扣分项目", "扣分行为", "额度（-）", "每日上限"},
            {"添加产品", "添加第四个（每添加一个）", "50", ""},
            {"设置提醒", "每添加一个", "50", ""}
    };

    /**
     * Each user's rating information
     */
    public static final String[][] DEGREE_INFO = {
            {"称谓", "需要满足什么要求(分)", "简单说明"},
            {"铁蛋", "0-60（<60）", "加油吧骚年"},
            {"铜蛋", "60-200", "进阶的铜人"},
            {"银蛋", "200-500", "争做小金人"},
            {"金蛋", "500-2000", "看我卸下黄皮肤"},
            {"白金蛋", "2000-5000", "钻石等你回家暖床"},
            {"钻石蛋", "5000-7000", "闪耀吧，高富帅"},
            {"蛋蛋", ">=7000", "仰望吧，凡人们"},

    };


    /***
     * File name
     */
    public static String FILENAME = "info";

    public static final String GET_DAY_EARNING = "";

    /**
     * Android colour resource ids for compare charts; this array and COMPARE_COLORS_VALUE both
     * hold ten entries in the same order, one through ten, so the same index picks the same slot
     * in each and they must be kept in step.
     */
    public static final int[] COMPARE_COLORS = {R.color.compare_one_color, R.color.compare_two_color,
            R.color.compare_three_color, R.color.compare_four_color, R.color.compare_five_color, R.color.compare_six_color,
            R.color.compare_seven_color, R.color.compare_eight_color, R.color.compare_nine_color, R.color.compare_ten_color};

    public static final String[] COMPARE_COLORS_VALUE = {"#dd4242", "#5f52a0", "#cec12e", "#b22ece", "#42b3dd", "#dd9a42",
            "#5284a0", "#7dce2e", "#a0529a", "#862121"};

    /**
     * Gesture password settings keys
     */
    public static class GestureInfo {
        /**
         * Preference key under which the on or off state of the gesture password is stored.
         */
        public static final String GESTURE_IS_OPEN_KEY = "gestureIsOpenKey";
    }

    /**
     * Product the enumeration value of the type
     */
    public static class ProductType {
        /**
         * Product type codes are strings, not ints, so they must be compared with equals rather
         * than ==.
         */
        public static final String BAOBAO_TYPE = "1";
        public static final String BANK_TYPE = "2";
        public static final String FUND_TYPE = "3";
        public static final String CUSTOM_TYPE = "4";
    }

    /**
     * Intent extra keys for WeChat sharing
     */
    public static class WeChatShareIntent {
        public static final String WECHAT_SHARE_TYPE_KEY = "WeChatShareTypeKey";
        public static final String WeChat_SHARE_URL_KEY = "WeChatShareUrlKey";
        public static final String WeChat_SHARE_TITLE_KEY = "WeChatShareTitleKey";
        public static final String WeChat_SHARE_TEXT_KEY = "WeChatShareTextKey";
        public static final String WeChat_SHARE_IMAGE_KEY = "WeChatShareImageKey";
    }

    /**
     * Intent extra keys for Weibo sharing
     */
    public static class WeiBoShareIntent {
        public static final String WEIBO_SHARE_URL_KEY = "weiboShareUrlKey";
        public static final String WEIBO_SHARE_TEXT_KEY = "weiboShareTextKey";
        public static final String WEIBO_SHARE_IMAGE_KEY = "weiboShareImageKey";
    }

    /**
     * Point rule list, rebuilt on each call
     */
    private static ArrayList<PointEntity> list;

    /**
     * Get to the points of information, which is used for reading data
     *
     * @return the add rules followed by the deduction rules
     */
    public static ArrayList<PointEntity> getPointRuleList() {

        // A fresh list is assigned on every call, so a list returned earlier is not changed by a
        // later call; the static field only keeps the latest result.
        list = new ArrayList<PointEntity>();
        // Starting at 1 skips the header row; of each row only column 1 (the behaviour) and column
        // 2 (the amount) are used, so the category and daily cap columns never reach PointEntity.
        // The add table has 15 data rows, so this loop adds 15 entries.
        for (int i = 1; i < StaticClass.ADD_POINT_INFO.length; i++) {
            String[] data = StaticClass.ADD_POINT_INFO[i];
            PointEntity point = new PointEntity();
            point.setTitle(data[1]);
            point.setPointAmount(data[2]);
            list.add(point);
        }
        for (int i = 1; i < StaticClass.DEL_POINT_INFO.length; i++) {
            String[] data = StaticClass.DEL_POINT_INFO[i];
            PointEntity point = new PointEntity();
            point.setTitle(data[1]);
            // Deduction amounts get a leading minus sign, so an amount of "50" becomes "-50"; the
            // 2 deduction rows follow the 15 add rows, giving 17 entries in all.
            point.setPointAmount(String.format("-%s", data[2]));
            list.add(point);
        }
        return list;
    }
}
