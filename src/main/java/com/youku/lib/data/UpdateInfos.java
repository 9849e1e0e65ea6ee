/*
 * Update reply: the UpdateInfo details along with the reply's status and code.
 */
package com.youku.lib.data;

public class UpdateInfos {

    public UpdateInfo update;
    public String status;
    public int code;
}
