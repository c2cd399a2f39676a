package com.baidu.crm.customui.formmanager.manager;

public enum  HeadingType {

    MAIN_HEADING,//大标题

    MAIN_SUB_TITLE,//小标题

    MAIN_SUB_SUB_TITLE,//二级小标题

    BUSINESS_SELECT_CITY,//选择城市标题

    MAIN_TITLE/* 主标题 */

}
