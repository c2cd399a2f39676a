package com.baidu.crm.customui.formmanager.manager;

import com.baidu.ailegal.FormItemProvider;

public interface RowValidator<ItemProvider extends FormItemProvider >{
    /**
     * 验证规则
     * 1.非空
     * 2.限制条件
     */
    public enum ValidationRuleType {//验证规则的类型
        NOT_NULL, //非空
        CONSTRAINT_FAILED;//限制条件
    }
}
