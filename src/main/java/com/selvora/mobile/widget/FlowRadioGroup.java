package com.selvora.mobile.widget;

/**
 * 流式单选组 (此处只需其分组参数)
 */
public class FlowRadioGroup {

    /**
     * 菜单项的分组参数
     */
    public static class GroupParams {
    }
}
