/*
 * Copies the "QR" and "POSITION" string extras of a HideMallMainActivity's intent into that
 * class's static fields. An absent extra makes getStringExtra return null, and that null replaces
 * the field's default.
 */
package com.dravobex.guizhu.ui.global.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HideMallMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HideMallMainActivity substitute = (HideMallMainActivity)target;
    substitute.qrParam = substitute.getIntent().getStringExtra("QR");
    substitute.positionExtra = substitute.getIntent().getStringExtra("POSITION");
  }
}
