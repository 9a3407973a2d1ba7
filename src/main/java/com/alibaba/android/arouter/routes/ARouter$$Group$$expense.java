/*
 * Registers the expense group's single route: the key "/expense/oldExpenseAccountEdtail" maps to
 * ReimbursementActivity as an activity route, and its RouteMeta stores the lower-cased path and
 * the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velbevio.hege.features.webview.ReimbursementActivity;

import java.util.Map;

/**
 * Routes of group "expense".
 */
public class ARouter$$Group$$expense implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/expense/oldExpenseAccountEdtail", RouteMeta.build(RouteType.ACTIVITY, ReimbursementActivity.class, "/expense/oldexpenseaccountedtail", "expense", null, -1, -2147483648));
  }
}
