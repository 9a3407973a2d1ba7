package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velbevio.hege.features.webview.ImagePreviewActivity;
import com.velbevio.hege.features.webview.NextWVActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "invoice": the invoice folder is a page in the next web screen; preview and
 * manager both show a list of images.
 */
public class ARouter$$Group$$invoice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/invoice/imageManager", RouteMeta.build(RouteType.ACTIVITY, ImagePreviewActivity.class, "/invoice/imagemanager", "invoice", null, -1, -2147483648));
    atlas.put("/invoice/imagePreview", RouteMeta.build(RouteType.ACTIVITY, ImagePreviewActivity.class, "/invoice/imagepreview", "invoice", null, -1, -2147483648));
    atlas.put("/invoice/invoiceFolder", RouteMeta.build(RouteType.ACTIVITY, NextWVActivity.class, "/invoice/invoicefolder", "invoice", new HashMap<String, Integer>(){{put("extra:url", 8); }}, -1, -2147483648));
  }
}
