package com.youku.lib.data;

/**
 * Uploaded video; fields in the launcher's UserUpload.
 */
public class UserUpload extends com.youku.launcher.lib.data.UserUpload {
}
