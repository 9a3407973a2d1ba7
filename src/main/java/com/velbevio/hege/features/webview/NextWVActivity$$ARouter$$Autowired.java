/*
 * Fills NextWVActivity's mainUrl from the intent's "extra:url" string extra when ARouter's inject
 * is called on that activity, which NextWVActivity.initVariable does; it also looks up a
 * SerializationService through ARouter.
 */
package com.velbevio.hege.features.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NextWVActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NextWVActivity substitute = (NextWVActivity)target;
    substitute.mainUrl = substitute.getIntent().getStringExtra("extra:url");
  }
}
