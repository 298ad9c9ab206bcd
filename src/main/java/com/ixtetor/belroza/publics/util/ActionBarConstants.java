/*
 * Holds shared action bar flags and an enum of action bar layouts. Each enum constant names the
 * parts shown on the left, in the centre and on the right: a back button, text, a picture or a
 * custom view.
 */
package com.ixtetor.belroza.publics.util;

public class ActionBarConstants
{
    /**
     * 
     * 记录标志量
     */


    public static class ActionBarFlags
    {

    
        /**
         * Public, mutable static values shared by every caller. nearTab starts at 1 and mineTab at
         * 2, while homeTab and downloading start at their defaults, 0 and false.
         */
        public static int nearTab=1;
    
        public static int mineTab=2;
    
        public static int homeTab;
    
        public static boolean downloading;
    
    }

    /**
     * ActionBar的类型
     *
     */
    public enum ActionBarType {
    
        /**
         *中间Text
         */
        ACTIONBAR_TYPE_OF_CENTER_TEXT,
    
        /**
         * 左侧返回
         */
        ACTIONBAR_TYPE_OF_BACK,
    
        /**
         * 左侧返回 + 中间Text
         */
        ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
    
        /**
         * 左侧返回 + 中间Text + 右侧图片
         */
        ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_PIC,
    
        /**
         * 左侧返回 + 中间Text + 右侧文字
         */
        ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_TEXT,
    
        /**
         * 左侧text + 中间Text + 右侧text
         */
        ACTIONBAR_TYPE_OF_LEFT_TEXT_CENTER_TEXT_RIGHT_TEXT,
    
        /**
         * 中间自定义View + 右侧text
         */
        ACTIONBAR_TYPE_OF_CENTER_VIEW_RIGHT_TEXT,

        /**
         * 中间自定义View + 右侧图片
         */
        ACTIONBAR_TYPE_OF_CENTER_VIEW_RIGHT_PIC,
    
        /**
         * 左侧返回 + 中间自定义View + 右侧图片
         */
        ACTIONBAR_TYPE_OF_BACK_CENTER_VIEW_RIGHT_PIC,
    
        /**
         * 左侧Text + 中间自定义View + 右侧图片
         */
        ACTIONBAR_TYPE_OF_LEFT_TEXT_CENTER_VIEW_RIGHT_PIC,
    
        /**
         * 左侧图片 + 中间自定义View + 右侧图片
         */
        ACTIONBAR_TYPE_OF_LEFT_PIC_CENTER_VIEW_RIGHT_PIC,
    
        /**
         * 左侧图片 + 中间自定义View + 右侧Text
         */
        ACTIONBAR_TYPE_OF_LEFT_PIC_CENTER_VIEW_RIGHT_TEXT,
    
    }
}
