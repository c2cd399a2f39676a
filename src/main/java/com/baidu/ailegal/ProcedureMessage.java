package com.baidu.ailegal;

import com.baidu.crm.library.Procedure;

/**
 * The step to run and its data, as queued by ProcedureChain.
 */
public class ProcedureMessage {

    public Procedure procedure;

    public Object data;
}
