/*
 * Registers the "app" group's three activity routes in the router's path table: loadInto fills the
 * supplied map, keyed by route path, with route metadata, including a map of parameter types for
 * each route that takes extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velbevio.hege.features.webview.HeGeReviewActivity;
import com.velbevio.hege.features.webview.NextWVActivity;
import com.velbevio.hege.features.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the mixed-case path while the metadata stores a lowercase copy; the anonymous
    // HashMap names the one extra this screen expects, mapped to a type code.
    atlas.put("/app/HeGeReviewActivity", RouteMeta.build(RouteType.ACTIVITY, HeGeReviewActivity.class, "/app/hegereviewactivity", "app", new HashMap<String, Integer>(){{put("extra:idididi", 8); }}, -1, -2147483648));
    // A null parameter map means this route declares no extras.
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/main", "app", null, -1, -2147483648));
    atlas.put("/app/nextWebView", RouteMeta.build(RouteType.ACTIVITY, NextWVActivity.class, "/app/nextwebview", "app", new HashMap<String, Integer>(){{put("extra:url", 8); }}, -1, -2147483648));
  }
}
