package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.chinaj.library.utils.UpdateManager;

/**
 * The version record the server answers, the same as the base library's.
 */
public class Version extends UpdateManager.Version {
}
