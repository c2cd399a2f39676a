/*
 * Main structures of a suggest view; FormRow tests FORM and FORM_MULTIPLE.
 */
package com.baidu.crm.customui.formmanager.manager;

public enum ViewStructureType {

    LIST,

    FORM,

    FORM_MULTIPLE
}
