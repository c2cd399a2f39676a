/*
 * Contract for checking a row's placement, failing by throwing RowPlaceValidationException.
 */
package com.baidu.crm.customui.formmanager.manager;

import com.baidu.ailegal.RowPlaceInfo;
import com.baidu.ailegal.RowPlaceValidationException;

public interface RowPlaceValidator {

    void validate(RowPlaceInfo rowPlaceInfo) throws RowPlaceValidationException;

}
